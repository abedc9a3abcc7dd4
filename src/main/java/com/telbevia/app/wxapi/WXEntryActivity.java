/*
 * Reuses WXPayActivity unchanged as the entry activity in this wxapi package.
 */
package com.telbevia.app.wxapi;

import com.pay.pay.WXPayActivity;

public class WXEntryActivity extends WXPayActivity {
}
