/*
 * Shared game state read by GameBoardView: the four seats, whether the hand is over and the tile
 * count. It is filled under its own monitor in loadGameState and read under that monitor in
 * onDraw.
 */
package com.melsalia.chinamj;

//---------------------------------------------------------------------------
public final class GameTable
{
	/**
	 * Field initializers run before this body, so these allocations replace their nulls. Players,
	 * buffer and playerAction are never null after construction.
	 */
	public GameTable()
	{
		players = new GameState[4];
		for( int i=0; i < 4; i++)
			players[i] = new GameState();
		buffer = new char[72];
		playerAction = new TilePair();
	}
	//---------------------------------------------------------------------------
	GameState[] players = null;
	public TilePair playerAction = null;
	public boolean finished = false;
	public int score = 0;
	/**
	 * Remaining tile count from info[5], shown at the table centre.
	 */
	int	count = 0;
	char[] buffer = null;
	private int index = 0;
	boolean flag = false;
	boolean ready = false;
};
