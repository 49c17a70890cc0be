/*
 * Base for the app's UI tests under Robolectric. start() registers the discard sound's length with
 * the media shadow and builds the activity through its full setup. The helpers then touch the
 * current content view and drain the main looper so posted work runs. stop() tears the activity
 * down after each test. awaitDialog polls for a dialog raised off the main thread. exitStatus
 * catches a System.exit call so a test can assert its code without ending the JVM.
 */
package com.melsalia.chinamj;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melsalia.chinamjs.R;

import java.security.Permission;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app as its host does and touches it as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	ActivityController<ChinamjActivity> controller;
	ChinamjActivity activity;

	void start() {
		// tell the host how long the discard sound lasts, so that MediaPlayer.create finds it
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.melsalia.chinamjs/" + R.raw.outmj),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		// setup() takes the activity through create, start and resume, so its first screen is in
		// place on return.
		controller = Robolectric.buildActivity(ChinamjActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		// Tests that never call start() leave controller null.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	View screen() {
		// The first child of the content frame is whichever screen the activity set last.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	void touch(int x, int y) {
		// A single ACTION_DOWN is enough for the views, which act only on that action. The looper
		// is drained after it so dialogs and posted work appear before the test goes on.
		screen().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog shownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	static AlertDialog awaitDialog(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Drains the looper between 20 ms sleeps until a showing dialog appears or the time runs
		// out; it returns null on timeout.
		for (idle(); shownDialog() == null && System.currentTimeMillis() < end; idle())
			Thread.sleep(20);
		return shownDialog();
	}

	/** Runs the action and returns the status it ended the process with, or -1. */
	static int exitStatus(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		int[] status = {-1};
		// checkExit records the code and throws, so System.exit unwinds instead of ending the
		// process. The empty checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			action.run();
		} catch (SecurityException expected) {
		} finally {
			// The previous manager is restored even if the action throws something else.
			System.setSecurityManager(old);
		}
		return status[0];
	}
}
