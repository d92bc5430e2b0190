package com.drarovia.slpastetool.wxapi;

import android.os.Bundle;

import com.drarovia.slpastetool.Activity.BaseActivity;

/**
 * Stand-in for the VIP payment screen: payment is a service that is not part of this build.
 */
public class PayVIPActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only shows the text; no payment call is made here.
        PlainScreen.show(this, "开通会员", "会员支付是一项服务，不包含在本版本中。");
    }
}
