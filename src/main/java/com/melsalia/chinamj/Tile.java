/*
 * Maps a tile id to its printed name, for GameBoardView to draw.
 */
package com.melsalia.chinamj;

/**
 * One tile as libchinamj numbers it: 1-9 characters, 10-18 dots, 19-27 bamboo, 28-34 the winds
 * and the dragons; 0 is no tile.
 */
final class Tile
{
	private static final String[] SUITS = {"万", "筒", "条"};
	private static final String[] HONOURS = {"东", "南", "西", "北", "中", "發", "白"};
	char id = 0;

	final String name()
	{
		if( id == 0 )
			return "";
		if( id > 27 )
			return HONOURS[id - 28];
		// Example: id 12 gives (11 % 9) + 1 = 3 with SUITS[11 / 9], the second suit; id 28 is the
		// first honour.
		return (id - 1) % 9 + 1 + SUITS[(id - 1) / 9];
	}
}
