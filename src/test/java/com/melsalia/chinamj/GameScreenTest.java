/*
 * Plays hands through the game screen on the 800 by 480 layout by touching the same points a
 * player would. Between touches it runs GameTimerTask ticks by hand. playHand loops until the
 * score dialog appears, taking the first offered action or passing. The tests then check the rule
 * values the table reports, zero-sum scores, the next dealer, the return to the menu with no timer
 * or draw thread left, refused discards out of turn, the pass answer, and that rule set B gives no
 * chow offer.
 */
package com.melsalia.chinamj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Test;

/** The rules screen, the game and the ad banner, on the 800 x 480 screen. */
public class GameScreenTest extends AppTest {
	// Offers as GameBoardView shows them: win, kong, pung, three chows, pass.
	private static final int[] BUTTON_OFFERS = {1 | 64, 2 | 128, 4, 8, 16, 32, 255};

	/** From the start through the menu and the face screen to the rules screen. */
	private void openRules() {
		start();
		touch(300, 200);
		touch(740, 410);
	}

	private GameBoardView game() {
		return (GameBoardView) screen();
	}

	private char[] table() {
		char[] info = new char[400];
		activity.getgameinfo(info);
		return info;
	}

	private void touchButton(int index) {
		// Button centres on the big screen: left 99, step 86, half of the 80-wide button is 40; y
		// = 270 lies inside the row that starts at 250.
		touch(99 + 86 * index + 40, 270);
	}

	/** Plays to the end of the hand, taking the first thing offered when take is set. */
	private AlertDialog playHand(boolean take, int[] offersSeen) {
		for (int step = 0; step < 5000; step++) {
			GameState me = game().game.players[0];
			int offer = me.actionCode;
			offersSeen[0] |= offer;
			if (offer != 0) {
				int button = 6;
				// With take set, the first button whose bits match the offer is pressed.
				// Otherwise, or if nothing matches, button 6 (pass) is pressed.
				for (int i = 0; take && i < 6 && button == 6; i++)
					if ((offer & BUTTON_OFFERS[i]) != 0)
						button = i;
				touchButton(button);
			} else if (me.isHumanTurn)
				touch(68 + 20, 480 - 4 - 27);
			else {
				// One timer tick is run directly so the computer seats move without waiting 500
				// ms.
				new GameTimerTask(game()).run();
				idle();
			}
			AlertDialog dialog = shownDialog();
			if (dialog != null)
				return dialog;
		}
		fail("the hand did not end");
		return null;
	}

	@Test
	public void aHandIsPlayedToItsEndAndTheNextDealtThenBackToTheMenu() throws InterruptedException {
		openRules();
		touch(420, 170); // rule set A, at least 2 fan
		touch(400, 425); // OK
		assertTrue(screen() instanceof GameBoardView);
		char[] info = table();
		assertEquals(0, info[9]);
		assertEquals(2, info[10]);
		ViewGroup content = (ViewGroup) screen().getParent();
		AdView banner = (AdView) ((LinearLayout) content.getChildAt(1)).getChildAt(0);
		assertTrue(banner.getMeasuredWidth() > 0);

		int[] offers = {0};
		AlertDialog dialog = playHand(true, offers);
		int winner = table()[6] - 1;
		if (winner >= 0)
			assertEquals(4, game().game.players[winner].roundIndex);
		assertTrue(activity.player.isPlaying());
		int sum = 0;
		for (GameState seat : game().game.players)
			sum += seat.score;
		// The four seat scores must sum to zero after the hand.
		assertEquals(0, sum);

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		touch(400, 240);
		assertFalse(game().game.finished);
		// info[7] is the dealer seat; the second hand must be dealt by seat 1.
		assertEquals(1, table()[7]); // seat 1 deals the second hand
		playHand(false, offers).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(screen() instanceof MenuView);
		// The pause gives the Timer and draw threads time to end after the view is detached.
		Thread.sleep(300);
		for (Thread thread : Thread.getAllStackTraces().keySet())
			assertFalse(thread.getName(), thread.getName().startsWith("Timer-") || thread instanceof GameDrawThread);
	}

	@Test
	public void aTouchOutOfTurnDiscardsNothing() {
		openRules();
		touch(400, 425);
		GameState me = game().game.players[0];
		assertTrue(me.isHumanTurn);
		// The first touch discards one tile while it is seat 0's turn; the second comes after the
		// turn has passed and must leave the hand at 13.
		touch(88, 449);
		assertEquals(13, me.handSize);
		assertEquals(1, me.tileCount);
		touch(88, 449);
		assertEquals(13, me.handSize);
		assertTrue(me.tileCount <= 1);
	}

	@Test
	public void passAnswersTheOffer() {
		openRules();
		touch(400, 425);
		GameState me = game().game.players[0];
		// Keeps playing, and redeals any ended hand, until seat 0 is offered something, with a
		// step limit so the test cannot hang.
		for (int step = 0; step < 20000 && me.actionCode == 0; step++) {
			if (game().game.finished)
				activity.newplay();
			if (me.isHumanTurn)
				touch(88, 449);
			else
				new GameTimerTask(game()).run();
		}
		assertTrue(me.actionCode != 0);
		touchButton(6);
		assertEquals(0, me.actionCode);
		// After the pass, the native side has no pending offer, so another pass returns 0.
		assertEquals(0, activity.chooseaction(new char[] {0, 0}));
	}

	@Test
	public void ruleSetBLocksTheSubOptionsAndOffersNoChow() {
		openRules();
		touch(130, 300); // rule set B
		touch(433, 230); // a sub-option, locked now
		touch(400, 425);
		char[] info = table();
		assertEquals(8, info[9]);
		assertEquals(0, info[10]);
		int[] offers = {0};
		assertNotNull(playHand(true, offers));
		// None of the three chow bits may have been offered during the hand under rule set B.
		assertEquals(0, offers[0] & (8 | 16 | 32));
	}
}
