package com.melsalia.chinamj;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Repaints the RuleSelectView every 500 ms while running is true. The flag is checked only between
 * frames, so stopping can take up to one sleep interval.
 */
final class BoardDrawThread extends Thread 
{
	private int sleepInterval = 500; // sleep interval in ms
	private volatile boolean running = false;

	private RuleSelectView activity;
	private SurfaceHolder surfaceHolder;
	private RuleSelectView drawer;
	//---------------------------------------------------------------------------
	public BoardDrawThread(RuleSelectView surfaceView, SurfaceHolder surfaceHolder, RuleSelectView clockiter) 
	{
		super();
		this.activity = surfaceView;
		this.surfaceHolder = surfaceHolder;
		this.drawer = clockiter;
	}
	//---------------------------------------------------------------------------
	public final void setRunning(boolean rrunning) 
	{
		this.running = rrunning;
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
				sleep(sleepInterval);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//---------------------------------------------------------------------------
}
