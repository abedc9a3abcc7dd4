/*
 * The base class for the Robolectric screen tests. It starts one ShopServer per test class and
 * resets it, along with EventBus's default bus, before each test. Its helpers launch and follow
 * activities, type and tap, and read toasts. waitFor pumps the main looper until answers from the
 * app's background network threads have landed, so tests call the helpers in that order: act, then
 * wait or read.
 */
package com.telbevia.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telbevia.app.ui.entity.UserInfoEntity;
import com.telbevia.app.utils.UserInfoUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: the backend stand-in, a clean EventBus, and helpers that drive the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * This field is static because it is started once per test class and shared by every test in
	 * it.
	 */
	protected static ShopServer server;

	@BeforeClass
	public static void startServer() {
		server = ShopServer.start();
	}

	@Before
	public void resetState() throws Exception {
		// Both resets run before each test, so server data and bus subscribers from an earlier
		// test cannot leak in.
		server.reset();
		// Nulling the private singleton makes the next EventBus.getDefault() build a fresh bus.
		// Activities from earlier tests then receive no events.
		Field field = EventBus.class.getDeclaredField("defaultInstance");
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds: xUtils answers on its own threads. */
	protected static void waitFor(BooleanSupplier done) {
		// The deadline is 15 seconds of wall time.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Idling runs the callbacks that background work has posted to the main thread. The
			// short sleep gives those threads time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A final idle runs anything posted in the same pass that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T launch(Class<T> type, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that this one asked for, asserting its class. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so a second follow or startedClass sees only
		// later starts.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from, next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	protected static String startedClass(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The result is null when the activity started nothing since the last read.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Waits for a toast and returns its text. */
	protected static String toast() {
		// Because click() resets toasts, this waits for one shown after the last tap.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	/**
	 * Taps a view and forgets earlier toasts. xUtils drops a tap that comes within 300 ms of the last one, so its
	 * clock is cleared first.
	 */
	protected static void click(View view) {
		try {
			Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.set(null, 0L);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		ShadowToast.reset();
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers a user on the stand-in, binds the school (unless "0") and caches it as the app does. */
	protected static UserInfoEntity signIn(String mobile, String schoolId) throws Exception {
		// Every user gets the mobile number as both username and mobile, with the fixed password
		// "abc123" that later logins reuse.
		JSONObject answer = new JSONObject(server.call("user_register", "username", mobile, "mobile", mobile, "password", "abc123"));
		String uid = answer.getJSONObject("data").getString("id");
		// Passing "0" leaves the new user without a school, which the bind-school flow needs.
		if (!"0".equals(schoolId)) {
			server.call("user_edit_school", "id", uid, "schoolid", schoolId);
		}
		JSONObject login = new JSONObject(server.call("login", "username", mobile, "password", "abc123"));
		// The login's data object is parsed and cached exactly as the screens read it.
		UserInfoEntity user = new Gson().fromJson(login.getJSONObject("data").toString(), UserInfoEntity.class);
		UserInfoUtils.cacheUserInfo(user);
		return user;
	}

	/** Prints the texts a screen shows and saves a screenshot of it under target/screenshots. */
	protected static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("[" + activity.getClass().getSimpleName() + "]" + texts);
		// createBitmap rejects zero sizes, and a decor view that was never laid out can measure
		// 0×0.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// Hidden subtrees are skipped whole, so only visible texts are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
