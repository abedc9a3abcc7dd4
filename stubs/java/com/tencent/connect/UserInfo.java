/*
 * Fetches the profile with a plain HttpURLConnection GET on a new thread, sending the token's
 * access token, app id and open id as query parameters, then posts onComplete or onError (code -2)
 * to the main looper; onCancel is never called.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the QQ SDK's profile request (the QQ SDK is not served): reads get_user_info with the
 * token and answers on the main thread.
 */
public class UserInfo {
    private static final String URL_USER_INFO = "https://openmobile.qq.com/user/get_user_info";
    private QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    final JSONObject json = new JSONObject(read());
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(json);
                        }
                    };
                } catch (IOException | JSONException e) {
                    final UiError error = new UiError(-2, e.getMessage(), null);
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    };
                }
                handler.post(answer);
            }
        }).start();
    }

    private String read() throws IOException {
        String url = URL_USER_INFO
                + "?access_token=" + encode(mToken.getAccessToken())
                + "&oauth_consumer_key=" + encode(mToken.getAppId())
                + "&openid=" + encode(mToken.getOpenId());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
