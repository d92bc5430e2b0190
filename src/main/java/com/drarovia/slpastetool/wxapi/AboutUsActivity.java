package com.drarovia.slpastetool.wxapi;

import android.os.Bundle;

import com.drarovia.slpastetool.Activity.BaseActivity;

/**
 * About us: the app's name (its application label) and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The label comes from the manifest, so the shown name follows the app's label and locale.
        String name = getApplicationInfo().loadLabel(getPackageManager()).toString();
        PlainScreen.show(this, "关于我们", name, "版本：" + PhoneUtil.getVersion());
    }
}
