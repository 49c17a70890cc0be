/*
 * Click handler for the exit dialog's cancel button; it does nothing, so the game keeps running.
 */
package com.melsalia.chinamj;

import android.content.DialogInterface;

final class CancelExitListener implements DialogInterface.OnClickListener {

	private ChinamjActivity act;
	CancelExitListener(ChinamjActivity act)
	{
		this.act=act;
	}
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
	    //cancel
	}
}
