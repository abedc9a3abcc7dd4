/*
 * Binds or rebinds the user's school. initView reads the title extra to choose state 1 or 2 and
 * builds three index-aligned lists of province, city and area names from province.json for a
 * three-level picker. Once an area is picked, bt_school opens ChoiceSchoolActivity, and a
 * SchoolEntity event sets schoolId and the school label. Submitting posts schoolId with the user
 * id and writes it into the cached user on success; by state it then opens MainActivity, or clears
 * the cart and closes, also opening MainActivity when the isWxLogin extra is set.
 */
package com.telbevia.app.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.frame.utils.IntentUtil;
import com.base.frame.utils.XToastUtil;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.DataFactory;
import com.telbevia.app.ui.entity.AreaProvEntity;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.ui.entity.SchoolEntity;
import com.telbevia.app.ui.entity.UserInfoEntity;
import com.telbevia.app.utils.GetJsonDataUtil;
import com.telbevia.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bind_school)
public class BindSchoolActivity extends BaseActivity {
    @ViewInject(R.id.bt_school)
    protected LinearLayout btSchool;
    @ViewInject(R.id.bt_choice_area)
    protected LinearLayout btChoiceArea;
    @ViewInject(R.id.bt_submit)
    protected Button btSubmit;
    @ViewInject(R.id.tv_area)
    private TextView tvArea;
    @ViewInject(R.id.tv_school)
    private TextView tvSchool;
    /**
     * Set only by onEvent; submit refuses to post while it is empty.
     */
    private String schoolId;
    public static final String TITLE = "title";
    /**
     * Title from the intent; it also decides state, and it is shown only when non-empty.
     */
    private String title;
    /**
     * Parallel picker data: options2Items.get(p) holds the city names of province p and
     * options3Items.get(p).get(c) the area names of city c in it, so all three share indices.
     */
    private ArrayList<AreaProvEntity> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * "1" for first binding, "2" for rebinding, chosen by matching the title against two string
     * resources; null when the title matches neither, which sends a successful submit down the
     * rebinding branch.
     */
    private String state;
    /**
     * Picked names joined with no separator; it gates bt_school and submit and is passed on to
     * ChoiceSchoolActivity.
     */
    private String area;
    private boolean isWxLogin = false;

    @Override
    public void initView() {
        // Registered so SchoolEntity events reach onEvent while this screen lives; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        title = getIntent().getStringExtra(TITLE);
        isWxLogin = getIntent().getBooleanExtra("isWxLogin", false);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
            if (TextUtils.equals(title, getString(R.string.up_bind_school))) {
                state = "2";
                btSubmit.setText(getString(R.string.sure));
            } else if (TextUtils.equals(title, getString(R.string.bind_school))) {
                btSubmit.setText(getString(R.string.sure));
                state = "1";
            }
        }

