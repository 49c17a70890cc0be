/*
 * Runs on a background thread, reading chars from the activity's socket reader into receiveBuffer
 * and passing each chunk to onDataReceived; it stops when read returns -1 or 0, or throws.
 */
package com.melsalia.chinamj;

import android.util.Log;

final class ReceiveRunnable implements Runnable {
	
	private ChinamjActivity activity;
	ReceiveRunnable(ChinamjActivity activity)
	{
		this.activity=activity;
	}
    @Override
	public final void run() 
	{
		while (activity.socket != null) 
		{
			try 
			{
				int len=activity.reader.read(activity.receiveBuffer);
				if(len>0)
				{
				      
					activity.socketstatus="接收消息 "+ Integer.toString(len)+" " + Integer.toString(activity.receiveBuffer[0]);							
	  				activity.onDataReceived(activity.receiveBuffer,len);
				}
				else
				{
					break;
				}
			} catch (Exception e) 
			{
			    break;
			}

		}
		Log.v("123","监听线程结束");
	}
}
