/*
 * Face-selection screen on a SurfaceView: it loads board, table and twelve face bitmaps sized for
 * the screen, centres the board, places start, left and right buttons, and picks distinct random
 * faces for four players into activity.tileIndices. onDraw paints the board, the three other
 * faces, the table, then the player's own face (slot 0) on top, and a BoardDrawThread repeats that
 * every 500 ms while the surface exists. Left and right cycle tileIndices[0] and repaint at once;
 * start sends message 4 so the activity shows the rule view.
 */
package com.melsalia.chinamj;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.chinamjs.R;

import java.util.Random;

public final class BoardView extends SurfaceView implements SurfaceHolder.Callback
{
	private ChinamjActivity activity = null;
	/**
	 * Top-left corner of the board bitmap on screen; every face, table and button position is
	 * relative to it.
	 */
	private int offsetX = 0;
	private int offsetY = 0;
	//---------------------------------------------------------------------------
	private Bitmap background;
	private Bitmap boardBitmap;
	private Bitmap tableBitmap;
	private Bitmap[] faceBitmaps;
	private SpriteGroup buttons;
	private BoardDrawThread drawThread;

	//---------------------------------------------------------------------------
	@SuppressWarnings("deprecation")
	public BoardView(Context context, ChinamjActivity gameactivity)
	{
		super(context);
		activity = gameactivity;
		getHolder().addCallback(this);		
		// Twelve entries, indexed by values from activity.tileIndices, which must stay within 0 to
		// 11.
		faceBitmaps = new Bitmap[12];
		// Screens at least 800 pixels wide use the 800 artwork, all others the 480 set; button
		// placement and onDraw repeat the same test to pick matching coordinates.
		if( activity.screenWidth >= 800 )
		{
			boardBitmap = decodeBitmap(getResources(), R.drawable.inputwin800);
			tableBitmap = decodeBitmap(getResources(), R.drawable.itable800);
			faceBitmaps[0] = decodeBitmap(getResources(), R.drawable.face1);
			faceBitmaps[1] = decodeBitmap(getResources(), R.drawable.face2);
			faceBitmaps[2] = decodeBitmap(getResources(), R.drawable.face3);
			faceBitmaps[3] = decodeBitmap(getResources(), R.drawable.face4);
			faceBitmaps[4] = decodeBitmap(getResources(), R.drawable.face5);
			faceBitmaps[5] = decodeBitmap(getResources(), R.drawable.face6);
			faceBitmaps[6] = decodeBitmap(getResources(), R.drawable.face7);
			faceBitmaps[7] = decodeBitmap(getResources(), R.drawable.face8);
			faceBitmaps[8] = decodeBitmap(getResources(), R.drawable.face9);
			faceBitmaps[9] = decodeBitmap(getResources(), R.drawable.face10);
			faceBitmaps[10] = decodeBitmap(getResources(), R.drawable.face11);
			faceBitmaps[11] = decodeBitmap(getResources(), R.drawable.face12);
		}
		else
		{
			boardBitmap = decodeBitmap(getResources(), R.drawable.inputwin480);
			tableBitmap = decodeBitmap(getResources(), R.drawable.itable480);
			faceBitmaps[0] = decodeBitmap(getResources(), R.drawable.facem1);
			faceBitmaps[1] = decodeBitmap(getResources(), R.drawable.facem2);
			faceBitmaps[2] = decodeBitmap(getResources(), R.drawable.facem3);
			faceBitmaps[3] = decodeBitmap(getResources(), R.drawable.facem4);
			faceBitmaps[4] = decodeBitmap(getResources(), R.drawable.facem5);
			faceBitmaps[5] = decodeBitmap(getResources(), R.drawable.facem6);
			faceBitmaps[6] = decodeBitmap(getResources(), R.drawable.facem7);
			faceBitmaps[7] = decodeBitmap(getResources(), R.drawable.facem8);
			faceBitmaps[8] = decodeBitmap(getResources(), R.drawable.facem9);
			faceBitmaps[9] = decodeBitmap(getResources(), R.drawable.facem10);
			faceBitmaps[10] = decodeBitmap(getResources(), R.drawable.facem11);
			faceBitmaps[11] = decodeBitmap(getResources(), R.drawable.facem12);
		}
		// Centres the board: a screen 854 wide with an 800-wide board gives offsetX (854 - 800) /
		// 2 = 27; a screen narrower than the bitmap gives a negative offset.
		offsetX = (activity.screenWidth - boardBitmap.getWidth()) / 2;
		offsetY = (activity.screenHeight - boardBitmap.getHeight()) / 2;
		//============== new buttons ================
		buttons = new SpriteGroup();
		if( activity.screenWidth >= 800 )
		{
			buttons.addSprite(getResources(), R.drawable.istart800); 
			buttons.addSprite(getResources(), R.drawable.ileft800); 
			buttons.addSprite(getResources(), R.drawable.iright800);
			// The start button is right-aligned to the 800-pixel board edge: its left x is offsetX
			// + 800 minus its own width.
			buttons.setPosition(0, offsetX + 800 - buttons.getSprite(0).image.getWidth(), offsetY + 378 + 4); 
			buttons.setPosition(1, offsetX + 333 + 20, offsetY + 280); 
			buttons.setPosition(2, offsetX + 584 - 20, offsetY + 280);			
		}
		else
		{
			buttons.addSprite(getResources(), R.drawable.istart480); 
			buttons.addSprite(getResources(), R.drawable.ileft480); 
			buttons.addSprite(getResources(), R.drawable.iright480);
			// Same right alignment against the 480-pixel board edge.
			buttons.setPosition(0, offsetX + 480 - buttons.getSprite(0).image.getWidth(), offsetY + 256); 
			buttons.setPosition(1, offsetX + 223, offsetY + 189); 
			buttons.setPosition(2, offsetX + 380, offsetY + 189);
		}
		//---------
		background = decodeBitmap(getResources(), R.drawable.bg1);
		//===================
		// pick a distinct face for each of the four players
		Random generator = new Random();
		// Fills slots 0 to 3 in turn, redrawing slot k until it differs from every earlier slot;
		// with 12 faces and 4 slots a distinct value comes quickly, and the 1000-try cap only
		// bounds the loop, leaving the last draw in place if reached.
		for( int k=0; k < 4; k++)
		{
			int tries = 0;
			for( tries = 0; tries < 1000; tries++ )  // maybe we can't find another number after a great number of tries
			{
				// nextInt(12) yields 0 to 11, the valid range of faceBitmaps.
				activity.tileIndices[k] = generator.nextInt(12);
				boolean unique = true;
				for( int j=0; j<k; j++)
				{
					if( activity.tileIndices[k] == activity.tileIndices[j] )
					{
						unique = false;  // not a unique number
						break;
					}
				}
				if( unique )
					break;
			}
		}
	}
	//---------------------------------------------------------------------------
	
