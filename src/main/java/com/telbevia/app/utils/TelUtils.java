/*
 * Static checks for form input: the phone number and digit patterns, the password length and
 * allowed characters, and emoji detection. Two Android helpers sit beside them. One shows a
 * confirm dialog before opening the dialer. The other asks for the camera and storage permissions,
 * and the answer goes to the activity's onRequestPermissionsResult with request code 100.
 */
package com.telbevia.app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import com.telbevia.app.Constant;

public class TelUtils {

    private static final int REQUEST_PERMISSIONS = 100;

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobile(String mobile) {
        // "13800000009" passes. "1380000000" has only ten digits and fails.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * Digits only.
     */
    public static boolean isNumber(String str) {
        return str != null && str.matches("\\d+");
    }

    /**
     * 6-20 characters, no semicolon (half or full width) and no spaces.
     */
    public static boolean isPwdRight(String pwd) {
        // The bounds come from Constant, so changing the allowed length happens there. Null is
        // rejected before any length is read.
        if (pwd == null || pwd.length() < Constant.pwdMinLength || pwd.length() > Constant.pwdMaxLength) {
            return false;
        }
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            // Both space checks are needed. isWhitespace misses non-breaking spaces, and
            // isSpaceChar catches them.
            if (c == ';' || c == '；' || Character.isWhitespace(c) || Character.isSpaceChar(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the text holds a surrogate pair (most emoji) or a common symbol/dingbat.
     */
    public static boolean containsEmoji(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isSurrogate(c)
                    || (c >= 0x2300 && c <= 0x23FF)
                    || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF)
                    || c == 0x200D || c == 0x20E3 || c == 0xFE0F) {
                return true;
            }
        }
        return false;
    }

    public static void callPhoneDialog(final Context context, final String tel) {
        new AlertDialog.Builder(context)
                .setMessage("拨打 " + tel + "?")
                .setNegativeButton("取消", null)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only opens the dialer with the number filled in, so no
                        // call-phone permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        context.startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Asks for the camera and storage permissions.
     */
    public static void getPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
    }
}
