/*
 * Shows the signed-in user's avatar and sends taps on its rows to the address, mobile, school and
 * password screens, or logs the user out. A new avatar is set in stages. The head row checks the
 * network and selectPhoto checks permissions, or asks for them and retries from
 * onRequestPermissionsResult. The cropped result arrives in onActivityResult, and uploadFile sends
 * the image and passes the returned path to submit. Once the server accepts it, submit writes the
 * path into the cached user and posts an EventBus event. The cached user kept by UserInfoUtils is
 * the state shared across these steps.
 */
package com.telbevia.app.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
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
import com.telbevia.app.Constant;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.base.BaseApp;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.entity.FileEntity;
import com.telbevia.app.ui.entity.ItemEvent;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.ui.entity.UserInfoEntity;
import com.telbevia.app.utils.CramUtils;
import com.telbevia.app.utils.DialogUtils;
import com.telbevia.app.utils.SharedCacheUtils;
import com.telbevia.app.utils.TelUtils;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user)
public class UserInfoActivity extends BaseActivity {
    /**
     * These views are filled by xUtils annotation injection from the ids in each annotation, not
     * by findViewById.
     */
    @ViewInject(R.id.iv_head)
    protected ImageView ivHead;
    @ViewInject(R.id.bt_school)
    protected RelativeLayout btSchool;
    @ViewInject(R.id.bt_pwd)
    protected RelativeLayout btPwd;
    @ViewInject(R.id.bt_exit)
    protected TextView btExit;
    @ViewInject(R.id.bt_head)
    protected RelativeLayout btHead;
    @ViewInject(R.id.bt_address)
    private RelativeLayout btAddress;
    @ViewInject(R.id.bt_mobile)
    private RelativeLayout btMobile;

    private CramUtils cramUtils;
    @Override
    public void getData() {

    }

    @Override
    public void initView() {
        cramUtils = new CramUtils(this);
        // Without a cached user or a stored avatar, the default head image is shown. Otherwise the
        // stored path is made absolute before it is loaded as a round image.
        UserInfoEntity userInfo= UserInfoUtils.getUserInfo();
        if (userInfo!=null&&!TextUtils.isEmpty(userInfo.getAvatar())){
            XImageUtils.loadRoundImage(UserInfoActivity.this, UrlConversionUtils.getAbsoluteImgUrl(userInfo.getAvatar()),ivHead,R.mipmap.img_touxiang);
        }else {
            ivHead.setImageResource(R.mipmap.img_touxiang);
        }
    }


    /**
     * Bound by xUtils to the six row ids listed here. Each id maps to one case below.
     */
    @Event(value = {R.id.bt_address ,R.id.bt_mobile,R.id.bt_school,R.id.bt_pwd,R.id.bt_exit,R.id.bt_head},type = View.OnClickListener.class)
  private void onClick(View v) {
      // Only the school case fills this bundle.
      Bundle bundle;
        switch (v.getId()){
        case R.id.bt_address:
            IntentUtil.redirectToNextActivity(this,AddressActivity.class);
            break;
            case R.id.bt_head:
            // The network is checked for the head row only, because choosing a photo leads
            // straight to an upload.
            if (!XAppUtil.isNetworkAvailable(UserInfoActivity.this)) {
                DialogUtils.showNetWorkDialog(UserInfoActivity.this);
                return;
            }
            selectPhoto();
            break;
            case R.id.bt_mobile:
                IntentUtil.redirectToNextActivity(this, BindMobileActivity.class);
                break;
        case R.id.bt_school:
            // Opens the same binding screen as the splash flow, but with the up_bind_school title.
            bundle=new Bundle();
            bundle.putString("title",getString(R.string.up_bind_school));
            IntentUtil.redirectToNextActivity(UserInfoActivity.this,BindSchoolActivity.class,bundle);
            break;
        case R.id.bt_pwd:
            IntentUtil.redirectToNextActivity(this,ModifyPwdActivity.class);
            break;
            case R.id.bt_exit:
            // Logout clears the cached user, resets the NOTIC_SHOW flag to false and starts the
            // login screen. It then finishes every activity that BaseApp.getActivities() returns.
            UserInfoUtils.clearUserInfo();
                SharedCacheUtils.put(Constant.NOTIC_SHOW,false);
                IntentUtil.redirectToNextActivity(this,LoginActivity.class);
                for (Activity activity : BaseApp.getActivities()){
                   activity.finish();
                }
            break;
    }
    }

