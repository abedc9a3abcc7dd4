/*
 * Reuses WXPayActivity unchanged as the pay entry activity in this wxapi package.
 */
package com.telbevia.app.wxapi;

import com.pay.pay.WXPayActivity;

public class WXPayEntryActivity extends WXPayActivity {
}
