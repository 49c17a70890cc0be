// Stand-in for the ad service's AdSize: not the real ad SDK, only what ChinamjActivity calls.
package com.google.ads;

public final class AdSize {
	/** The standard banner, 320 x 50 dp. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	/**
	 * Private in this stub, unlike the SDK's public AdSize(width, height) constructor.
	 */
	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
