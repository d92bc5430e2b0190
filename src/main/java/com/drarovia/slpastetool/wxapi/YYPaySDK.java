package com.drarovia.slpastetool.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drarovia.slpastetool.AD.MyApp;
import com.drarovia.slpastetool.Util.LayoutDialogUtil;

/**
 * Stand-in for the billing and sign-in SDK: no payment or sign-in service is part of this build.
 * It answers unpaid and signed out. A session is stored only by {@link #setSession}, which only
 * tests call; the getters read that stored session.
 */
public class YYPaySDK {

    private static final String SP_NAME = "yy_pay_session";
    private static final YYPaySDK INSTANCE = new YYPaySDK();
    /**
     * Application context only, so no activity is held; null until init.
     */
    private Context mContext;

    public static YYPaySDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Returns true after starting LoginActivity when no session is stored, false when signed in.
     */
    public boolean checkLogin(Activity activity) {
        // A missing or empty session id counts as signed out.
        if (TextUtils.isEmpty(getSessionID(activity))) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return true;
        }
        return false;
    }

    /** Clears the stored session. */
    public void loginOut() {
        // Falls back to MyApp's context when init was not called; clear removes every key in this
        // file, including vip.
        sp(mContext != null ? mContext : MyApp.getContext()).edit().clear().commit();
    }

    /** Hands on to LayoutDialogUtil.showSureDialog with the same parameters. */
    public void showSureDialog(Context context, boolean isOutSide, String title, String content,
                               boolean isRed, boolean isCenter, String cancel, String sure,
                               final OnResultClickListener listener) {
        LayoutDialogUtil.showSureDialog(context, isOutSide, title, content, isRed, isCenter, cancel, sure,
                isSure -> {
                    if (listener != null) {
                        listener.result(isSure);
                    }
                });
    }

    public interface OnResultClickListener {
        void result(boolean isSure);
    }

    public static boolean getVip(Context context) {
        // The defaults match a signed-out user: not vip and empty strings.
        return sp(context).getBoolean("vip", false);
    }

    public static String getSessionID(Context context) {
        return sp(context).getString("session_id", "");
    }

    public static boolean getLoginByWx(Context context) {
        return sp(context).getBoolean("by_wx", false);
    }

    public static String getWxNickName(Context context) {
        return sp(context).getString("wx_nick_name", "");
    }

    public static String getWxImg(Context context) {
        return sp(context).getString("wx_img", "");
    }

    public static String getOffTime(Context context) {
        return sp(context).getString("off_time", "");
    }

    /** Stores a session. Used only by tests; nothing in the app calls it. */
    public static void setSession(Context context, String sessionId, boolean vip, String offTime,
                                  boolean byWx, String nickName, String img) {
        // All fields go in one edit and one commit, so readers see the whole session at once.
        sp(context).edit().putString("session_id", sessionId).putBoolean("vip", vip)
                .putString("off_time", offTime).putBoolean("by_wx", byWx)
                .putString("wx_nick_name", nickName).putString("wx_img", img).commit();
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
