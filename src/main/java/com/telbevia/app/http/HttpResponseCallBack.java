/*
 * Callback contract HttpUtils invokes: raw body on success, message on failure, then onFinished.
 */
package com.telbevia.app.http;

public interface HttpResponseCallBack {

	void onSuccess(String result);

	void onFailed(String des);

	void onFinished();

}
