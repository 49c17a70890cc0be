/*
 * Test shadow that gives SurfaceView a usable surface under Robolectric. Its holder hands out
 * canvases on one screen-sized bitmap, so frame always holds the last drawn picture. Attaching the
 * view calls surfaceCreated on every registered callback, which in GameBoardView starts the draw
 * thread. Detaching calls surfaceDestroyed, which stops and joins that thread.
 */
package com.melsalia.chinamj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a surface, which Robolectric leaves out: the holder hands out a Canvas on a
 * screen-sized Bitmap, and the surface is created when the view is attached and destroyed when it
 * is detached, as on a device.
 */
@Implements(SurfaceView.class)
public class CanvasSurfaceViewShadow extends ShadowSurfaceView {
	@RealObject
	private SurfaceView realView;
	/**
	 * One holder per view, so callbacks added through getHolder() are the ones fired on attach and
	 * detach.
	 */
	private final BitmapHolder holder = new BitmapHolder();

	/** The holder of the view, whose frame is the last picture drawn. */
	public final class BitmapHolder extends FakeSurfaceHolder {
		public Bitmap frame;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public synchronized Canvas lockCanvas() {
			if (frame == null) {
				DisplayMetrics metrics = realView.getResources().getDisplayMetrics();
				// Created on first lock at the display size, then reused, so every canvas draws
				// into the same frame.
				frame = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(frame);
		}
	}

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	@Implementation
	protected void onAttachedToWindow() {
		// Callbacks are copied to an array first, so a callback that changes the list does not
		// disturb the loop.
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
			callback.surfaceCreated(holder);
	}

	@Implementation
	protected void onDetachedFromWindow() {
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
			callback.surfaceDestroyed(holder);
	}
}
