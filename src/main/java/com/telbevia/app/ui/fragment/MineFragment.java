/*
 * Shows the signed-in user's name and avatar from the cached user info, and routes taps to order
 * lists, settings, about, a help web page and WeChat binding. Changing the avatar runs as a chain:
 * tapping the head calls getPhoto, which checks or requests camera and storage permissions. A
 * cropped pick comes back through onActivityResult to uploadAvatar, which passes the server file
 * path to submit, which updates the cached user and redraws via lazyLoad. The fragment registers
 * with EventBus in onCreate and unregisters in onDestroy, and user-change events also trigger
 * lazyLoad.
 */
package com.telbevia.app.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.frame.utils.IntentUtil;
import com.base.frame.utils.XAppUtil;
import com.base.frame.utils.XImageUtils;
import com.base.frame.utils.XToastUtil;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseFragment;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.activity.AboutPlatformActivity;
import com.telbevia.app.ui.activity.AllOrderActivity;
import com.telbevia.app.ui.activity.BindWeChatActivity;
import com.telbevia.app.ui.activity.UserInfoActivity;
import com.telbevia.app.ui.activity.WebLoadActivity;
import com.telbevia.app.ui.entity.FileEntity;
import com.telbevia.app.ui.entity.ItemEvent;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.ui.entity.UserInfoEntity;
import com.telbevia.app.utils.DialogUtils;
import com.telbevia.app.utils.UrlConversionUtils;
import com.telbevia.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment {

    @ViewInject(R.id.iv_head)
    protected ImageView ivHead;
    @ViewInject(R.id.tv_name)
    protected TextView tvName;
    @ViewInject(R.id.bt_collect)
    protected TextView btCollect;
    @ViewInject(R.id.bt_no_pay)
    protected TextView btNoPay;
    @ViewInject(R.id.bt_evaluate)
    protected TextView btEvaluate;
    @ViewInject(R.id.bt_no_send)
    protected TextView btNoSend;
    @ViewInject(R.id.bt_send)
    protected TextView btSend;
    @ViewInject(R.id.bt_custom)
    protected RelativeLayout btCustom;
    @ViewInject(R.id.bt_bind_wechat)
    protected RelativeLayout btBindWeChat;
    @ViewInject(R.id.bt_all_order)
    protected RelativeLayout btAllOrder;
    @ViewInject(R.id.bt_about)
    protected RelativeLayout btAbout;
    @ViewInject(R.id.bt_set)
    protected RelativeLayout btSet;

    @ViewInject(R.id.bt_finish)
    private TextView btFinish;

    /**
     * Shared by all navigation cases; each click overwrites it with a fresh Bundle, so it only
     * ever holds the extras of the last tap.
     */
    private Bundle bundle;

    public MineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check keeps a re-created
        // fragment from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void lazyLoad() {
        UserInfoEntity userInfo = UserInfoUtils.getUserInfo();
        if (userInfo != null) {
            tvName.setText(userInfo.getUser_name());
        }
        // Example: an avatar of "" or a missing user shows the default image. A stored relative
        // path is turned into an absolute URL and loaded as a circle, with the default image as
        // placeholder.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAvatar())) {
            ivHead.setImageResource(R.mipmap.img_touxiang);
        } else {
            XImageUtils.loadCircle(getActivity(), UrlConversionUtils.getAbsoluteImgUrl(userInfo.getAvatar()), ivHead, R.mipmap.img_touxiang);
        }
    }

    /**
     * xUtils routes clicks on all twelve listed ids into this one private method.
     */
    @Event(value = {R.id.iv_head, R.id.bt_all_order, R.id.bt_no_pay, R.id.bt_no_send, R.id.bt_send, R.id.bt_collect,
            R.id.bt_evaluate, R.id.bt_set, R.id.bt_about, R.id.bt_custom, R.id.bt_finish, R.id.bt_bind_wechat}, type = View.OnClickListener.class)
    private void onClick(View view) {
        // The network check runs before every tap, including local screens such as about or
        // settings. With no network, nothing opens and only the dialog appears.
        if (!XAppUtil.isNetworkAvailable(getActivity())) {
            DialogUtils.showNetWorkDialog(getActivity());
            return;
        }
        // Each order button sends a title and a state code string to AllOrderActivity:
        // bt_all_order "0", bt_no_pay "1", bt_no_send "2", bt_evaluate "3", bt_collect "6",
        // bt_finish "7", bt_send "8".
        switch (view.getId()) {
            case R.id.bt_set:
                IntentUtil.redirectToNextActivity(getActivity(), UserInfoActivity.class);
                break;
            case R.id.iv_head:
                getPhoto();
                break;
            case R.id.bt_custom:
                // WebLoadActivity receives the page address under "url" and the server action name
                // under "action".
                bundle = new Bundle();
                bundle.putString("url", "https://www.api-host.example/tools/app.ashx/GetCaoZuoShuoMing");
                bundle.putString("title", "客户功能");
                bundle.putString("action", "GetCaoZuoShuoMing");
                IntentUtil.redirectToNextActivity(getActivity(), WebLoadActivity.class, bundle);
                break;
            // bt_collect opens the order list with state "6", not a separate screen.
            case R.id.bt_collect:
                bundle = new Bundle();
                bundle.putString("title", "退款");
                bundle.putString("state", "6");
                IntentUtil.redirectToNextActivity(getActivity(), AllOrderActivity.class, bundle);
                break;
            case R.id.bt_no_pay:
                bundle = new Bundle();
                bundle.putString("title", "待付款");
                bundle.putString("state", "1");
                IntentUtil.redirectToNextActivity(getActivity(), AllOrderActivity.class, bundle);
                break;
            case R.id.bt_evaluate:
                bundle = new Bundle();
                bundle.putString("title", "待评价");
                bundle.putString("state", "3");
                IntentUtil.redirectToNextActivity(getActivity(), AllOrderActivity.class, bundle);
                break;
            case R.id.bt_no_send:
                bundle = new Bundle();
                bundle.putString("title", "待发货");
                bundle.putString("state", "2");
                IntentUtil.redirectToNextActivity(getActivity(), AllOrderActivity.class, bundle);
                break;
            case R.id.bt_send:
                bundle = new Bundle();
                bundle.putString("title", "待收货");
                bundle.putString("state", "8");
                IntentUtil.redirectToNextActivity(getActivity(), AllOrderActivity.class, bundle);
                break;
            case R.id.bt_all_order:
                bundle = new Bundle();
                bundle.putString("title", "全部订单");
                bundle.putString("state", "0");
                IntentUtil.redirectToNextActivity(getActivity(), AllOrderActivity.class, bundle);
                break;
            case R.id.bt_finish:
                bundle = new Bundle();
                bundle.putString("title", "已完成");
                bundle.putString("state", "7");
                IntentUtil.redirectToNextActivity(getActivity(), AllOrderActivity.class, bundle);
                break;
            case R.id.bt_about:
                IntentUtil.redirectToNextActivity(getActivity(), AboutPlatformActivity.class);
                break;
            case R.id.bt_bind_wechat:
                IntentUtil.redirectToNextActivity(getActivity(), BindWeChatActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the picker's request code is handled; any other code falls through untouched.
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择
                if (resultCode == Activity.RESULT_OK) {
                    // getPhoto allows one selection, so the loop normally runs once. Only items
                    // with a cropped file are uploaded, using the crop path rather than the
                    // original.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null) {
                        for (LocalMedia media : selectList) {
                            if (media.isCut()) {
                                uploadAvatar(media.getCutPath());
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the cropped file to UpLoadFile. On status 1 it hands the server-side path to submit
     * under the key "avatar"; any other status shows the server message. An unparseable (null)
     * response and network failures show nothing, because both failure callbacks are empty.
     */
    private void uploadAvatar(String path) {
        HttpUtils.uploadFile(getActivity(), "https://www.api-host.example/tools/app.ashx/UpLoadFile", path, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                FileEntity data = new Gson().fromJson(result, new TypeToken<FileEntity>() {
                }.getType());
                if (data != null && data.getStatus() == 1) {
                    submit("avatar", data.getPath());
                } else if (data != null) {
                    XToastUtil.showToast(getActivity(), data.getMsg());
                }
            }

            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends one user_edit field plus the user id. It requires a cached user, because the id is
     * read without a null check.
     */
    private void submit(final String key, final String value) {
        HttpRequestParams params = new HttpRequestParams("https://www.api-host.example/tools/app.ashx/user_edit");
        params.addBodyParameter(key, value);
        params.addBodyParameter("id", UserInfoUtils.getUserInfo().getId());
        params.addBodyParameter("action", "user_edit");
        HttpUtils.post(getActivity(), params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData resultData = new Gson().fromJson(result, new TypeToken<ResultData>() {
                }.getType());
                // On status 1 the value is stored as the avatar whatever the key is. This matches
                // the only caller, which always passes "avatar".
                if (resultData.getStatus() == 1) {
                    UserInfoEntity userInfo = UserInfoUtils.getUserInfo();
                    if (userInfo != null) {
                        userInfo.setAvatar(value);
                        UserInfoUtils.cacheUserInfo(userInfo);
                    }
                }
                // The header is redrawn and the server message shown whatever the status, so a
                // rejected edit still refreshes the view with the unchanged cache.
                lazyLoad();
                XToastUtil.showToast(getActivity(), resultData.getMsg());


            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Delivered on the main thread, so lazyLoad can touch views directly. Only an event with both
     * the ACTIVITY_USER activity and the ACTION_USER action refreshes; any other ItemEvent is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemEvent event) {
        if (event != null) {
            if (event.getActivity() == ItemEvent.ACTIVITY.ACTIVITY_USER && event.getAction() == ItemEvent.ACTION.ACTION_USER) {
                lazyLoad();
            }
        }
    }

    /**
     * Both permissions must already be granted to open the picker. If either is missing, both are
     * requested with code 100, and onRequestPermissionsResult calls this method again once both
     * are granted.
     */
    private void getPhoto() {
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            // Configures a single-image pick with a camera option and a square 300 by 300 circular
            // crop. Because cropping is enabled, the result reaches onActivityResult with isCut
            // set and a crop path to upload.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)// 主题样式
                    .isCamera(true) // 是否显示拍照按钮
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4) // 每行显示个数
                    .previewImage(false) // 是否可预览图片
                    .enableCrop(true) // 是否裁剪
                    .compress(true) // 是否压缩
                    .cropWH(300, 300)// 裁剪宽高
                    .circleDimmedLayer(true) // 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .withAspectRatio(5, 5)// 裁剪宽高比
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .rotateEnabled(false) // 裁剪是否可旋转图片
                    .scaleEnabled(false)// 裁剪是否可放大缩小图片
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0) {
            if (ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    ||
                    ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    ) {
                XToastUtil.showToast(getActivity(), "请同时打开相机/存储权限");
            } else {
                getPhoto();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
