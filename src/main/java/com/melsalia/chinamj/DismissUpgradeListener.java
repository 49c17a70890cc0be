/*
 * Click handler for the upgrade dialog's cancel button; it takes no action, so the dialog simply
 * closes.
 */
package com.melsalia.chinamj;

import android.content.DialogInterface;

final class DismissUpgradeListener implements DialogInterface.OnClickListener 
{
	private ChinamjActivity act;
	DismissUpgradeListener(ChinamjActivity act)
	{
		this.act=act;
	}
	
    @Override
	public final void onClick(DialogInterface dialog, int whichButton)
    {
        //cancel
    }
}
