/*
 * Checks the update prompt against a local update server. The test binds the server's port, serves
 * one address from a background thread and starts the activity. Cancel must open nothing, and
 * after a restart Upgrade must open a VIEW intent for the served address. With no server, no
 * dialog may appear within a second and the menu must still work.
 */
package com.melsalia.chinamj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.net.ServerSocket;

import org.junit.Test;

import server.UpdateServer;

/** The update check against the stand-in update server, found through stubs/hosts. */
public class UpdateCheckTest extends AppTest {
	private static final String ADDRESS = "http://game-server.example/update/chinamj.apk";

	@Test
	public void theServedAddressReachesTheUpgradeDialog() throws Exception {
		// The socket is bound before the activity starts, so the check finds it listening;
		// try-with-resources closes it after both runs.
		try (ServerSocket socket = new ServerSocket(UpdateServer.PORT)) {
			new Thread(() -> UpdateServer.serve(socket, ADDRESS)).start();
			start();
			// The check answers off the main thread, so the dialog is polled for up to five
			// seconds.
			AlertDialog dialog = awaitDialog(5000);
			assertNotNull(dialog);
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Cancel
			idle();
			assertNull(shownDialog());
			assertNull(shadowOf(activity).getNextStartedActivity());

			// A fresh activity runs a second check, which the server thread answers again.
			stop();
			start();
			awaitDialog(5000).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Upgrade
			idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			// The served address is compared after trimming surrounding whitespace.
			assertEquals(ADDRESS, intent.getDataString().trim());
		}
	}

	@Test
	public void theAppRunsOnWithNoServer() throws Exception {
		start();
		assertNull(awaitDialog(1000));
		touch(300, 200);
		assertTrue(screen() instanceof BoardView);
	}
}
