/*
 * Loads the home purchase screen in a chain of requests. lazyLoad resolves a factory from the
 * user's linked school id, sets the single banner image and calls getHomeData. getHomeData fetches
 * the notice list and the factory info in parallel, shows their titles and posts both as sticky
 * EventBus events. The first notice's id then drives getTong, which fills the goods grid and may
 * show a notice dialog. Pull-to-refresh reruns the whole chain, and load-more does nothing.
 */
package com.telbevia.app.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.frame.pager.XSlidingPlayView;
import com.base.frame.utils.IntentUtil;
import com.base.frame.utils.SystemBarTintManager;
import com.base.frame.utils.XImageUtils;
import com.base.frame.weigt.XGridViewForScrollView;
import com.base.frame.weigt.recycle.XDefRefreshLoadView;
import com.base.frame.weigt.recycle.XRefreshLayout;
import com.telbevia.app.Constant;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseFragment;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.DataFactory;
import com.telbevia.app.ui.activity.WebLoadActivity;
import com.telbevia.app.ui.entity.FactoryEntity;
import com.telbevia.app.ui.entity.FactoryInfoEntity;
import com.telbevia.app.ui.entity.NoticeEntity;
import com.telbevia.app.ui.entity.PurchaseEntity;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.ui.holder.HomeGoodsAdapter;
import com.telbevia.app.utils.DialogUtils;
import com.telbevia.app.utils.SharedCacheUtils;
import com.telbevia.app.utils.UrlConversionUtils;
import com.telbevia.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_purchase)
public class PurchaseFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener {

    @ViewInject(R.id.tv_notice_title)
    private TextView tvNoticeTitle;
    @ViewInject(R.id.tv_csxx)
    private TextView tvCsxx;
    @ViewInject(R.id.mSlidingPlayView)
    protected XSlidingPlayView mXSlidingPlayView;
    @ViewInject(R.id.mGridView)
    protected XGridViewForScrollView mGridView;
    @ViewInject(R.id.swipe_refresh_layout)
    private XRefreshLayout refreshLayout;
    @ViewInject(R.id.statusBar)
    private View statusBar;
    @ViewInject(R.id.bt_notice)
    private LinearLayout btNotice;
    @ViewInject(R.id.bt_factory)
    private LinearLayout btFactory;

    private HomeGoodsAdapter homeGoodsAdapter;
    /**
     * Id of the first notice from the latest GetGongGao response. It stays null until that
     * arrives, so a notice tap before then sends a null "value".
     */
    private String ggid;

    public PurchaseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaches the refresh header view and makes this fragment the listener, so pull gestures
        // reach onRefresh and onLoadMore.
        refreshLayout.setRefreshViewHolder(new XDefRefreshLoadView(getActivity(), false, true));
        refreshLayout.setOnPullLoadMoreListener(this);
        // On KitKat and later, the placeholder statusBar view is sized to the system status bar
        // height and painted white, so the layout reserves that space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            // The cast requires statusBar's parent to be a LinearLayout; any other parent type
            // would throw here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
            layoutParams.height = tintManager.getConfig().getStatusBarHeight();
            statusBar.setLayoutParams(layoutParams);
            statusBar.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void lazyLoad() {
        // Requires cached user info, since its linked school id is read without a null check.
        // Nothing further loads unless the callback's onSuccess runs.
        DataFactory.getCompanyId(getActivity(), UserInfoUtils.getUserInfo().getGuanlianxuexiaoid(), new DataFactory.OnCallbackFactory() {
            @Override
            public void onSuccess(final FactoryEntity factoryEntity) {
                // The data load and the banner are independent; either one can finish first.
                getHomeData(factoryEntity.getId());//按厂家ID加载首页数据
                addImage(factoryEntity.getImg_url());//添加轮播图
            }
        });
    }

