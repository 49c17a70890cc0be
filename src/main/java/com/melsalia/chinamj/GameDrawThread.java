/*
 * Repaints a GameBoardView roughly every 100 ms on its own thread until setRunning(false). Each
 * frame locks the holder's canvas, draws under the holder monitor and posts the canvas back only
 * if one was obtained. running is volatile so a stop from the UI thread is seen by the loop; it is
 * checked only between frames.
 */
package com.melsalia.chinamj;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class GameDrawThread extends Thread
{
    private SurfaceHolder holder;
    private GameBoardView drawer;
    private int sleepMillis = 100;

    private volatile boolean running = false;

    public GameDrawThread(SurfaceHolder holder, GameBoardView drawer)
    {
        this.holder = holder;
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
                c = holder.lockCanvas(null);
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
                // An exception from sleep is printed and the loop continues; only running ends it.
                Thread.sleep(sleepMillis);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
