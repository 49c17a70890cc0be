/*
 * Tests the activity's first screens by touching screen coordinates on the 800 by 480 default and
 * on a 480 by 320 qualifier. They cover the full-screen menu and its face choice, the menu
 * buttons, the back-key confirmation and a small-screen start.
 */
package com.melsalia.chinamj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start, the menu, the face screen and the back key, on the 800 x 480 screen and the 480 x 320 one. */
public class ChinamjActivityTest extends AppTest {
	@Test
	public void startShowsTheMenuFullScreenWithFourDistinctFaces() {
		start();
		assertTrue(screen() instanceof MenuView);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(800, activity.screenWidth);
		// Faces must be four different values, each a valid index into the 12 face bitmaps.
		assertEquals(4, Arrays.stream(activity.tileIndices).distinct().filter(face -> face >= 0 && face < 12).count());
	}

	@Test
	public void menuButtons() {
		start();
		touch(300, 280); // More games
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://m.games.example/android/?chinamj", intent.getDataString());
		// Exit is checked through exitStatus, which returns the status passed to System.exit, here
		// 0.
		assertEquals(0, exitStatus(() -> touch(300, 360))); // Exit
		touch(300, 200); // Start game
		assertTrue(screen() instanceof BoardView);
	}

	@Test
	public void faceScreenCyclesTheFaceAndStarts() {
		start();
		touch(300, 200);
		int[] faces = activity.tileIndices.clone();
		// Seat 0 is set to face 0 so the next left press must wrap to 11; the other seats are kept
		// for the check below.
		activity.tileIndices[0] = 0;
		touch(380, 300); // left wraps from the first face to the last
		assertEquals(11, activity.tileIndices[0]);
		touch(590, 300); // right wraps back
		assertEquals(0, activity.tileIndices[0]);
		touch(590, 300);
		assertEquals(1, activity.tileIndices[0]);
		// Cycling changes seat 0's face only; seats 1 to 3 must keep their faces.
		assertEquals(Arrays.toString(Arrays.copyOfRange(faces, 1, 4)),
				Arrays.toString(Arrays.copyOfRange(activity.tileIndices, 1, 4)));
		touch(740, 410); // Start
		assertTrue(screen() instanceof RuleSelectView);
	}

	@Test
	public void backKeyAsksBeforeQuitting() {
		start();
		// The first back press shows a dialog. Its negative button closes it without finishing,
		// and a second press's positive button exits with status 0.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = shownDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shownDialog());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog again = shownDialog();
		assertEquals(0, exitStatus(() -> {
			again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}));
	}

	@Test
	public void smallScreenLaysOutItsOwnArt() {
		// Must be set before start() so the activity is built for the small screen and picks the
		// small art and coordinates.
		RuntimeEnvironment.setQualifiers("w480dp-h320dp-land-mdpi");
		start();
		assertEquals(480, activity.screenWidth);
		touch(250, 140); // Start game
		int face = activity.tileIndices[0];
		touch(400, 200); // right
		assertEquals((face + 1) % 12, activity.tileIndices[0]);
		touch(440, 275); // Start
		touch(240, 298); // OK
		assertTrue(screen() instanceof GameBoardView);
		Bitmap frame = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		((GameBoardView) screen()).onDraw(new Canvas(frame));
		assertNotEquals(0, frame.getPixel(240, 160));
	}
}
