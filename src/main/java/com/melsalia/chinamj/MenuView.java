/*
 * Main menu on a SurfaceView: it loads menu artwork sized by screen width, centres it, stacks
 * three buttons (start, more games, exit) near its bottom, and a MenuDrawThread repaints it every
 * 500 ms while the surface exists. Touching button 0 sends message 3 so the activity shows the
 * game view, button 1 opens a web page through a view intent, and button 2 ends the process.
 */
package com.melsalia.chinamj;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.chinamjs.R;

//---------------------------------------------------------------------------
public final class MenuView  extends SurfaceView implements SurfaceHolder.Callback 

{
	private ChinamjActivity activity = null;
	private Context context = null;
	private int offsetX = 0;
	private int offsetY = 0;
	/**
	 * When true, the next touch-down only clears it and goes to the base class without
	 * hit-testing.
	 */
	private boolean started = false;
	//---------------------------------------------------------------------------
	private Bitmap menuBackground;
	private Bitmap background;
	private SpriteGroup buttons;
	private MenuDrawThread drawThread;
	//---------------------------------------------------------------------------

	public MenuView(Context context, ChinamjActivity gameactivity)
	{
		super(context);
		activity = gameactivity;
		getHolder().addCallback(this);		
		this.context = context;
		buttons = new SpriteGroup();
	    //--------------------allocate buttons -----------------------------
		if( activity.screenWidth >= 800 )
		{
			buttons.addSprite(getResources(), R.drawable.startgame800); 
			buttons.addSprite(getResources(), R.drawable.moregame800); 
			buttons.addSprite(getResources(), R.drawable.exit800); 
		}
		else
		{
			buttons.addSprite(getResources(), R.drawable.startgame480); 
			buttons.addSprite(getResources(), R.drawable.moregame480); 
			buttons.addSprite(getResources(), R.drawable.exit480); 
		}
		//get menu background
		if( activity.screenWidth >= 800 )
			menuBackground = decodeBitmap(getResources(), R.drawable.menuwin800);
		else
			menuBackground = decodeBitmap(getResources(), R.drawable.menuwin480);
		background = decodeBitmap(getResources(), R.drawable.bg1);
		// Centres the menu: a screen 854 wide with an 800-wide menu gives offsetX (854 - 800) / 2
		// = 27.
		offsetX = (activity.screenWidth - menuBackground.getWidth()) / 2;
		offsetY = (activity.screenHeight - menuBackground.getHeight()) / 2;
		// The button column is centred on the menu, then nudged per artwork size below.
		int buttonX = offsetX + (menuBackground.getWidth() - buttons.getSprite(0).image.getWidth()) / 2;
		// Places the top button so three button heights plus 70 pixels end at the menu bottom;
		// e.g. offsetY 0, a 500-high menu and 60-high buttons give 500 - 180 - 70 = 250 before the
		// -40 or -8 nudge.
		int buttonY = offsetY + menuBackground.getHeight() - buttons.getSprite(0).image.getHeight() * 3 - 70;
		if( activity.screenWidth >= 800 )
		{
			buttonY -= 40;
			buttonX -= 5;
		}
		else
		{
			buttonY -= 8;
			buttonX += 12;
		}
		buttons.setPosition(0, buttonX, buttonY);
		// Buttons stack with 20-pixel gaps, all spaced by sprite 0's height, so the three images
		// must share one height.
		buttons.setPosition(1, buttonX, buttonY + buttons.getSprite(0).image.getHeight() + 20);
		buttons.setPosition(2, buttonX, buttonY + buttons.getSprite(0).image.getHeight() * 2 + 40);
	}
	//---------------------------------------------------------------------------
	
	@SuppressWarnings("deprecation")
	private Bitmap decodeBitmap(Resources res, int id)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
		opts.inDensity = opts.inTargetDensity;
		return BitmapFactory.decodeResource(res, id, opts);
	}
	//---------------------------------------------------------------------------
	@Override
	public final void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.BLACK);
		// draw menu
		canvas.drawBitmap(menuBackground, offsetX, offsetY, null);
		buttons.draw(canvas);
	}
	//---------------------------------------------------------------------------
	@Override
	public final boolean onTouchEvent(MotionEvent event) 
	{
		if( event.getAction() == MotionEvent.ACTION_DOWN )
		{			
			if( started )
			{
				started = false;
				return super.onTouchEvent(event); 
			}
			// Indices follow add order: 0 start, 1 more games, 2 exit; -1 means no button was hit.
			int index = buttons.findSpriteAt((int)event.getX(), (int)event.getY());
			if( index == 0 ) // new game
			{
				activity.handler.sendEmptyMessage(3);
			}
			else if( index == 1 ) // more game
			{
		        Uri uri = Uri.parse("http://m.games.example/android/?chinamj");
		        // ACTION_VIEW on a web URI lets the system choose an app to show the page.
		        Intent in = new Intent(Intent.ACTION_VIEW, uri);	
		        context.startActivity(in); 
			}
			else if( index == 2 ) // exit
			{				
				// System.exit ends the whole process at once, without the usual activity lifecycle
				// callbacks.
				System.exit(0);
			}
			else if( index == 3 ) // exit
			{				
				System.exit(0);
			}
		}
		return super.onTouchEvent(event); 
	}
	//---------------------------------------------------------------------------
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
	}
	//---------------------------------------------------------------------------
	@Override
	public final void surfaceCreated(SurfaceHolder holder)
	{
		// A fresh thread on each surface creation, since a Java Thread cannot be started twice.
		drawThread = new MenuDrawThread(this, getHolder(), this);
		drawThread.setRunning(true);
		drawThread.start();		
	}
	//---------------------------------------------------------------------------
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		boolean retry = true;
		// Clears the flag, then blocks until the thread exits, retrying after interrupts, so
		// drawing stops before the surface goes away.
		drawThread.setRunning(false);
		while (retry) {
			try {
				drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
	}
	//---------------------------------------------------------------------------
}