	@SuppressWarnings("deprecation")
	private Bitmap decodeBitmap(Resources res, int id)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Setting inDensity equal to the target density stops BitmapFactory from scaling, so each
		// bitmap keeps its resource pixel size and the hard-coded offsets stay valid.
		opts.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
		opts.inDensity = opts.inTargetDensity;
		return BitmapFactory.decodeResource(res, id, opts);
	}
	//---------------------------------------------------------------------------
	@Override
	public final void onDraw(Canvas canvas)
	{
		// Clears to black first so the area around the centred board does not keep earlier frames.
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(boardBitmap, offsetX, offsetY, null);
		if( activity.screenWidth >= 800 )
		{
			// Faces 1 to 3 are drawn before the table and face 0 after it, so the player's face
			// overlaps the table.
			canvas.drawBitmap(faceBitmaps[activity.tileIndices[1]], offsetX+580, offsetY+76, null);
			canvas.drawBitmap(faceBitmaps[activity.tileIndices[2]], offsetX+275, offsetY+0, null);
			canvas.drawBitmap(faceBitmaps[activity.tileIndices[3]], offsetX+85, offsetY+76, null);
			canvas.drawBitmap(tableBitmap, offsetX+148, offsetY+233, null);
			canvas.drawBitmap(faceBitmaps[activity.tileIndices[0]], offsetX+430, offsetY+180, null);
		}
		else
		{
			canvas.drawBitmap(faceBitmaps[activity.tileIndices[1]], offsetX+390, offsetY+48, null);
			canvas.drawBitmap(faceBitmaps[activity.tileIndices[2]], offsetX+182, offsetY+0, null);
			canvas.drawBitmap(faceBitmaps[activity.tileIndices[3]], offsetX+56, offsetY+48, null);
			canvas.drawBitmap(tableBitmap, offsetX+114, offsetY+158, null);
			canvas.drawBitmap(faceBitmaps[activity.tileIndices[0]], offsetX+285, offsetY+119, null);
		}
		buttons.draw(canvas);
	}
	//---------------------------------------------------------------------------
	@Override
	public final boolean onTouchEvent(MotionEvent event) 
	{
		if( event.getAction() == MotionEvent.ACTION_DOWN )
		{			
			// Button positions already include the offsets, so raw view coordinates are tested
			// directly.
			int index = buttons.findSpriteAt((int)event.getX(), (int)event.getY());
			// Any button hit, start included, triggers the immediate repaint below.
			boolean needRepaint = index >= 0 ;
			if( index == 0 ) // start
				activity.handler.sendEmptyMessage(4);
			else if( index == 1 ) // left
			{
				// Left steps the player's face down with wrap-around: 0 becomes 11.
				activity.tileIndices[0] --; 
				if(activity.tileIndices[0] < 0)
					activity.tileIndices[0] = 11;
			}
			else if( index == 2 ) // right
			{				
				// Right steps up with wrap-around: 11 becomes 0.
				activity.tileIndices[0] ++; 
				if(activity.tileIndices[0] > 11)
					activity.tileIndices[0] = 0;
			}
			if( needRepaint )
			{
				// draw
				Canvas canvas = null;
				try {
					// Repaints on the touch thread at once instead of waiting up to 500 ms for the
					// draw thread; locking on the holder keeps it from overlapping that thread's
					// draw.
					canvas = getHolder().lockCanvas(null);					
					synchronized (getHolder()) {					
						onDraw(canvas);				
					}
				} finally {					
					if (canvas != null) {					
						getHolder().unlockCanvasAndPost(canvas);
					}
				}
			}

		}
		// Returns the base result whether or not a button was hit.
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
		drawThread = new BoardDrawThread(this, getHolder(), this);
		drawThread.setRunning(true);
		drawThread.start();		
	}
	//---------------------------------------------------------------------------
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		boolean retry = true;
		// Clears the flag, then blocks until the thread exits, retrying join after interrupts, so
		// no drawing targets the surface once this callback returns.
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
