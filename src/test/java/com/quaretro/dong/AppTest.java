package com.quaretro.dong;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/**
 * The device every test runs on: a SIM, a network, and the stub server answering the app's
 * addresses through the proxy settings of surefire's argLine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String IMSI = "460031234567890";
	App app;

	@BeforeClass
	public static void startStub() throws IOException {
		if (System.getProperty("stub.running") == null) {
			StubServer.start(Integer.getInteger("stub.port"), new File(System.getProperty("stub.data")));
			System.setProperty("stub.running", "yes");
		}
	}

	@Before
	public void giveSim() {
		app = (App) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
	}

	@After
	public void serverBack() {
		System.setProperty("http.proxyPort", System.getProperty("stub.port"));
	}

	/** The app's servers stop answering (the proxy points at a closed port) until the test ends. */
	static void serverDown() {
		System.setProperty("http.proxyPort", "1");
	}

	/** The messages of the dialogs shown so far, oldest first. */
	static List<String> dialogMessages() {
		List<String> messages = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog) {
				messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
			}
		}
		return messages;
	}

	static AlertDialog dialogSaying(String start) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith(start)) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** Clicks a dialog button; the dialog handles it on the main looper. */
	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; the app's threads report there. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
