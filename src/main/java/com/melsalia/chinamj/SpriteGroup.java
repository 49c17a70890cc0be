/*
 * Fixed-capacity list of Sprite buttons shared by the menu and board views: sprites are added in
 * order, positioned by index, drawn in insertion order and hit-tested by point. The index is the
 * handle callers use, so add order decides which number a touch returns and which action the view
 * runs.
 */
package com.melsalia.chinamj;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public final class SpriteGroup 
{
	private Sprite[] sprites;
	private int count;
	//---------------------------------------------------------------------------
    public SpriteGroup() 
    {
		super();
		count = 0;
		// The array has 50 slots, but addSprite stops at 49, so at most 49 sprites exist and extra
		// adds are ignored.
		sprites = new Sprite[50];
	}
	//---------------------------------------------------------------------------
    public final int findSpriteAt(int x, int y)
    {
    	// Scans from index 0 and returns the first visible, enabled hit, or -1; the hit sprite is
    	// marked pressed, which makes draw use its pressedImage when one is set.
    	int index = 0, result = -1;
    	//from 0, test if clicked at in the drawing order, that means it should be shown on top position drawing in another word
    	while( index < count)
    	{
    		boolean containing = false;
    		Sprite tsprite = sprites[index];
    		if( tsprite.visible && tsprite.enabled)
    		{
	    		// Bounds are inclusive on both sides: a sprite at x = 100 and 50 wide accepts x
	    		// from 100 to 150.
	    		if( x >= tsprite.x && y >= tsprite.y
	    				&& x <= tsprite.x + tsprite.image.getWidth() && y <= tsprite.y + tsprite.image.getHeight() )
	    		{
	    			containing = true;
	    			tsprite.pressed = true;
	    		}
    		}
    		if( containing )
    		{
    			result = index;
    			break;
    		}
    		index ++;
    	}
    	return result;
    }
	//---------------------------------------------------------------------------
    public final Sprite getSprite(int index)
    {
    	// An out-of-range index falls back to slot 0, which is null before any add.
    	if( index < 0 || index >= count )
    		return sprites[0];
    	else
    		return sprites[index];
    }
	//---------------------------------------------------------------------------
    public final void setPosition(int index, int x, int y)
    {
    	// Precondition: index below count, otherwise the slot is null and the field write throws.
    	Sprite tsprite = sprites[index];
    	tsprite.x = x;
    	tsprite.y = y;
    }
	//---------------------------------------------------------------------------
	@SuppressWarnings("deprecation")
	public final void addSprite(Resources res, int id)
	{
		if (count < 50 - 1) {
			sprites[count] = new Sprite();
			Sprite sprite = sprites[count];
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Equal input and target densities stop BitmapFactory from scaling, so the sprite
			// keeps the resource's pixel size and hit bounds match the drawn image.
			opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
			opts.inDensity = opts.inTargetDensity;
			sprite.image = BitmapFactory.decodeResource(res, id, opts);
			count++;
		}
	}
	//---------------------------------------------------------------------------
    public final void draw(Canvas canvas)
    {
    	for( int index = 0 ; index < count; index ++)
    	{
    		Sprite tsprite = sprites[index];
    		if( tsprite.visible && tsprite.enabled)
    		{
    			// A pressed sprite with no pressedImage draws its normal image.
    			if( tsprite.pressed && tsprite.pressedImage != null)
    			{
    				canvas.drawBitmap(tsprite.pressedImage, tsprite.x, tsprite.y, null);
    			}
	    		else
	    			canvas.drawBitmap(tsprite.image, tsprite.x, tsprite.y, null);
    		}
    		else if(tsprite.visible && !tsprite.enabled && tsprite.disabledImage != null)
    		{
    			// A disabled sprite draws only when visible, with a disabledImage and showDisabled
    			// set; otherwise it is skipped.
    			if( tsprite.showDisabled )  // if need to display the sprite in disabled status
	    			canvas.drawBitmap(tsprite.disabledImage, tsprite.x, tsprite.y, null);
	    		// else display nothing for this sprite 
    		}
    	}
    }
	//---------------------------------------------------------------------------
}
