/*
 * Tests the about tab of the theme list: it checks the shown version, then the version check
 * against the server replacement, which either offers a newer package in a dialog and hands the
 * downloaded file to the installer, or reports with a toast that there is nothing newer or that
 * the check failed. The server is started and the tab opened before each test, and two tests
 * change or stop the server first to choose the outcome.
 */
package com.bridavio.mobile.communication.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridavio.mobile.AppTestSupport;
import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivityTest;
import com.bridavio.server.CityServer;

import java.io.File;
import java.nio.file.Files;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunicationAboutFragmentTest {

	private CityServer server;
	private CommunicationThemeListActivity activity;
	private View about;

	@Before
	public void openAbout() throws Exception {
		server = AppTestSupport.startServer();
		activity = Robolectric.buildActivity(CommunicationThemeListActivity.class).setup().get();
		// Tab index 2 is the about tab; its view holds the version text and the check button.
		about = CommunicationThemeListActivityTest.showTab(activity, 2).getView();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Taps the check button, waits for the background check to show a toast, and confirms that no
	 * update dialog appeared as well.
	 */
	private void checkAndWaitForToast(String text) throws Exception {
		about.findViewById(R.id.btn_getVersion).performClick();
		AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void showsTheVersionAndOffersTheNewerOne() throws Exception {
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
		about.findViewById(R.id.btn_getVersion).performClick();
		// The check runs off the main thread, so the test waits for the dialog instead of reading
		// it right after the click.
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The server replacement offers version 1.1 against the installed 1.0.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// Accepting starts a download; only when it finishes is the install intent started, so the
		// test polls for it.
		AppTestSupport.waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The file handed to the installer must match the server's package byte for byte, proving
		// the whole download was saved.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/download/gchw_1.1.apk").toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void saysSoWhenNoNewerVersion() throws Exception {
		((ObjectNode) server.data().get("version").get(activity.getPackageName())).put("verName", "1.0");
		checkAndWaitForToast("已是最新版本");
	}

	@Test
	public void saysSoWhenTheServerDoesNotAnswer() throws Exception {
		// With the server stopped, the check fails and reports so by toast rather than a dialog.
		server.stop();
		checkAndWaitForToast("检查新版本失败");
	}
}
