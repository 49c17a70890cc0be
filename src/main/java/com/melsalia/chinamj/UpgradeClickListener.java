/*
 * Opens the update address from the server's type-1 packet: when the upgrade button is clicked,
 * the 120 chars of updateUrl become a URI for an ACTION_VIEW intent.
 */
package com.melsalia.chinamj;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpgradeClickListener implements DialogInterface.OnClickListener {
	private ChinamjActivity act;
	UpgradeClickListener(ChinamjActivity act)
	{
		this.act=act;
	}
    @Override
	public final void onClick(DialogInterface dialog, int whichButton)
    {
    	//upgrade
    	Uri uri = Uri.parse(String.valueOf(act.updateUrl));
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		act.startActivity(intent);
		
    }
}
