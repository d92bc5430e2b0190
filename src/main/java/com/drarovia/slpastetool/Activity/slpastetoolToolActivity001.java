package com.drarovia.slpastetool.Activity;

import android.os.Bundle;

import com.drarovia.slpastetool.AD.MyApp;
import com.drarovia.slpastetool.Bean.SQL.PasteBean;
import com.drarovia.slpastetool.Bean.SQL.PasteBeanSqlUtil;
import com.drarovia.slpastetool.wxapi.PhoneUtil;
import com.drarovia.slpastetool.wxapi.PlainScreen;

import java.util.List;

/**
 * Debug-build tool screen (opened by a long press on the drawer): shows the device id, the version
 * and the number of rows in the paste table.
 */
public class slpastetoolToolActivity001 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null list counts as zero rows.
        List<PasteBean> pastes = PasteBeanSqlUtil.getInstance().searchAll();
        // getIMEI creates and stores the install id on its first use, so opening this screen can
        // write it.
        PlainScreen.show(this, "调试工具",
                "设备ID：" + PhoneUtil.getIMEI(MyApp.getContext()),
                "版本：" + PhoneUtil.getVersion() + " (" + PhoneUtil.getAPPVersion() + ")",
                "剪贴板记录数：" + (pastes == null ? 0 : pastes.size()));
    }
}
