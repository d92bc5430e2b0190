package com.drarovia.slpastetool.wxapi;

import android.os.Bundle;

import com.drarovia.slpastetool.Activity.BaseActivity;

/**
 * Stand-in for the account deletion screen: account deletion is a service that is not part of this
 * build.
 */
public class DelUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only shows the text; no account call is made here.
        PlainScreen.show(this, "注销账号", "账号注销是一项服务，不包含在本版本中。");
    }
}
