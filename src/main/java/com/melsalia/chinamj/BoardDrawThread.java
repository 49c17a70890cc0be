/*
 * Background loop that repaints a BoardView about twice a second: each pass locks the surface
 * canvas, calls the view's onDraw under a lock on the holder, posts the canvas, then sleeps 500
 * ms. It loops while the volatile running flag is set, which BoardView sets on surface creation
 * and clears before joining on destruction.
 */
package com.melsalia.chinamj;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class BoardDrawThread extends Thread
{
    private BoardView view;
    private SurfaceHolder holder;
    private BoardView drawer;
    private int sleepInterval=500;

    private volatile boolean running = false;

    public BoardDrawThread(BoardView view,SurfaceHolder holder,BoardView drawer)
    {
        super();
        this.view=view;
        this.holder=holder;
        this.drawer = drawer;
    }

    public final void setRunning(boolean running)
    {
        this.running = running;
    }

    public final void run()
    {
        while(running) 
        {
            Canvas c = null;
            try 
            {
                // lockCanvas can return null when the surface is not ready; the finally posts only
                // a non-null canvas, so a locked canvas is released even if onDraw throws.
                c = holder.lockCanvas(null);
                // Same lock BoardView.onTouchEvent takes for its immediate repaint, so the two
                // draws do not overlap.
                synchronized (holder) 
                {
                    drawer.onDraw(c);
                }
            } finally {
                if (c != null)
                {
                    holder.unlockCanvasAndPost(c);
                }
            }
            try
            {
                // The flag is read only between passes, so stopping can take up to one sleep
                // interval.
                Thread.sleep(sleepInterval);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
