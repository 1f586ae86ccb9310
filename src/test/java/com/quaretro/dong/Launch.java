package com.quaretro.dong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not part of the default test run: mvn test -Dtest=Launch [-Dlaunch=NewMain|quaretro].
 * Launches splash (or the named screen) on the Robolectric device with a SIM, a network and the
 * stub server, follows it to the screen it starts and prints what each screen shows.
 */
public class Launch extends AppTest {

	@Test
	public void launch() throws Exception {
		Class<?> first = Class.forName(getClass().getPackage().getName() + "." + System.getProperty("launch", "splash"));
		Activity screen = Robolectric.buildActivity(first.asSubclass(Activity.class)).setup().get();
		settle();
		print(screen);
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			ShadowDialog.reset();
			Class<?> started = Class.forName(next.getComponent().getClassName());
			print(Robolectric.buildActivity(started.asSubclass(Activity.class), next).setup().get());
		}
	}

	/** Lets the screen's threads answer and its timers (up to three seconds) run. */
	static void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static void print(Activity screen) throws Exception {
		settle();
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		print(screen.getWindow().getDecorView());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog) {
				System.out.println("[dialog] " + shadowOf((AlertDialog) dialog).getTitle() + " " + shadowOf((AlertDialog) dialog).getMessage());
			}
		}
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			System.out.println("[page] " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println("[" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
