package com.melsalia.chinamj;

import android.graphics.Bitmap;

//---------------------------------------------------------------------------
public final class Sprite 
{
	/**
	 * Always used for drawing and hit testing, so it must be set before the sprite is drawn or
	 * clicked. The pressed and disabled images are optional.
	 */
	public Bitmap image;
	public boolean enabled;		//if it is enabled
	public boolean visible;		//if it is visible
	public Bitmap pressedImage; //image to be shown if the sprite is pressed by user 
	public Bitmap disabledImage; // image to be shown if the sprite is currently disable
	/**
	 * A disabled sprite is drawn only when this is true and disabledImage is set; otherwise it is
	 * skipped.
	 */
	boolean showDisabled; // if show the image of sprite in disabled status, otherwise just it out
	int x, y;			//current coodinate position
	boolean pressed; 	//if it is pressed currently  
	//---------------------------------------------------------------------------
	public Sprite()
	{
		showDisabled = false;
		x = y = 0;
		enabled = true;
		visible = true;
		pressedImage = null;
		pressed = false;
		disabledImage = null;
	}
	
	//---------------------------------------------------------------------------
};
