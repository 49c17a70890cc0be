/*
 * Timer task that polls the activity on the Timer thread and applies the result to the game view:
 * code 1 reloads game state and starts the activity's player if any of the four players is
 * waiting, code 2 copies four action chars into the players' roundIndex.
 */
package com.melsalia.chinamj;

import java.util.TimerTask;

//---------------------------------------------------------------------------
final class GameTimerTask extends TimerTask
{
	private GameBoardView view = null;
	
	GameTimerTask(GameBoardView view)
	{
		this.view = view;
	}
	//---------------------------------------------------------------------------
	@Override
	public final void run() 
	{
		int msg = view.activity.ontimer();
		if(msg == 1) // pull game state
		{
			view.loadGameState();
			boolean anyWaiting = false;
			for( int index = 0; index < 4; index ++)
			{
				if( view.game.players[index].isWaiting)
					anyWaiting = true;
			}
			//make a voice here if anybody is waiting
			if( anyWaiting && view.activity.isRunning )
				view.activity.player.start();
		}
		else if( msg == 2)
		{
			// getplayeraction fills this buffer; only indices 0 to 3 are read.
			char[] actions = new char[10];
			view.activity.getplayeraction(actions);
			for( int index = 0; index < 4; index ++)
				view.game.players[index].roundIndex = actions[index];
		}
	}
}
