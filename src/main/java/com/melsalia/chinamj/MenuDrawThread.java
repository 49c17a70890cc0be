/*
 * Background loop that repaints a MenuView about twice a second: each pass locks the surface
 * canvas, calls the view's onDraw under a lock on the holder, posts the canvas and sleeps 500 ms.
 * It runs while the volatile running flag is set; MenuView sets it on surface creation and clears
 * it before joining on destruction.
 */
package com.melsalia.chinamj;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class MenuDrawThread extends Thread 
{
	private int sleepInterval = 500; // sleep interval in ms
	/**
	 * Volatile so a flag cleared by the UI thread is seen by this loop.
	 */
	private volatile boolean running = false;

	private MenuView view;
	private SurfaceHolder surfaceHolder;
	private MenuView drawer;
	//---------------------------------------------------------------------------
	public MenuDrawThread(MenuView surfaceView, SurfaceHolder surfaceHolder, MenuView drawer) 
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
				// May return null if the surface is not ready; the finally releases only a canvas
				// that was actually locked, even when onDraw throws.
				c = surfaceHolder.lockCanvas(null);					
				synchronized (surfaceHolder) {					
					drawer.onDraw(c);				
				}
			} finally {					
				if (c != null) {					
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}			
			try {
				sleep(sleepInterval);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
