/*
 * Wraps the activity's connectServer() call as a Runnable, keeping the activity it was built with
 * and calling that same method every time run() is invoked.
 */
package com.melsalia.chinamj;

/**
 * Runnable whose only work is calling the activity's connectServer().
 */
final class ConnectRunnable implements Runnable 
{
	private ChinamjActivity activity;
	//---------------------------------------------------------------------------
	ConnectRunnable(ChinamjActivity gameactivity)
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
