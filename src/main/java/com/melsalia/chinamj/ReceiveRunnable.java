package com.melsalia.chinamj;

import android.util.Log;

final class ReceiveRunnable implements Runnable {
	
	private ChinamjActivity act;
	ReceiveRunnable(ChinamjActivity act)
	{
		this.act=act;
	}
    @Override
	public final void run() 
	{
		while ((this.act.socket != null)) 
		{
			try 
			{
				int len=act.bffin.read(act.netchar);
				if(len>0)
				{
				      
					act.socketstatus="接收消息 "+ Integer.toString(len)+" " + Integer.toString(act.netchar[0]);							
	  				act.onDataReceived(act.netchar,len);
				}
				else
				{
					break;
				}
			} catch (Exception ie) 
			{
			    break;
			}

		}
		Log.v("123","监听线程结束");
	}
}
