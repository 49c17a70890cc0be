/*
 * Draws a rule-selection window centered on the screen and lets the user toggle options, then
 * passes the choice to the native setrull and posts message 2 to the activity's handler. Two image
 * and coordinate sets exist, chosen by whether the screen width is at least 800. Sprites 0–4 are
 * tap targets for the options and sprite 5 is the OK button; isTouch holds the five option states,
 * which onDraw reads to place check marks. Drawing runs on a RuleDrawThread that is started when
 * the surface is created and joined when it is destroyed.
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

public final class RuleSelectView extends SurfaceView implements
SurfaceHolder.Callback{
	
    private RuleDrawThread drawThread;
    private SpriteGroup app;
    private int mX=0;
    private int mY=0;
    private Context c;
    
    private Bitmap win,check,forbid;
    /**
     * Entries 0 and 1 exclude each other; entries 2, 3 and 4 form a second one-of-three group that
     * can change only while entry 0 is on.
     */
    private boolean[] isTouch;
    private ChinamjActivity act;
    
    public RuleSelectView(Context context,ChinamjActivity act) {
   
        super(context);
        this.act=act;
        getHolder().addCallback(this);
        c=context;

        isTouch= new boolean[5];

        // Images and offsets are raw pixels for two fixed layouts, so this branch must match the
        // one in onDraw.
        if(act.screenWidth>=800)
        {
        win=loadBitmap(getResources(),R.drawable.rullwin);
        check=loadBitmap(getResources(),R.drawable.setchecked800);
        forbid=loadBitmap(getResources(),R.drawable.forbid);
        }
        else
        {
        win=loadBitmap(getResources(),R.drawable.rullwinm);
        check=loadBitmap(getResources(),R.drawable.setchecked480);
        forbid=loadBitmap(getResources(),R.drawable.forbidm);        
        }
        // Centers the window bitmap; for example, an 800x480 screen with a 600x400 image gives
        // mX=100 and mY=40.
        mX=(act.screenWidth-win.getWidth())/2;
        mY=(act.screenHeight-win.getHeight())/2;            

        // The branches in onTouchEvent treat the sprite index as the id: 0–4 are options and 5 is
        // OK.
        app= new SpriteGroup();
        
    	if(act.screenWidth>=800)
    	{
    	      app.addSprite(getResources(), R.drawable.rselect); 
    	      app.addSprite(getResources(), R.drawable.rselect); 
    	      app.addSprite(getResources(), R.drawable.rselect); 
    	      app.addSprite(getResources(), R.drawable.rselect); 
    	      app.addSprite(getResources(), R.drawable.rselect); 
    	      app.addSprite(getResources(), R.drawable.rullok); 
    	      app.setPosition(0, mX+110, mY+146);   
    	      app.setPosition(1, mX+110, mY+280);  
    	      app.setPosition(2, mX+413, mY+96);  
    	      app.setPosition(3, mX+413, mY+154);  
    	      app.setPosition(4, mX+413, mY+209);   
    	      app.setPosition(5, mX+331, mY+400);  
    	}    		
    	else
    	{
    	      app.addSprite(getResources(), R.drawable.rselectm); 
    	      app.addSprite(getResources(), R.drawable.rselectm); 
    	      app.addSprite(getResources(), R.drawable.rselectm); 
    	      app.addSprite(getResources(), R.drawable.rselectm); 
    	      app.addSprite(getResources(), R.drawable.rselectm); 
    	      app.addSprite(getResources(), R.drawable.rullokm);
    	      app.setPosition(0, mX+58, mY+100);   
    	      app.setPosition(1, mX+58, mY+188);  
    	      app.setPosition(2, mX+250, mY+66);  
    	      app.setPosition(3, mX+250, mY+101);  
    	      app.setPosition(4, mX+250, mY+140);
    	      app.setPosition(5, mX+197, mY+281);  
    	}
        // Starting state: option 0 with sub-option 2.
        isTouch[0]=true;
        isTouch[1]=false;
        isTouch[2]=true;
        isTouch[3]=false;
        isTouch[4]=false;
    }

    private Bitmap loadBitmap(Resources res, int id)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Setting inDensity equal to inTargetDensity stops BitmapFactory from scaling, keeping the
        // pixel sizes that the hard-coded offsets expect.
        opts.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
        opts.inDensity = opts.inTargetDensity;
        return BitmapFactory.decodeResource(res, id, opts);
    }

    @Override
    public final void onDraw(Canvas c)
    {
        // Full redraw every time: background, window, check marks, then sprites on top.
        c.drawColor(Color.BLACK);
        c.drawBitmap(win, mX, mY,null);

        if(act.screenWidth>=800)
        {
        if(isTouch[0])
        c.drawBitmap(check,mX+280,mY+157,null);
        if(isTouch[1])
        {
        	// While option 1 is on, forbid is drawn as well; check marks for 2–4 still follow
        	// their own flags.
        	c.drawBitmap(forbid,mX+376,mY+96,null);
        	c.drawBitmap(check,mX+280,mY+292,null);
        }
        if(isTouch[2])
        c.drawBitmap(check, mX+593, mY+104,null);
        if(isTouch[3])
        c.drawBitmap(check, mX+593, mY+157,null);
        if(isTouch[4])
        c.drawBitmap(check, mX+593, mY+214,null);
        }
        else
        {
        if(isTouch[0])
            c.drawBitmap(check,mX+160,mY+105,null);
            if(isTouch[1])
            {
            	c.drawBitmap(forbid,mX+225,mY+65,null);
            	c.drawBitmap(check,mX+160,mY+194,null);
            }
            if(isTouch[2])
            c.drawBitmap(check, mX+370, mY+70,null);
            if(isTouch[3])
            c.drawBitmap(check, mX+370, mY+106,null);
            if(isTouch[4])
            c.drawBitmap(check, mX+370, mY+143,null);        	
        }
        app.draw(c);
    }


    @Override
    public final boolean onTouchEvent(MotionEvent e)
    {
        // Only ACTION_DOWN is handled; moves and releases are ignored.
        if(e.getAction() == MotionEvent.ACTION_DOWN)
        {
            int id = app.findSpriteAt((int)e.getX(), (int)e.getY());
            // Tapping an option that is already on does nothing, and options 2–4 ignore taps while
            // option 0 is off.
            if(id==0 && isTouch[0]==false)
            {
            	isTouch[0]=true;
            	isTouch[1]=false;
            }
            else if(id==1 && isTouch[1]==false)
            {
            	isTouch[1]=true;
            	isTouch[0]=false;
            }
            else if(id==2 && isTouch[0] && isTouch[2]==false)
            {
                isTouch[2]=true;
                isTouch[3]=false;
                isTouch[4]=false;
            }
            else if(id==3 && isTouch[0] && isTouch[3]==false)
            {
                isTouch[3]=true;
                isTouch[2]=false;
                isTouch[4]=false;
            }
            else if(id==4 && isTouch[0] && isTouch[4]==false)
            {
                isTouch[4]=true;
                isTouch[3]=false;
                isTouch[2]=false;
            }
            else if(id==5)
            {
            	// Mapping: sub-option 2 gives rule 0, 3 gives 2 and 4 gives 3; for example,
            	// options 0 and 4 on sends setrull(0,3). With option 1 on, setrull(8,0) is sent
            	// and the sub-options are ignored.
            	int rule=0;
            	if(isTouch[0])
            	{
            		if(isTouch[2])
            			rule=0;
            		else if(isTouch[3])
            			rule=2;
            		if(isTouch[4])
            			rule=3;
            		act.setrull(0,rule);            		
            	
            	}
            	else
            	{
             		act.setrull(8,0); 
            	}
            	// Sent after either branch, once the rule has been set.
            	act.handler.sendEmptyMessage(2); 
            }
        }
        return super.onTouchEvent(e);
    }
    
    @Override
	public final void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k)
    {
    }

    @Override
	public final void surfaceCreated(SurfaceHolder surfaceholder)
    {
        // A new thread is created each time the surface appears, because a finished Thread cannot
        // be restarted.
        drawThread = new RuleDrawThread(this,getHolder(),this);
        drawThread.setRunning(true);
        drawThread.start();
    }

    @Override
	public final void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        // Blocks until the draw thread has ended, retrying join after each interruption, so the
        // thread is stopped before this method returns.
        boolean retry = true;
        drawThread.setRunning(false);         
        while(retry)
        {
            try 
            {
                drawThread.join();
                retry = false;
            } 
            catch (InterruptedException e) 
            {
            }
        }
        
    }
    
}
