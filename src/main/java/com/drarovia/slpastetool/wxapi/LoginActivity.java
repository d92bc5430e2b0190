package com.drarovia.slpastetool.wxapi;

import android.os.Bundle;

import com.drarovia.slpastetool.Activity.BaseActivity;

/**
 * Stand-in for the sign-in screen: sign-in is a service that is not part of this build.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only shows the text; checkLogin opens this screen while no session is stored.
        PlainScreen.show(this, "登录", "登录是一项服务，不包含在本版本中。");
    }
}
