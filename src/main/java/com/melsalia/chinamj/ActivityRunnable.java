package com.melsalia.chinamj;

/**
 * Runnable whose only work is calling the activity's connectServer().
 */
final class ActivityRunnable implements Runnable 
{
	private ChinamjActivity activity;
	//---------------------------------------------------------------------------
	ActivityRunnable(ChinamjActivity gameactivity)
	{
		super();
		activity = gameactivity;
	}
	//---------------------------------------------------------------------------
	@Override
	public final void run()  
    {  
		activity.connectServer();
    }
	//---------------------------------------------------------------------------
}
