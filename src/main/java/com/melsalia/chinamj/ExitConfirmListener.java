/*
 * Click handler for the exit dialog's confirm button; it ends the whole process with status 0.
 */
package com.melsalia.chinamj;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener 
{
	private ChinamjActivity act;
	ExitConfirmListener(ChinamjActivity act)
	{
		this.act=act;
	}
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		System.exit(0);
	}
}
