package com.melsalia.chinamj;

import java.util.TimerTask;

//---------------------------------------------------------------------------
final class GameTimerTask extends TimerTask
{
	private GameBoardView view = null;
	
	GameTimerTask(GameBoardView i)
	{
		view = i;
	}
	//---------------------------------------------------------------------------
	@Override
	public final void run() 
	{
		// Runs on the Timer thread. Result 1 reloads the game state and plays a sound if any
		// player is waiting. Result 2 copies action chars into each player's roundIndex.
		int msg = view.activity.ontimer();
		if(msg == 1) // pull game state
		{
			view.loadGameState();
			boolean waitflag = false;
			for( int index = 0; index < 4; index ++)
			{
				if( view.game.players[index].isWaiting)
					waitflag = true;
			}
			//make a voice here if anybody is waiting
			if( waitflag && view.activity.isRunning )
				view.activity.player.start();
		}
		else if( msg == 2)
		{
			// Ten chars are reserved, but only the first four, one per player, are read.
			char[] act = new char[10];
			view.activity.getplayeraction(act);
			for( int index = 0; index < 4; index ++)
				view.game.players[index].roundIndex = act[index];
		}
	}
}