        // Parsed synchronously in initView, so the picker lists are filled before any tap.
        initJsonData();

    }


    @Override
    public void getData() {

    }


    @Event(type = View.OnClickListener.class,
            value = {R.id.bt_choice_area,
                    R.id.bt_school,
                    R.id.bt_submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_choice_area:
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {

                        // area joins the three names directly, while tvArea shows them with
                        // hyphens. For a city with no area data the third name is the empty
                        // placeholder, so area is just province plus city and tvArea ends with a
                        // hyphen.
                        area = options1Items.get(options1).getName() + options2Items.get(options1)
                                .get(options2) + options3Items.get(options1).get(options2).get(options3);
                        tvArea.setText(options1Items.get(options1).getName() +
                                "-" + options2Items.get(options1).get(options2) + "-" + options3Items.get(options1).get(options2).get(options3));

                    }
                })
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)
                        .setCancelColor(Color.BLACK)
                        .setSubmitColor(Color.BLACK)
                        .setTitleBgColor(Color.WHITE)
                        .setContentTextSize(15)
                        .build();

                // The three lists must have matching shapes, which initJsonData keeps by adding
                // one area list per city.
                pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
                pvOptions.show();
                break;
            case R.id.bt_school:
                // The school search needs a picked area, which it receives under the key "area".
                if (TextUtils.isEmpty(area)) {
                    XToastUtil.showToast(this, getString(R.string.choice_area));
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("area", area);
                IntentUtil.redirectToNextActivity(this, ChoiceSchoolActivity.class, bundle);
                break;
            case R.id.bt_submit:
                if (TextUtils.isEmpty(area)) {
                    XToastUtil.showToast(this, getString(R.string.choice_area));
                    return;
                }
                if (TextUtils.isEmpty(schoolId)) {
                    XToastUtil.showToast(this, getString(R.string.choice_school));
                    return;
                }

                HttpRequestParams requestParams = new HttpRequestParams("https://www.app-server.example/tools/app.ashx/user_edit_school");
                requestParams.addBodyParameter("action", "user_edit_school");
                requestParams.addBodyParameter("schoolid", schoolId);
                requestParams.addBodyParameter("id", UserInfoUtils.getUserInfo().getId());
                HttpUtils.post(this, requestParams, true, new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String res) {
                        ResultData resultData = new Gson().fromJson(res, new TypeToken<ResultData>() {
                        }.getType());
                        // Status 1 stores the new school id in the cached user; any other status
                        // does nothing, not even a toast.
                        if (resultData.getStatus() == 1) {
                            UserInfoEntity infoEntity = UserInfoUtils.getUserInfo();
                            if (infoEntity != null) {
                                infoEntity.setGuanlianxuexiaoid(schoolId);
                                UserInfoUtils.cacheUserInfo(infoEntity);
                            }
                            // First binding goes to MainActivity; rebinding empties the cart
                            // through DataFactory, toasts and closes, opening MainActivity first
                            // when the screen came from the isWxLogin flow.
                            if (TextUtils.equals("1", state)) {
                                IntentUtil.redirectToNextActivity(BindSchoolActivity.this, MainActivity.class);
                                finish();
                            } else {
                                DataFactory.cleanAllCarShopGoods(BindSchoolActivity.this);
                                XToastUtil.showToast(BindSchoolActivity.this, resultData.getMsg());
                                if(isWxLogin){
                                    IntentUtil.redirectToNextActivity(BindSchoolActivity.this, MainActivity.class);
                                }
                                finish();
                            }
                        }

                    }

                    @Override
                    public void onFailed(String msg) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SchoolEntity entity) {
        // Null events are ignored; a later event replaces the earlier school and its id.
        if (entity != null) {
            tvSchool.setText(entity.getReal_name());
            schoolId = entity.getId();
        }
    }

    /**
     * Sets options1Items to the parsed provinces and, for each province, appends one city-name
     * list to options2Items and one list of area lists to options3Items, keeping the three lists
     * aligned by index.
     */
    private void initJsonData() {
        GetJsonDataUtil mGetJsonDataUtil = new GetJsonDataUtil();
        ArrayList<AreaProvEntity> provinceList = parseData(mGetJsonDataUtil.getJson(this, "province.json"));
        options1Items = provinceList;
        for (int i = 0; i < provinceList.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            for (int c = 0; c < provinceList.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = provinceList.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (provinceList.get(i).getCityList().get(c).getArea() == null
                        || provinceList.get(i).getCityList().get(c).getArea().size() == 0) {
                    city_AreaList.add("");
                } else {
                    city_AreaList.addAll(provinceList.get(i).getCityList().get(c).getArea());
                }
                province_AreaList.add(city_AreaList);//添加该城市所有地区数据
            }
            options2Items.add(cityList);/*添加城市列表数据*/
            options3Items.add(province_AreaList);/*添加地区列表数据*/
        }
    }

    /**
     * Turns a JSON array of province objects into entities with Gson, one element at a time. Any
     * exception, such as input that is not an array or an element that is not an object, is
     * printed and the provinces parsed so far are returned, so a broken file gives a shorter or
     * empty list and a shorter or empty picker.
     */
    public ArrayList<AreaProvEntity> parseData(String result) {
        ArrayList<AreaProvEntity> provinceList = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                AreaProvEntity entity = gson.fromJson(data.optJSONObject(i).toString(), AreaProvEntity.class);
                provinceList.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provinceList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
