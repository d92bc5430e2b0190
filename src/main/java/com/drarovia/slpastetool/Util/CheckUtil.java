/*
 * Answers permission questions for the overlay window, writing system settings, notifications and
 * a vendor-specific op, mostly by calling hidden AppOpsManager methods through reflection, and
 * opens the overlay permission screen. The checks are static and independent of each other. They
 * differ in what a reflection failure means: checkOp reports allowed, while checkNotic and
 * checkXiaoMiOP report denied.
 */
package com.drarovia.slpastetool.Util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.drarovia.slpastetool.AD.MyApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 后台弹窗权限相关
 */
public class CheckUtil {
    /**
     * Names looked up by reflection on AppOpsManager: the field that holds the notification op
     * code, and the method that checks an op without throwing.
     */
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";


    /**
     * 检测是否有后台弹窗权限
     *
     * @param context 上下文
     * @return 是否允许
     */
    public static boolean checkOp(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // The hidden checkOp(op, uid, package) method is looked up on the manager's
                // runtime class. Binder.getCallingUid returns this app's own uid when no binder
                // call is in progress.
                Class clazz = Class.forName(manager.getClass().getName());
                Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                //AppOpsManager.OP_SYSTEM_ALERT_WINDOW  24表示 后台弹窗权限
                int result = (int) method.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                //出错时视为允许
                return true;
            }
        }
        // Before KitKat this check is skipped and the permission is taken as granted.
        return true;
    }


    /**
     * 检测是否有修改系统设置的权限
     */
    public static boolean checkSystemSetting(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // The check runs against the application context from MyApp, not against the context
        // argument.
        if (Settings.System.canWrite(MyApp.getContext())) {
            return true;
        }
        return false;
    }

    /**
     * <h3>获取通知权限</h3>
     *
     * @param context 上下文
     * @return 是否允许通知，出错时返回 false
     */
    public static boolean checkNotic(Context context) {
        boolean isSuccess = false;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOp = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotification = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the object passed to get is ignored and the op code is read
            // from the class itself.
            int value = (Integer) opPostNotification.get(Integer.class);
            // Only MODE_ALLOWED counts; ignored, errored or default modes leave isSuccess false.
            isSuccess = ((Integer) checkOp.invoke(appOpsManager, Integer.valueOf(value), Integer.valueOf(uid), pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 去设置界面设置权限
     *
     * @param context 上下文
     */
    public static void gotoFloatPermissionSetting(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            Uri uri = Uri.parse("package:" + context.getPackageName());
            intent.setData(uri);
            // If the screen cannot be opened, for example because no activity handles the action,
            // the error is printed and ignored, so the caller gets no signal.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 反射方式, 检测miui特有的权限 (op 10021)
     *
     * @param context 上下文
     * @return 是否已允许
     */
    public static boolean checkXiaoMiOP(Context context) {

        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = manager.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);

            // Checked against this process's uid and package; a device without this method or op
            // code lands in the catch and reports not allowed.
            int result = (int) method.invoke(manager, 10021, android.os.Process.myUid(), context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;

        } catch (Exception e) {
            return false;
        }
    }
}
