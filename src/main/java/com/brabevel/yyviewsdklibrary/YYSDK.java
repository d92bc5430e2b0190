// Replacement of the maker's view library (com.brabevel.yyviewsdklibrary), written from its callers.
package com.brabevel.yyviewsdklibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.security.MessageDigest;

/** Entry point of the view library: app context, signature check, library lists, toasts. */
public class YYSDK {
    private static final YYSDK INSTANCE = new YYSDK();
    /**
     * The Application, so the reference outlives any activity.
     */
    private static Application sApp;

    /** The third-party libraries the app carries: name, provider, what it is used for. */
    private static final String[][] LIBS = {
            {"AndroidX AppCompat", "Google", "界面基础组件（标题栏、开关、对话框样式）"},
            {"AndroidX DrawerLayout", "Google", "首页侧滑菜单"},
            {"AndroidX SwipeRefreshLayout", "Google", "剪切板列表下拉刷新"},
            {"Glide", "Bumptech", "加载并显示本地图片"},
            {"EventBus", "greenrobot", "应用内部的消息传递"},
            {"Gson", "Google", "解析服务器返回的JSON数据"},
            {"fastjson", "Alibaba", "文字识别结果的JSON转换"},
            {"OkHttp", "Square", "与剪切板同步服务器通信"},
            {"ZXing", "ZXing项目", "生成分享链接的二维码"},
            {"Google Play services Tasks", "Google", "文字识别的异步任务接口"},
            {"Tesseract OCR", "Tesseract项目", "在本机识别图片中的文字"},
    };

    public enum YToastEnum {success, warning, err}

    public static YYSDK getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        sApp = application;
    }

    /** The application given to init, or null before init. */
    public static Context getContext() {
        return sApp;
    }

    /**
     * True only when a signing certificate of this package has the SHA-1 or SHA-256 fingerprint
     * that {@code sign} stands for. An empty fingerprint or any failure gives false.
     */
    public boolean isRightSign(SignEnum sign) {
        if (sApp == null || sign == null) return false;
        // Normalised to match hex(): "ab:cd" becomes "ABCD".
        String expected = sign.getFingerprint().replace(":", "").trim().toUpperCase();
        if (expected.isEmpty()) return false;
        // A missing package or digest algorithm lands in the catch and gives false.
        try {
            for (Signature s : signatures(sApp)) {
                byte[] cert = s.toByteArray();
                // Both digests are tried, so either kind of fingerprint works without saying which
                // it is.
                if (expected.equals(hex("SHA-1", cert)) || expected.equals(hex("SHA-256", cert))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static Signature[] signatures(Context ctx) throws PackageManager.NameNotFoundException {
        PackageManager pm = ctx.getPackageManager();
        // GET_SIGNING_CERTIFICATES and SigningInfo exist from API 28 (P); older devices use
        // GET_SIGNATURES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo si = info.signingInfo;
            if (si == null) return new Signature[0];
            // With several signers this takes the current set; with one signer it takes the
            // rotation history, so an older certificate in that lineage also matches.
            Signature[] out = si.hasMultipleSigners() ? si.getApkContentsSigners() : si.getSigningCertificateHistory();
            return out == null ? new Signature[0] : out;
        }
        Signature[] out = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        return out == null ? new Signature[0] : out;
    }

    private static String hex(String algorithm, byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
            // Two upper-case hex digits per byte: 0x0a becomes "0A".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** Third-party sharing list: which personal data goes to the libraries (none) and why each is here. */
    public void jumpShareList(Activity activity) {
        StringBuilder sb = new StringBuilder("本应用不向任何第三方共享您的个人信息。以下第三方库只在本机运行，不收集、不上传个人信息：\n");
        for (String[] lib : LIBS) {
            // Only name and purpose are listed here; the provider in index 1 is left out.
            sb.append("\n").append(lib[0]).append("\n共享信息：无\n使用目的：").append(lib[2]).append("\n");
        }
        showList(activity, "第三方信息共享清单", sb.toString());
    }

    /** SDK list: name, provider and purpose of each third-party library. */
    public void jumpShareSDK(Activity activity) {
        StringBuilder sb = new StringBuilder();
        for (String[] lib : LIBS) {
            sb.append(lib[0]).append("\n提供方：").append(lib[1]).append("\n用途：").append(lib[2]).append("\n\n");
        }
        // trim drops the blank lines after the last entry.
        showList(activity, "第三方SDK清单", sb.toString().trim());
    }

    private static void showList(Activity activity, String title, String msg) {
        // A finishing or null activity cannot host a dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton("我知道了", null).show();
    }

    public static void toast(YToastEnum type, String msg) {
        // A null type throws NullPointerException here.
        switch (type) {
            case success:
                ToastUtil.success(msg);
                break;
            case warning:
                ToastUtil.warning(msg);
                break;
            default:
                ToastUtil.err(msg);
                break;
        }
    }
}
