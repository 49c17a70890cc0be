/*
 * One meld slot of a seat, filled from the table info by loadGameState.
 */
package com.melsalia.chinamj;

/**
 * A declared set: kind 0 none, 1 chow (first is its lowest tile), 2 pung, 3 kong, 4 concealed
 * kong, as libchinamj reports them.
 */
final class Meld
{
	int kind = 0;
	Tile first = new Tile();
}
