/*
 * Per-player record with a count and a state char, plus four preallocated current and next
 * TilePair entries and four kind chars.
 */
package com.melsalia.chinamj;

final class PlayerSlots
{
	int count=0;
	char state=0;
	TilePair[] current = null;
	TilePair[] next = null;
	char[] kinds = null;
	public PlayerSlots()
	{
		current = new TilePair[4];
		next = new TilePair[4];
		kinds = new char[4];
		for( int i=0; i < 4; i++)
		{
			current[i] = new TilePair();
			next[i] = new TilePair();
		}
	}
}
