/*
 * Dialog click listener that keeps the GameBoardView passed at construction; its onClick takes no
 * action for any dialog or button, so a click changes no game state.
 */
package com.melsalia.chinamj;

import android.content.DialogInterface;

final class ActivityDialogListener implements DialogInterface.OnClickListener
{
	private GameBoardView view = null;
	//---------------------------------------------------------------------------
	ActivityDialogListener(GameBoardView gameview)
	{
		view = gameview;
	}
	
	//---------------------------------------------------------------------------
	@Override
	public final void onClick(DialogInterface dlg, int which)
	{
	}
	//---------------------------------------------------------------------------
}
