package com.telbevia.app;

import android.widget.Button;

import com.telbevia.app.ui.activity.LoginActivity;
import com.telbevia.app.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/**
 * The start: the launcher screen shows its button, which leads a new user to the login screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void splashShowsItsButtonAndLeadsToLogin() throws Exception {
		SplashActivity splash = launch(SplashActivity.class, null);
		Button button = splash.findViewById(R.id.bt_login);
		assertEquals("进入", button.getText().toString());
		show(splash, "splash");
		button.performClick();
		LoginActivity login = follow(splash, LoginActivity.class);
		show(login, "login");
	}
}
