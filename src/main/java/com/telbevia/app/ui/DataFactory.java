/*
 * Static helpers, one per backend endpoint. Each builds a HttpRequestParams with a fixed "action"
 * body parameter and posts it through HttpUtils.post with the flag true. Each parses the JSON
 * reply with Gson, mostly into ResultData, and acts only when the status is 1. On success a helper
 * either calls the caller's callback, posts an EventBus event, or shows a toast. Every cart and
 * address helper reads the user id from UserInfoUtils.getUserInfo(), so a logged-in user must be
 * available before calling them. Callers learn of results only through the small callback
 * interfaces declared here, and are never told about failure.
 */
package com.telbevia.app.ui;

import android.app.Activity;
import android.content.Context;

import com.base.frame.utils.XToastUtil;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.entity.FactoryEntity;
import com.telbevia.app.ui.entity.OrderResultEntity;
import com.telbevia.app.ui.entity.PriceEntity;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

public class DataFactory {

    /**
     * Sends the school id and, on success, first caches the returned FactoryEntity through
     * UserInfoUtils and then passes it to the callback, so code in the callback can already read
     * the cached factory info.
     */
    public static void getCompanyId(final Activity activity, String schoolId, final OnCallbackFactory callbackFactory) {
        HttpRequestParams params = new HttpRequestParams("https://www.app-backend.example/tools/app.ashx/GetChangJia");
        params.addBodyParameter("action", "GetChangJia");
        params.addBodyParameter("schoolid", schoolId);
        HttpUtils.post(activity, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                // The anonymous TypeToken subclass keeps the generic argument FactoryEntity at
                // runtime, which Gson needs because of type erasure; a plain ResultData.class
                // would leave data unconverted.
                ResultData<FactoryEntity> resultData = new Gson().fromJson(result, new TypeToken<ResultData<FactoryEntity>>() {
                }.getType());
                // Both conditions must hold: status 1 with a null data field neither caches
                // anything nor calls back.
                if (resultData.getStatus() == 1 && resultData.getData() != null) {
                    //缓存工厂信息
                    UserInfoUtils.cacheFactoryInfo(resultData.getData());
                    callbackFactory.onSuccess(resultData.getData());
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
     * Receives the factory from getCompanyId, only after it has been cached.
     */
    public interface OnCallbackFactory {
        void onSuccess(FactoryEntity factoryEntity);
    }

    /**
     * Adds a quantity of a goods item to the cart; here cId is sent as "cpid". The count travels
     * as a string. No callback is taken, so the only outcome a caller sees is the toast.
     */
    public static void addCarShop(final Context context, String cId, String gId, String count) {
        HttpRequestParams params = new HttpRequestParams("https://www.app-backend.example/tools/app.ashx/cart_goods_add");
        params.addBodyParameter("action", "CartGoodsAdd");
        params.addBodyParameter("cpid", cId);
        params.addBodyParameter("goods_id", gId);
        params.addBodyParameter("quantity", count);
        params.addBodyParameter("uid", UserInfoUtils.getUserInfo().getId());
        HttpUtils.post(context, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData resultData = new Gson().fromJson(result, new TypeToken<ResultData>() {
                }.getType());
                if (resultData.getStatus() == 1) {


                }
                // The server message is toasted for success and failure alike, since this line
                // sits outside the status check.
                XToastUtil.showToast(context, resultData.getMsg());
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
     * Removes one goods entry from the cart, sending cId as "article_id". The callback runs only
     * on status 1; other statuses end silently.
     */
    public static void delGoods(final Context context, String cId, String gId, final OnCallBack onCallBack) {
        HttpRequestParams params = new HttpRequestParams("https://www.app-backend.example/tools/app.ashx/cart_goods_delete");
        params.addBodyParameter("action", "CartGoodsDelete");
        params.addBodyParameter("article_id", cId);
        params.addBodyParameter("goods_id", gId);
        params.addBodyParameter("uid", UserInfoUtils.getUserInfo().getId());
        HttpUtils.post(context, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData resultData = new Gson().fromJson(result, new TypeToken<ResultData>() {
                }.getType());
                if (resultData.getStatus() == 1) {
                    onCallBack.onSuccess();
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
     * Sets the quantity of an existing cart entry, using the same ids as delGoods plus "quantity".
     * The callback fires only on status 1, so callers typically refresh their view there.
     */
    public static void updateGoods(final Context context, String cId, String gId, String count, final OnCallBack onCallBack) {
        HttpRequestParams params = new HttpRequestParams("https://www.app-backend.example/tools/app.ashx/cart_goods_update");
        params.addBodyParameter("action", "CartGoodsUpdate");
        params.addBodyParameter("article_id", cId);
        params.addBodyParameter("goods_id", gId);
        params.addBodyParameter("quantity", count);
        params.addBodyParameter("uid", UserInfoUtils.getUserInfo().getId());
        HttpUtils.post(context, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData resultData = new Gson().fromJson(result, new TypeToken<ResultData>() {
                }.getType());
                if (resultData.getStatus() == 1) {
                    onCallBack.onSuccess();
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
     * Parameterless success signal shared by delGoods, updateGoods, delAddress, defAddress,
     * cleanGoods and carDelShopGoods.
     */
    public interface OnCallBack {
        void onSuccess();
    }

    /**
     * Fetches price info for the goods listed in ids under the entry cId. The reply is parsed
     * straight into PriceEntity instead of ResultData, so its status is a string.
     */
    public static void getGoodsPrice(final Context context, String cId, String ids, final OnResultCallBack onResultCallBack) {
        HttpRequestParams params = new HttpRequestParams("https://www.app-backend.example/tools/app.ashx/GetArticleGoodsInfo");
        params.addBodyParameter("action", "GetArticleGoodsInfo");
        params.addBodyParameter("cpid", cId);
        params.addBodyParameter("ids", ids);
        HttpUtils.post(context, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                PriceEntity priceEntity = new Gson().fromJson(result, new TypeToken<PriceEntity>() {
                }.getType());
                // Status is compared as the string "1"; any other value shows the server message
                // as a toast instead of calling back.
                if (priceEntity.getStatus().equals("1")) {
                    onResultCallBack.onSuccess(priceEntity);
                } else {
                    XToastUtil.showToast(context, priceEntity.getMsg());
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

    public interface OnResultCallBack {
        void onSuccess(PriceEntity entity);
    }

    /**
     * 删除地址
     */
    public static void delAddress(final Context context, String aId, final OnCallBack onCallBack) {
        // The address id aId is sent as "shdzid" together with the user id.
        HttpRequestParams params = new HttpRequestParams("https://www.app-backend.example/tools/app.ashx/user_address_delete");
        params.addBodyParameter("action", "user_address_delete");
        params.addBodyParameter("uid", UserInfoUtils.getUserInfo().getId());
        params.addBodyParameter("shdzid", aId);
        HttpUtils.post(context, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData resultData = new Gson().fromJson(result, new TypeToken<ResultData>() {
                }.getType());
                if (resultData.getStatus() == 1) {
                    onCallBack.onSuccess();
                }
                // Toasted after the callback on success, and on its own on failure, so the user
                // sees the server message either way.
                XToastUtil.showToast(context, resultData.getMsg());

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
     * 设为默认地址
     */
    public static void defAddress(final Context context, String aId, final OnCallBack onCallBack) {
        // Same request shape as delAddress, only the endpoint and action differ; aId again goes in
        // "shdzid".
        HttpRequestParams params = new HttpRequestParams("https://www.app-backend.example/tools/app.ashx/user_address_default");
        params.addBodyParameter("action", "user_address_default");
        params.addBodyParameter("uid", UserInfoUtils.getUserInfo().getId());
        params.addBodyParameter("shdzid", aId);
        HttpUtils.post(context, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData resultData = new Gson().fromJson(result, new TypeToken<ResultData>() {
                }.getType());
                if (resultData.getStatus() == 1) {
                    onCallBack.onSuccess();
                }
                // As in delAddress, the message is toasted after any callback regardless of
                // status.
                XToastUtil.showToast(context, resultData.getMsg());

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
     * 删除购物车中的单个商品
     */
    public static void cleanGoods(final Context context, String cId, String gId, final OnCallBack onCallBack) {
        // Uses the same "CartGoodsDelete" action and body fields as delGoods but a different
        // endpoint path. Unlike delGoods, a non-success status shows the server message.
        HttpRequestParams params = new HttpRequestParams("https://www.app-backend.example/tools/app.ashx/CartGoodsDelete");
        params.addBodyParameter("action", "CartGoodsDelete");
        params.addBodyParameter("uid", UserInfoUtils.getUserInfo().getId());
        params.addBodyParameter("article_id", cId);
        params.addBodyParameter("goods_id", gId);
        HttpUtils.post(context, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData resultData = new Gson().fromJson(result, new TypeToken<ResultData>() {
                }.getType());
                if (resultData.getStatus() == 1) {
                    onCallBack.onSuccess();
                } else {
                    XToastUtil.showToast(context, resultData.getMsg());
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
     * 购物车清空商品
     */
    public static void cleanAllCarShopGoods(final Context context) {

        // Empties the whole cart for the current user. There is no callback parameter; success is
        // announced on the EventBus instead.
        HttpRequestParams params = new HttpRequestParams("https://www.app-backend.example/tools/app.ashx/CartGoodsClean");
        params.addBodyParameter("action", "CartGoodsClean");
        params.addBodyParameter("uid", UserInfoUtils.getUserInfo().getId());
        HttpUtils.post(context, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData resultData = new Gson().fromJson(result, new TypeToken<ResultData>() {
                }.getType());
                if (resultData.getStatus() == 1) {
                    // An empty OrderResultEntity is posted on the default bus, so every registered
                    // subscriber for that type reacts to a cleared cart.
                    EventBus.getDefault().post(new OrderResultEntity());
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
     * 批量删除购物车商品
     */
    public static void carDelShopGoods(final Context context, String jsonData, final OnCallBack onCallBack) {
        // Deletes several cart entries at once. jsonData is sent unchanged as "jsondata", so the
        // caller must build the payload in the format the server expects.
        HttpRequestParams params = new HttpRequestParams("https://www.app-backend.example/tools/app.ashx/CartGoodsAllDelete");
        params.addBodyParameter("action", "CartGoodsAllDelete");
        params.addBodyParameter("uid", UserInfoUtils.getUserInfo().getId());
        params.addBodyParameter("jsondata", jsonData);
        HttpUtils.post(context, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData resultData = new Gson().fromJson(result, new TypeToken<ResultData>() {
                }.getType());
                if (resultData.getStatus() == 1) {
                    onCallBack.onSuccess();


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


    public interface OnCallBackString {
        void onSuccess(String s);
    }

}
