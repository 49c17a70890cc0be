/*
 * Dialog click listener that, for any button, sends message 1 through the activity handler reached
 * via the game view; ActivityHandler maps that code to showMainView.
 */
package com.melsalia.chinamj;

import android.content.DialogInterface;

//---------------------------------------------------------------------------
final class RestartDialogListener implements DialogInterface.OnClickListener 
{
	private GameBoardView gameview = null;
	//---------------------------------------------------------------------------
	RestartDialogListener(GameBoardView view)
	{
		// onClick reads gameview.activity, so the view and its activity must be set before the
		// dialog can be clicked.
		gameview = view;
	}
	//---------------------------------------------------------------------------
	@Override 
	public final void onClick(DialogInterface dialog, int which) 
	{
		// back to the main view
		gameview.activity.handler.sendEmptyMessage(1);
	}
	//---------------------------------------------------------------------------
};
