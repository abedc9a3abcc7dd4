/*
 * Wraps xUtils POST requests with a connectivity check, one-minute timeouts and error mapping,
 * handing results to an HttpResponseCallBack. Both post overloads check the network, apply
 * timeouts through setDefaultHeader, then send. Success passes the raw body through, errors go
 * through httpExceptionHandler, and the library's finish callback forwards onFinished. The Dialog
 * overload also shows the dialog for the request's duration and toasts the server's msg when
 * status is not 1. uploadFile builds the body and reuses the boolean overload.
 */
package com.telbevia.app.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.base.frame.utils.XAppUtil;
import com.base.frame.utils.XToastUtil;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.utils.DialogUtils;

import java.io.File;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.x;

/**
 * 封装网络底层请求
 */

public class HttpUtils {

	/**
	 * External storage root with a separator appended, computed once when the class loads.
	 */
	private static final String BASE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator;

	public static void post(Context context, HttpRequestParams params, boolean showDialog, final HttpResponseCallBack callBack) {
		// With showDialog false the offline check is skipped and the request is still sent,
		// leaving any failure to onError.
		if (!XAppUtil.isNetworkAvailable(context) && showDialog) {
			DialogUtils.showNetWorkDialog(context);
			// Returning here calls none of callBack's methods, not even onFinished.
			return;  //如果设置了要显示network dialog的话 就在这里就结束
		}
		setDefaultHeader(params);

		x.http().post(params, new Callback.CommonCallback<String>() {
			/**
			 * 请求成功后回调
			 */
			@Override
			public void onSuccess(String result) {
				Log.d("tag", "返回数据: " + result);
				callBack.onSuccess(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				httpExceptionHandler(context, ex, callBack);
			}

			/**
			 * 请求完成后回调  不管是否请求失败都会调
			 */
			@Override
			public void onFinished() {
				callBack.onFinished();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}
		});
	}

	/**
	 * 请求期间显示dialog，返回状态不为1时提示返回的msg
	 */
	public static void post(final Context context, HttpRequestParams params, final Dialog dialog, final HttpResponseCallBack callBack) {
		// This check applies whatever the dialog; an early return skips the dialog and every
		// callback.
		if (!XAppUtil.isNetworkAvailable(context)) {
			DialogUtils.showNetWorkDialog(context);
			return;
		}
		if (dialog != null)
			dialog.show();
		setDefaultHeader(params);
		x.http().post(params, new Callback.CommonCallback<String>() {
			/**
			 * 请求成功后回调
			 */
			@Override
			public void onSuccess(String result) {
				Log.d("result", "返回数据: " + result);
				ResultData resultData;
				try {
					resultData = new ResultData();
					JSONObject object = new JSONObject(result);
					// A missing status yields 0 from optInt, which is not 1, so the msg toast is
					// shown.
					resultData.setStatus(object.optInt("status"));
					resultData.setMsg(object.optString("msg"));
					if(resultData.getStatus() != 1) {
						XToastUtil.showToast(context, resultData.getMsg());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Unparseable JSON is only logged; the body still reaches onSuccess whatever its
				// status, so callers must check it themselves.
				callBack.onSuccess(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				httpExceptionHandler(context, ex, callBack);
			}

			/**
			 * 请求完成后回调  不管是否请求失败都会调
			 */
			@Override
			public void onFinished() {
				// Dismissing here covers success and error alike, since the library calls
				// onFinished after either.
				if (dialog != null)
					dialog.dismiss();
				callBack.onFinished();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}
		});
	}


	public static void uploadFile(Context context, String url, String filePath,
								  HttpResponseCallBack callBack) {
		if (!XAppUtil.isNetworkAvailable(context)) {
			DialogUtils.showNetWorkDialog(context);
			return;
		}
		HttpRequestParams params = new HttpRequestParams(url);
		File f = new File(filePath);
		params.addBodyParameter("fileValue", f);
		params.addBodyParameter("action", "UpLoadFile");
		// filePath doubles as the name field, so the full local path is sent, not just the file
		// name.
		params.addBodyParameter("name", filePath);
		post(context, params, true, callBack);
	}


	private static void setDefaultHeader(HttpRequestParams params) {
		// Both values are milliseconds: 60000 allows one minute to connect and one to read.
		params.setConnectTimeout(60000);
		params.setReadTimeout(60000);
	}


	private static void httpExceptionHandler(Context context, Throwable ex, HttpResponseCallBack httpCallBack) {
		//判断具体的异常
		HttpException httpEx = ex instanceof HttpException ? (HttpException) ex : new HttpException(0, ex.getMessage());
		//返回码的判断
		int code = httpEx.getCode();
		// The host check uses the original ex; in this branch onFailed is never called, only the
		// network dialog appears.
		if (ex instanceof UnknownHostException) {
			if (context != null) {
				DialogUtils.showNetWorkDialog(context);
			}
		} else if (code >= 400 && code < 500) {
			httpCallBack.onFailed("抱歉，客户端错误，请稍后重试！");
		} else {
			httpCallBack.onFailed("抱歉，服务端错误，请稍后重试！");
		}
	}
}
