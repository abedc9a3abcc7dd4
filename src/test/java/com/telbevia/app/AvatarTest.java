/*
 * Covers changing the avatar from the Mine tab and from the user-info screen. pick() acts as the
 * picker: it answers the host's request with a small PNG. Each test then checks the toast, the
 * avatar URL the server stores, the cached user and the loaded image. It also covers the
 * permission-denied branch, a save the server refuses, and how UrlConversionUtils treats full
 * URLs.
 */
package com.telbevia.app;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.google.gson.Gson;
import com.telbevia.app.ui.activity.MainActivity;
import com.telbevia.app.ui.activity.UserInfoActivity;
import com.telbevia.app.ui.entity.UserInfoEntity;
import com.telbevia.app.utils.UrlConversionUtils;
import com.telbevia.app.utils.UserInfoUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12/J13: the avatar is picked, uploaded, saved with user_edit, cached and shown on the Mine tab.
 */
public class AvatarTest extends AppTest {

	/**
	 * With both permissions already granted, a tap goes straight to the picker and no permission
	 * request appears.
	 */
	private static void grant() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Plays the picker for a host that asked for it: hands it a small PNG and returns its answer to the host. */
	private static void pick(Activity host) throws Exception {
		// The picker must be the host's latest start-for-result. Reading it consumes it.
		ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(PictureSelectorActivity.class.getName(), asked.intent.getComponent().getClassName());
		PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, asked.intent).setup().get();
		File png = File.createTempFile("head", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The picker itself asks the system for content. Answering that request with the temp
		// PNG's file URI stands in for the user's choice.
		Intent get = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		shadowOf(picker).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// Returning the original intent lets Robolectric match the host's request code, so
		// onActivityResult receives the picker's code and data.
		shadowOf(host).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static String savedAvatar() throws Exception {
		// A fresh login reads the avatar the server saved, independent of the app's cache.
		return new JSONObject(server.call("login", "username", "13800000001", "password", "abc123")).getJSONObject("data").getString("avatar");
	}

	@Test
	public void headTapOnMineTabUploadsSavesCachesAndShows() throws Exception {
		grant();
		signIn("13800000001", "1");
		MainActivity main = launch(MainActivity.class, null);
		View mine = MineTest.mineTab(main);
		ImageView head = mine.findViewById(R.id.iv_head);
		click(head);
		pick(main);
		assertEquals("修改成功", toast());
		assertEquals("http://www.uniform-shop.example/upload/2.jpg", savedAvatar());
		assertEquals("http://www.uniform-shop.example/upload/2.jpg", UserInfoUtils.getUserInfo().getAvatar());
		// The name still showing the mobile number means rewriting the cache kept the other user
		// fields.
		assertEquals("13800000001", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
		// The image counts as loaded once the drawable is a bitmap that did not come from the
		// placeholder resource.
		assertNotEquals(R.mipmap.img_touxiang, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void headRowOfUserInfoUploadsCachesAndRefreshesMineTab() throws Exception {
		grant();
		signIn("13800000001", "1");
		// The Mine tab is built before the user-info screen, so the later name check reads a view
		// that already existed during the change.
		View mine = MineTest.mineTab(launch(MainActivity.class, null));
		UserInfoActivity info = launch(UserInfoActivity.class, null);
		click(info, R.id.bt_head);
		pick(info);
		assertEquals("修改成功", toast());
		assertEquals("http://www.uniform-shop.example/upload/2.jpg", savedAvatar());
		assertEquals("http://www.uniform-shop.example/upload/2.jpg", UserInfoUtils.getUserInfo().getAvatar());
		assertEquals("13800000001", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
		ImageView head = info.findViewById(R.id.iv_head);
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable && shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.img_touxiang);
	}

	@Test
	public void withoutPermissionsAsksThenWarnsOrPicks() throws Exception {
		signIn("13800000001", "1");
		MainActivity main = launch(MainActivity.class, null);
		click(MineTest.mineTab(main).findViewById(R.id.iv_head));
		// Robolectric records a permission request as a started intent with the
		// request-permissions action.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
		ShadowActivity.PermissionsRequest mine = shadowOf(main).getLastRequestedPermission();
		assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(mine.requestedPermissions));
		// -1 is PackageManager.PERMISSION_DENIED, so the screen shows its both-permissions warning
		// and opens no picker.
		main.onRequestPermissionsResult(mine.requestCode, mine.requestedPermissions, new int[]{-1, -1});
		assertEquals("请同时打开相机/存储权限", toast());
		UserInfoActivity info = launch(UserInfoActivity.class, null);
		click(info, R.id.bt_head);
		ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
		assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
		info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
		assertEquals("请同时打开相机/存储权限", toast());
		grant();
		// With 0, PERMISSION_GRANTED, the picker should open. Draining every start-for-result and
		// counting picker components checks that it opened exactly once.
		info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
		List<String> started = new ArrayList<>();
		for (ShadowActivity.IntentForResult next; (next = shadowOf(info).getNextStartedActivityForResult()) != null; ) {
			started.add(String.valueOf(next.intent.getComponent()));
		}
		assertEquals(1, Collections.frequency(started, String.valueOf(new ComponentName(info, PictureSelectorActivity.class))));
	}

	@Test
	public void refusedSaveShowsServerMessageAndKeepsOldAvatar() throws Exception {
		grant();
		// A cached user that only has id 99 makes the server refuse the save. Its message is shown
		// and the cached avatar stays null.
		UserInfoUtils.cacheUserInfo(new Gson().fromJson("{\"id\":\"99\"}", UserInfoEntity.class));
		UserInfoActivity info = launch(UserInfoActivity.class, null);
		click(info, R.id.bt_head);
		pick(info);
		assertEquals("用户不存在", toast());
		assertNull(UserInfoUtils.getUserInfo().getAvatar());
	}

	@Test
	public void absoluteImageUrlStaysAsGiven() {
		// Any path that starts with "http", https included, comes back unchanged.
		String url = "https://img.example/head.png";
		assertEquals(url, UrlConversionUtils.getAbsoluteImgUrl(url));
	}
}
