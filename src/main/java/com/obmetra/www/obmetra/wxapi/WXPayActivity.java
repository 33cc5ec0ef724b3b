/*
 * Declares an activity whose onCreate only calls the superclass and sets no content.
 */
package com.obmetra.www.obmetra.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXPayActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
