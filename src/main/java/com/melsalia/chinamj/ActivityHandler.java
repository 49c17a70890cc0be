/*
 * Routes numeric codes posted to this handler onto ChinamjActivity screen and dialog methods;
 * views and listeners call sendEmptyMessage with a code, and handleMessage runs the matching
 * method on the handler's looper thread.
 */
package com.melsalia.chinamj;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler 
{
	private ChinamjActivity activity;
	//---------------------------------------------------------------------------
	ActivityHandler(ChinamjActivity gameactivity)
	{
		// The no-argument Handler constructor binds to the looper of the thread creating it, so
		// construction must happen on a thread that has one.
		super();
		activity = gameactivity;
	}
	//---------------------------------------------------------------------------
	@Override  
	public final void handleMessage(Message msg)   
	{          
	    // Codes: 1 main view, 2 ad screen, 3 game view, 4 rule view, 101 exit confirmation, 102
	    // upgrade dialog; 100 and any other code are ignored.
	    if (msg.what == 1)   
	    {
	    	activity.showMainView();
	    }
	    else if (msg.what == 2)   
	    {
	    	activity.showAdScreen();
	    }
	    else if (msg.what == 3)   
	    {
	    	activity.showGameView();
	    }
	    else if (msg.what == 4)   
	    {
	    	activity.showRuleView();
	    }
		else if (msg.what == 100)   
		{
		   // nothing to do for this message
		}
	    else if (msg.what == 101)   
	    {
	    	activity.confirmExit();
	    }
	    else if (msg.what == 102)   
	    {
	    	activity.showUpgradeDialog();	
	    }
	}
	//---------------------------------------------------------------------------
	
}
