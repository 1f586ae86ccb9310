package com.quaretro.dong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends AppTest {

	@Test
	public void showsTheVersionThenStartsMainActivity() throws Exception {
		splash activity = Robolectric.buildActivity(splash.class).setup().get();
		assertEquals("版本：1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
		// the server's update flag is 1, so getJson refreshes its cache
		waitFor(() -> app.ReadBool("isUpt"));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void skipStartsMainActivityAtOnceAndOnlyOnce() throws Exception {
		splash activity = Robolectric.buildActivity(splash.class).setup().get();
		waitFor(() -> app.ReadBool("isUpt"));
		activity.findViewById(R.id.tv_skip).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void backOnTheSplashStartsNothing() throws Exception {
		ActivityController<splash> controller = Robolectric.buildActivity(splash.class).setup();
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void noUpdateFlagWithoutReply() throws Exception {
		serverDown();
		app.SaveBool("isUpt", true);
		Robolectric.buildActivity(splash.class).setup();
		waitFor(() -> !app.ReadBool("isUpt"));
	}
}