    @Event(value = {R.id.bt_notice, R.id.bt_factory}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_notice:
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.api-host.example/tools/app.ashx/Getgonggaourl");
                bundle.putString("title", "公告");
                bundle.putString("value", ggid);
                bundle.putString("params", "ggid");
                bundle.putString("action", "Getgonggaourl");
                IntentUtil.redirectToNextActivity(getActivity(), WebLoadActivity.class, bundle);
                break;
            case R.id.bt_factory:
                Bundle factoryBundle = new Bundle();
                factoryBundle.putString("url", "https://www.api-host.example/tools/app.ashx/Getqiyeurl");
                factoryBundle.putString("title", "生产厂家");
                // The factory page uses the id from UserInfoUtils.getFactoryInfo(), not the
                // factory resolved in lazyLoad.
                factoryBundle.putString("value", UserInfoUtils.getFactoryInfo().getId());
                factoryBundle.putString("params", "qyid");
                factoryBundle.putString("action", "Getqiyeurl");
                IntentUtil.redirectToNextActivity(getActivity(), WebLoadActivity.class, factoryBundle);
                break;
            default:
                break;
        }
    }

    private void addImage(String img_url) {
        // Removes all child views before adding the new image, so each refresh replaces the banner
        // instead of stacking another slide.
        ImageView iv = new ImageView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        XImageUtils.loadRoundImage(getActivity(), UrlConversionUtils.getAbsoluteImgUrl(img_url), iv, R.mipmap.banner, 3);
        mXSlidingPlayView.removeAllViews();
        mXSlidingPlayView.addView(iv);
    }


    /**
     * Fires two requests with no ordering between them, and each callback updates only its own
     * views. The school id is read from cached user info again here.
     */
    private void getHomeData(String id) {
        //获取公告
        HttpRequestParams params = new HttpRequestParams("https://www.api-host.example/tools/app.ashx/GetGongGao");
        params.addBodyParameter("schoolid", UserInfoUtils.getUserInfo().getGuanlianxuexiaoid());
        params.addBodyParameter("cjid", id);
        params.addBodyParameter("action", "GetGongGao");
        HttpUtils.post(getActivity(), params, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<List<NoticeEntity>> data = new Gson().fromJson(result, new TypeToken<ResultData<List<NoticeEntity>>>() {
                }.getType());
                // Only the first notice is used. With three notices returned, index 0 is posted,
                // shown and used for goods, and the others are dropped.
                if (data.getStatus() == 1) {
                    if (data.getData() != null) {
                        if (data.getData().size() > 0) {
                            NoticeEntity noticeEntity = data.getData().get(0);
                            if (noticeEntity != null) {
                                // Posted sticky so a subscriber that registers later still
                                // receives the latest notice.
                                EventBus.getDefault().postSticky(noticeEntity);
                                // getTong is given the id directly, so setting ggid after this
                                // call does not affect its requests.
                                getTong(noticeEntity.getId());
                                ggid = noticeEntity.getId();
                                tvNoticeTitle.setText(noticeEntity.getGonggaobiaoti());
                            }
                        }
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

        //获取厂家信息
        HttpRequestParams factoryParams = new HttpRequestParams("https://www.api-host.example/tools/app.ashx/cjjcxx");
        factoryParams.addBodyParameter("qyid", id);
        factoryParams.addBodyParameter("action", "cjjcxx");
        HttpUtils.post(getActivity(), factoryParams, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<FactoryInfoEntity> resultData = new Gson().fromJson(result, new TypeToken<ResultData<FactoryInfoEntity>>() {
                }.getType());
                // With status 1, the data is assumed present, since getReal_name is called on it
                // without a check.
                if (resultData.getStatus() == 1) {
                    EventBus.getDefault().postSticky(resultData.getData());
                    tvCsxx.setText(resultData.getData().getReal_name());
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
     * The parameter shadows the ggid field. Fires two independent requests: the goods list for the
     * notice and the URL for the popup dialog.
     */
    private void getTong(String ggid) {
        //获取公告对应的统购商品
        HttpRequestParams params = new HttpRequestParams("https://www.api-host.example/tools/app.ashx/GetTongGouFromGongGaoId");
        params.addBodyParameter("ggid", ggid);
        params.addBodyParameter("action", "GetTongGouFromGongGaoId");
        HttpUtils.post(getActivity(), params, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<List<PurchaseEntity>> resultData = new Gson().fromJson(result, new TypeToken<ResultData<List<PurchaseEntity>>>() {
                }.getType());
                if (resultData.getStatus() == 1) {
                    // A fresh adapter is built on each success, replacing whatever the grid showed
                    // before.
                    homeGoodsAdapter = new HomeGoodsAdapter(getActivity(), resultData.getData());
                    mGridView.setAdapter(homeGoodsAdapter);
                }
            }

            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onFinished() {

            }
        });

        //获取通购公告弹框
        HttpRequestParams noticeParams = new HttpRequestParams("https://www.api-host.example/tools/app.ashx/Getgonggaourl");
        noticeParams.addBodyParameter("ggid", ggid);
        noticeParams.addBodyParameter("action", "Getgonggaourl");
        HttpUtils.post(getActivity(), noticeParams, false, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // The dialog appears only when "url" is non-empty and the NOTIC_SHOW
                    // preference is true, and an unset preference counts as true. Malformed JSON
                    // is printed and otherwise ignored.
                    if (!TextUtils.isEmpty(object.optString("url")) && SharedCacheUtils.get(Constant.NOTIC_SHOW, true)) {
                        DialogUtils.showNoticeDialog(getActivity(), object.optString("url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    @Override
    public void onRefresh() {
        lazyLoad();
    }

    @Override
    public boolean onLoadMore() {
        return false;
    }
}
