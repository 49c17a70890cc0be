package com.melsalia.chinamj;

/**
 * Pair of chars, both starting at 0, with package access.
 */
final class TilePair
{
	char first = 0;
	char second = 0;
}
