package com.melsalia.chinamj;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class MenuRenderThread extends Thread
{
    private SurfaceHolder holder;
    private GameBoardView drawer;
    private int sleepMillis = 100;

    private volatile boolean running = false;

    public MenuRenderThread(SurfaceHolder holder, GameBoardView drawer)
    {
        this.holder = holder;
        this.drawer = drawer;
    }

    public final void setRunning(boolean paramBoolean)
    {
        running = paramBoolean;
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
                Thread.sleep(sleepMillis);
            } catch (Exception localException)
            {
                localException.printStackTrace();
            }
        }
    }
}
