/*
 * Runs a paint loop for RuleSelectView on its own thread, at about two frames per second. Each
 * pass locks the holder's canvas, draws it through drawer under the holder monitor, then posts it.
 * The thread is started once and loops until another thread calls setRunning(false). The volatile
 * flag lets that call be seen without further locking.
 */
package com.melsalia.chinamj;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Repaints the RuleSelectView every 500 ms while running is true. The flag is checked only between
 * frames, so stopping can take up to one sleep interval.
 */
final class RuleDrawThread extends Thread 
{
	private int sleepInterval = 500; // sleep interval in ms
	private volatile boolean running = false;

	private RuleSelectView view;
	private SurfaceHolder surfaceHolder;
	/**
	 * Frames are drawn through this field, which may or may not be the same object as view.
	 */
	private RuleSelectView drawer;
	//---------------------------------------------------------------------------
	public RuleDrawThread(RuleSelectView surfaceView, SurfaceHolder surfaceHolder, RuleSelectView drawer) 
	{
		super();
		this.view = surfaceView;
		this.surfaceHolder = surfaceHolder;
		this.drawer = drawer;
	}
	//---------------------------------------------------------------------------
	public final void setRunning(boolean running) 
	{
		this.running = running;
	}
	//---------------------------------------------------------------------------
	@Override
	public final void run() 
	{
		while (running) 
		{
			Canvas c = null;
			try {
				c = surfaceHolder.lockCanvas(null);					
				// Locks the same holder monitor that other drawing paths take before calling
				// onDraw.
				synchronized (surfaceHolder) {					
					drawer.onDraw(c);				
				}
			} finally {					
				// Only a canvas that was actually locked is posted back.
				if (c != null) {					
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}			
			// An interrupted sleep is logged and the loop goes on; only setRunning(false) ends it.
			try {
				// The interval is fixed after construction.
				sleep(sleepInterval);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//---------------------------------------------------------------------------
}
