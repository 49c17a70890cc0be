/*
 * Mutable integer x, y pair with package access, no behaviour.
 */
package com.melsalia.chinamj;

final class Point
{
	int x, y;
};
