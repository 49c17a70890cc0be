package com.melsalia.chinamj;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class ViewRenderThread extends Thread
{
    private BoardView owner;
    private SurfaceHolder holder;
    private BoardView _v;
    private int m_interval=500;

    private volatile boolean running = false;

    public ViewRenderThread(BoardView _p,SurfaceHolder holder,BoardView _v1)
    {
        super();
        this.owner=_p;
        this.holder=holder;
        this._v = _v1;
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
                    _v.onDraw(c);
                }
            } finally {
                if (c != null)
                {
                    holder.unlockCanvasAndPost(c);
                }
            }
            try
            {
                Thread.sleep(m_interval);
            } catch (Exception localException)
            {
                localException.printStackTrace();
            }
        }
    }
}
