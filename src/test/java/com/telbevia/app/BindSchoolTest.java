/*
 * Walks the bind-school screen in its validation order: area first, then school. It drives the
 * three-column area dialog and searches ChoiceSchoolActivity by tapping the button and by the
 * keyboard action. After submitting, it checks the cache, the server and the next screen. The
 * change-school variant checks that the server empties the cart and that the screen closes without
 * starting another.
 */
package com.telbevia.app;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.base.frame.weigt.recycle.XRecyclerView;
import com.telbevia.app.ui.activity.BindSchoolActivity;
import com.telbevia.app.ui.activity.ChoiceSchoolActivity;
import com.telbevia.app.ui.activity.MainActivity;
import com.telbevia.app.utils.UserInfoUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J5: bind or change the school: area picker over assets/province.json, ChoiceSchoolActivity, `user_edit_school`.
 */
public class BindSchoolTest extends AppTest {

	/**
	 * The title extra also sets the activity title, which the change-school test checks.
	 */
	private static BindSchoolActivity open(String title) {
		Bundle extras = new Bundle();
		extras.putString("title", title);
		return launch(BindSchoolActivity.class, extras);
	}

	/** The views of the area picker's dialog, the last one being its 确定 button. */
	private static List<View> picker(View view, List<View> found) {
		if (view instanceof NumberPicker) {
			found.add(0, view);
		} else if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) {
			found.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			picker(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	private static View row(ChoiceSchoolActivity choice, int count, int position) {
		// A RecyclerView creates row holders only during layout. Waiting for the exact count and
		// then measuring and laying it out at a fixed 1080×1920 lets
		// findViewHolderForAdapterPosition return the row.
		RecyclerView recycler = choice.<XRecyclerView>findViewById(R.id.mXRecyclerView).getRecyclerView();
		waitFor(() -> recycler.getAdapter().getItemCount() == count);
		recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		recycler.layout(0, 0, 1080, 1920);
		return recycler.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void bindPicksAreaAndSchoolThenOpensMain() throws Exception {
		// With "0" the user starts without a school, so the screen binds one instead of changing
		// it.
		String uid = signIn("13800000001", "0").getId();
		BindSchoolActivity bind = open("绑定学校");
		click(bind, R.id.bt_submit);
		assertEquals(bind.getString(R.string.choice_area), toast());
		click(bind, R.id.bt_choice_area);
		List<View> found = picker(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
		NumberPicker province = (NumberPicker) found.get(2), city = (NumberPicker) found.get(1), district = (NumberPicker) found.get(0);
		assertEquals(Arrays.asList("广东省", "北京市"), Arrays.asList(province.getDisplayedValues()));
		// Switching the province must rebuild the district column. Beijing's districts replace
		// Guangdong's.
		province.setValue(1);
		assertEquals(Arrays.asList("海淀区", "朝阳区"), Arrays.asList(district.getDisplayedValues()));
		province.setValue(0);
		city.setValue(1);
		assertEquals(Arrays.asList("南山区", "福田区"), Arrays.asList(district.getDisplayedValues()));
		city.setValue(0);
		// With every column back at 0, confirming writes the first province, city and district
		// joined by "-".
		click(found.get(3));
		assertEquals("广东省-广州市-天河区", bind.<TextView>findViewById(R.id.tv_area).getText().toString());
		click(bind, R.id.bt_submit);
		assertEquals(bind.getString(R.string.choice_school), toast());

		click(bind, R.id.bt_school);
		ChoiceSchoolActivity choice = follow(bind, ChoiceSchoolActivity.class);
		assertEquals("天河实验小学", ((TextView) row(choice, 1, 0).findViewById(R.id.tv_title)).getText().toString());
		// Each search narrows the same list. A province gives 2 schools, an unknown name gives 0,
		// and searching the province again restores 2.
		type(choice, R.id.et_search, "广东省");
		click(choice, R.id.btn_right);
		row(choice, 2, 0);
		type(choice, R.id.et_search, "上海");
		click(choice, R.id.btn_right);
		RecyclerView schools = choice.<XRecyclerView>findViewById(R.id.mXRecyclerView).getRecyclerView();
		waitFor(() -> schools.getAdapter().getItemCount() == 0);
		type(choice, R.id.et_search, "广东省");
		click(choice, R.id.btn_right);
		row(choice, 2, 0);
		EditText search = choice.findViewById(R.id.et_search);
		search.setText("越秀");
		// The keyboard's search action runs the same search as the button.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		View school = row(choice, 1, 0);
		assertEquals("越秀第一中学", ((TextView) school.findViewById(R.id.tv_title)).getText().toString());
		click(school);
		assertTrue(choice.isFinishing());
		assertEquals("越秀第一中学", bind.<TextView>findViewById(R.id.tv_school).getText().toString());

		click(bind, R.id.bt_submit);
		// Submitting updates the cached user's school id to the chosen school's "2" and keeps the
		// same user id. It then opens MainActivity and finishes.
		waitFor(() -> "2".equals(UserInfoUtils.getUserInfo().getGuanlianxuexiaoid()));
		assertEquals(MainActivity.class.getName(), startedClass(bind));
		assertTrue(bind.isFinishing());
		assertEquals("2", new JSONObject(server.call("login", "username", "13800000001", "password", "abc123"))
				.getJSONObject("data").getString("guanlianxuexiaoid"));
		assertEquals(uid, UserInfoUtils.getUserInfo().getId());
	}

	@Test
	public void changeSchoolClearsTheCartAndCloses() throws Exception {
		String uid = signIn("13800000001", "1").getId();
		// The cart holds an item before the change, so the later empty cart proves the change
		// cleared it.
		assertTrue(server.call("cart_goods_add", "uid", uid, "cpid", "101", "goods_id", "1012", "quantity", "1").contains("\"status\":1"));
		BindSchoolActivity bind = open("更换学校");
		assertEquals("更换学校", bind.getTitle().toString());
		click(bind, R.id.bt_choice_area);
		// Confirming without moving any column keeps the default area, whose list has one school.
		click(picker(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).get(3));
		click(bind, R.id.bt_school);
		ChoiceSchoolActivity choice = follow(bind, ChoiceSchoolActivity.class);
		click(row(choice, 1, 0));
		click(bind, R.id.bt_submit);
		assertEquals("学校设置成功", toast());
		waitFor(() -> server.call("GetCarGoodList", "uid", uid).contains("\"data\":[]"));
		assertTrue(bind.isFinishing());
		// Changing a school only closes the screen. Unlike binding, it starts no activity.
		assertNull(startedClass(bind));
	}
}
