package com.telbevia.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the WeChat app for tests: installed with the signature the SDK checks, shows what the SDK sent it, and
 * hands the app's entry activities WeChat's reply; Events records what is posted on EventBus.
 */
public class WeChatApp {
	static final String PKG = "com.tencent.mm";

	/** Installs WeChat supporting the given open-SDK API level. */
	static void install(int api) throws Exception {
		Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		sign.setAccessible(true);
		PackageInfo info = new PackageInfo();
		info.packageName = PKG;
		info.signatures = new Signature[]{new Signature((String) sign.get(null))};
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PKG;
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", api);
		info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PKG + ".PayUI");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The extras of the next request started in WeChat, or null when none was sent. */
	static Bundle request() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && PKG.equals(next.getComponent().getPackageName())) {
				return next.getExtras();
			}
		}
		return null;
	}

	/** Starts the app's entry activity with WeChat's reply, as WeChat does. */
	static <T extends Activity> T reply(Class<T> entry, BaseResp resp) {
		String content = "weixin://resp";
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(extras)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_content", content)
				.putExtra("_mmessage_sdkVersion", 0x28000000)
				.putExtra("_mmessage_appPackage", PKG)
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, PKG));
		return Robolectric.buildActivity(entry, intent).setup().get();
	}

	public static class Events {
		final List<Object> got = new ArrayList<>();

		Events() {
			EventBus.getDefault().register(this);
		}

		@Subscribe
		public void on(Object event) {
			got.add(event);
		}

		@SuppressWarnings("unchecked")
		<T> T last(Class<T> type) {
			for (int i = got.size() - 1; i >= 0; i--) {
				if (type.isInstance(got.get(i))) {
					return (T) got.get(i);
				}
			}
			return null;
		}
	}
}