    private void selectPhoto(){
        // The picker opens only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted. Otherwise
        // TelUtils.getPermissions asks for them, and the answer comes back through
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED
                &&ActivityCompat.checkSelfPermission(UserInfoActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
            // Images only, with the camera allowed. Exactly one is picked (min and max are both
            // 1), cropped to 300 by 300 at a 5:5 ratio under a circle dim layer, and compressed.
            // The result comes back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
            PictureSelector.create(UserInfoActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .isCamera(true)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .previewImage(false)
                    .enableCrop(true)
                    .compress(true)
                    .cropWH(300,300)
                    .circleDimmedLayer(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .withAspectRatio(5,5)
                    .minimumCompressSize(100)
                    .rotateEnabled(false)
                    .scaleEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }else {
            TelUtils.getPermissions(UserInfoActivity.this);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker request is handled. Any other request code or a
        // cancelled pick is ignored.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            // 图片或者视频选择
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            if (images!=null){
                for (LocalMedia media:images){
                    //如果是裁剪的
                    if (media.isCut()){
                        uploadFile(media.getCutPath());
                    }
                }
            }
        }
    }


    private void uploadFile(final String filePath){
        // The reply is parsed as a FileEntity, and status 1 means the file was stored. The
        // returned path is then shown at once as a circle image and saved to the profile through
        // submit.
        HttpUtils.uploadFile(UserInfoActivity.this, "https://www.shop.example/tools/app.ashx/UpLoadFile", filePath, new HttpResponseCallBack() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                FileEntity fileEntity = gson.fromJson(response, new TypeToken<FileEntity>() {
                }.getType());
                if (fileEntity!=null && fileEntity.getStatus()==1){
                    //设置图片
                    XImageUtils.loadCircleLine(UserInfoActivity.this,fileEntity.getPath(),ivHead,R.mipmap.img_touxiang);
                    submit("avatar",fileEntity.getPath());
                }else if (fileEntity!=null) {
                    XToastUtil.showToast(UserInfoActivity.this, fileEntity.getMsg());
                }

            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }


    /**
     * Posts one field and the current user's id to the edit endpoint. It expects a cached user,
     * because it reads getUserInfo().getId() directly.
     */
    private void submit(String key, final String value) {
        HttpRequestParams params = new HttpRequestParams("https://www.shop.example/tools/app.ashx/user_edit");
        params.addBodyParameter(key, value);
        params.addBodyParameter("id", UserInfoUtils.getUserInfo().getId());
        HttpUtils.post(UserInfoActivity.this, params, true, new HttpResponseCallBack() {

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                ResultData resultData = gson.fromJson(response, new TypeToken<ResultData>() {
                }.getType());
                // On status 1 the value is written as the avatar of the cached user, which matches
                // the one caller here that passes "avatar". The user is then re-cached and an
                // ACTIVITY_USER/ACTION_USER ItemEvent is posted to notify subscribers.
                if (resultData.getStatus()==1){
                    UserInfoEntity userInfoEntity=UserInfoUtils.getUserInfo();
                    if (userInfoEntity!=null){
                        userInfoEntity.setAvatar(value);
                        UserInfoUtils.cacheUserInfo(userInfoEntity);
                        EventBus.getDefault().post(new ItemEvent(ItemEvent.ACTIVITY.ACTIVITY_USER, ItemEvent.ACTION.ACTION_USER));
                    }
                }
                // The server message is shown whatever the status.
                XToastUtil.showToast(UserInfoActivity.this,resultData.getMsg());
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array means the request was interrupted, so nothing is done.
        if (permissions.length > 0) {
            // Both permissions are checked again on the activity rather than read from
            // grantResults. When both are held the photo picker is retried, otherwise a toast asks
            // for camera and storage together.
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED
                    &&ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                selectPhoto();
            }else {
                XToastUtil.showToast(this,"请同时打开相机/存储权限");
            }
        }
    }
}
