// Stand-in for the ad service's banner: not the real ad SDK, and it fetches nothing. It is a
// plain View of its AdSize that shows a grey placeholder banner once loadAd is called.
package com.google.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public final class AdView extends View {
	private final AdSize size;
	private final String unitId;
	private boolean loaded;

	public AdView(Activity activity, AdSize size, String unitId) {
		super(activity);
		this.size = size;
		this.unitId = unitId;
	}

	public void loadAd(AdRequest request) {
		// The request is ignored here, whereas the SDK uses its targeting settings when it asks
		// for an ad.
		loaded = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!loaded)
			return;
		Paint paint = new Paint();
		canvas.drawColor(Color.LTGRAY);
		paint.setColor(Color.BLACK);
		paint.setTextSize(getHeight() / 3f);
		canvas.drawText("Ad " + unitId, 8, getHeight() * 0.6f, paint);
	}
}
