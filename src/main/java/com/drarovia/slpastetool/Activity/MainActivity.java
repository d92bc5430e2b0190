/*
 * Keeps a clipboard history and shows it on the main screen. Each time the window regains focus,
 * any new clipboard text is saved as a PasteBean row, and saved rows appear in a grid where each
 * can be copied, edited or deleted. A side drawer holds the login and VIP state, the floating-ball
 * switch, settings links, and OCR from the camera or the gallery. onCreate wires the views,
 * registers with EventBus so FreshBean events reload the grid, and onResume reloads the grid and
 * refreshes the permission and account views. OCR runs as permission, picker, crop, recognition,
 * then OCRTextActivity, which reads the text from DataUtil.ocrResult.
 */
package com.drarovia.slpastetool.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.example.yyfloatviewlibrary.YYFloatViewSDK;
import com.drarovia.slpastetool.AD.ADSDK;
import com.drarovia.slpastetool.AD.MyApp;
import com.drarovia.slpastetool.AD.OnBasicListener;
import com.drarovia.slpastetool.Bean.FreshBean;
import com.drarovia.slpastetool.Bean.SQL.PasteBean;
import com.drarovia.slpastetool.Bean.SQL.PasteBeanSqlUtil;
import com.drarovia.slpastetool.R;
import com.drarovia.slpastetool.Util.ActivityUtil;
import com.drarovia.slpastetool.Util.DataUtil;
import com.drarovia.slpastetool.Util.DebugUtli;
import com.drarovia.slpastetool.Util.EditDialogUtil;
import com.drarovia.slpastetool.Util.LayoutDialogUtil;
import com.drarovia.slpastetool.Util.LogUtil;
import com.drarovia.slpastetool.Util.RandomUtil;
import com.drarovia.slpastetool.Util.TimeUtils;
import com.drarovia.slpastetool.wxapi.AboutUsActivity;
import com.drarovia.slpastetool.wxapi.DelUserActivity;
import com.drarovia.slpastetool.wxapi.HttpUtilXYPro;
import com.drarovia.slpastetool.wxapi.LoginActivity;
import com.drarovia.slpastetool.wxapi.PayVIPActivity;
import com.drarovia.slpastetool.wxapi.PhoneUtil;
import com.drarovia.slpastetool.wxapi.YYPaySDK;
import com.brabevel.yychosesdk.SDK.YYChoseSDK;
import com.brabevel.yychosesdk.models.album.entity.Photo;
import com.brabevel.yycutsdklibrary.SDK.YYCutSDK;
import com.brabevel.yymlocrlibrary.SDK.OCRSDK;
import com.brabevel.yymlocrlibrary.SDK.OnOcrListener;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.SignEnum;
import com.brabevel.yyviewsdklibrary.View.MyNameDetailView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views registered with setOnClickListener(this) in initView are handled by the switch in onClick.
 * The drawer rows get their own listeners in initSetting instead.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private TitleBarView mIdTitleBar;
    private TextView mIdTipMsg;
    private LinearLayout mIdLeft;
    private DrawerLayout mIdDrawlayout;
    private SwitchCompat mIdFrontSwitch;
    private LinearLayout mIdGdtLayout;
    private ImageView mIdUserIdCopy;
    private TextView mIdUserName;
    private TextView mIdUserId;
    private LinearLayout mIdUserIdLayout;
    private MyNameDetailView mIdLoginOut;
    private MyNameDetailView mIdDelUser;
    private RelativeLayout mIdVipLayout;
    private LinearLayout mIdLoginLayout;
    private LinearLayout mIdFloatLayout;
    private TextView mIdOfftime;
    private RoundedImageView mImgUserLogo;
    private ImageView mIdVipYes;
    private MyNameDetailView mIdBtQuetion;
    private MyNameDetailView mIdBtUpdate;
    private MyNameDetailView mIdBtShare;
    private MyNameDetailView mIdServer;
    private View mIdServerLine;
    private MyNameDetailView mIdPrivate;
    private TextView mIdBtExit;
    private MyNameDetailView mIdAboutUs;
    private ScrollView mIdScrollvewi;
    /**
     * Shared by every web-page launch; each click overwrites it before calling startActivity.
     */
    private Intent mIntent;
    private LinearLayout mIdOpLayout;
    private String[] mTitleArray;
    // 列表
    private LinearLayout mIdEmpty;
    private GridView mIdGridview;
    // 多功能按钮布局
    private TextView mBtStart;
    private LinearLayout mBtOcrCamera;
    private LinearLayout mBtOcrPhoto;
    private MyNameDetailView mBtShareList;
    private MyNameDetailView mBtShareSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mian_pro);
        // initView must run before initSetting, because initSetting dereferences the view fields
        // that initView assigns.
        initView();
        initSetting();
        // The isRegistered guard keeps EventBus from throwing if this instance is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initFirstData();
        // Release builds check the app signature through YYSDK against SignEnum.drarovia and exit
        // the app if it does not match. Debug builds skip the check.
        if (!DebugUtli.isDebugVersion(MyApp.getContext()) && !YYSDK.getInstance().isRightSign(SignEnum.drarovia)) {
            MyApp.getInstance().exit();
        }
        // The floating ball is shown only when both the overlay permission is granted and the
        // stored show-ball preference is on.
        if (YYPerUtils.hasOp() && DataUtil.getShowBall(MyApp.getContext())) {
            MyApp.getInstance().showFloatView();
            YYFloatViewSDK.getInstance().show("locationMove");
        }
        // Only in debug builds, a long press on the drawer panel opens the tool activity.
        if (DebugUtli.isDebugVersion(MyApp.getContext())) {
            mIdLeft.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActivityUtil.skipActivity(MainActivity.this, slpastetoolToolActivity001.class);
                    return true;
                }
            });
        }

    }

    @Override
    protected void onResume() {
        // The grid is reloaded on every resume, so rows saved while another screen was on top show
        // up here.
        super.onResume();
        showListView();
        // The hint row that explains how to enable the background pop-up permission is hidden once
        // that permission is granted.
        if (YYPerUtils.hasBgOp()) {
            mIdOpLayout.setVisibility(View.GONE);
        } else {
            mIdOpLayout.setVisibility(View.VISIBLE);
        }
        // Re-syncs the switch with the stored preference, which the float-layout row or other
        // screens may have changed.
        mIdFrontSwitch.setChecked(DataUtil.getShowBall(MyApp.getContext()));
        // When ADSDK.mIsGDT is set, the mIdGdtLayout block replaces every login control and no
        // account request is made. Otherwise the login controls show and getUserData loads the
        // account.
        if (ADSDK.mIsGDT) {
            mIdGdtLayout.setVisibility(View.VISIBLE);
            mIdLoginLayout.setVisibility(View.GONE);
            mIdLoginOut.setVisibility(View.GONE);
            mIdDelUser.setVisibility(View.GONE);
        } else {
            mIdGdtLayout.setVisibility(View.GONE);
            mIdLoginLayout.setVisibility(View.VISIBLE);
            mIdLoginOut.setVisibility(View.VISIBLE);
            mIdDelUser.setVisibility(View.VISIBLE);
            getUserData();
        }
    }

    /**
     * Runs only while the first-launch flag is set. It stores the default float position (X 0, Y
     * 300) and alpha 80 off the main thread. The flag is cleared last in the same runnable, so
     * later launches skip this step.
     */
    private void initFirstData() {
        if (DataUtil.getFisrtData(this)) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DataUtil.setlocation(MyApp.getContext(), 0, "X");
                    DataUtil.setlocation(MyApp.getContext(), 300, "Y");
                    DataUtil.setAlpha(MyApp.getContext(), 80);
                    DataUtil.setFisrtData(MyApp.getContext(), false);
                }
            });

        }
    }


    /**
     * Looks up every view and attaches this as the click listener for the OCR, share, start, float
     * and hint views. Any field used later must be assigned here first.
     */
    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdFrontSwitch = findViewById(R.id.id_front_switch);
        mIdFloatLayout = findViewById(R.id.id_float_layout);
        mIdLeft = findViewById(R.id.id_left);
        mIdDrawlayout = findViewById(R.id.id_drawlayout);
        mIdTipMsg = findViewById(R.id.id_tip_msg);
        mIdOpLayout = findViewById(R.id.id_op_layout);
        mIdOpLayout.setOnClickListener(this);
        mIdFloatLayout.setOnClickListener(this);
        mIdFrontSwitch.setOnClickListener(this);
        // The title bar's back icon opens the left drawer instead of leaving, and its menu icon
        // opens AppSettingActivity. Title clicks do nothing.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                mIdDrawlayout.openDrawer(Gravity.LEFT);
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {
                ActivityUtil.skipActivity(MainActivity.this, AppSettingActivity.class);
            }
        });
        // --------------------登录
        mIdGdtLayout = findViewById(R.id.id_gdt_layout);
        mImgUserLogo = findViewById(R.id.img_user_logo);
        mIdUserName = findViewById(R.id.id_user_name);
        mIdUserId = findViewById(R.id.id_user_id);
        mIdUserIdCopy = findViewById(R.id.id_user_id_copy);
        mIdUserIdLayout = findViewById(R.id.id_user_id_layout);
        mIdOfftime = findViewById(R.id.id_offtime);
        mIdVipYes = findViewById(R.id.id_vip_yes);
        mIdLoginLayout = findViewById(R.id.id_login_layout);
        mIdVipLayout = findViewById(R.id.id_vip_layout);
        // --------------设置控件
        mIdBtQuetion = findViewById(R.id.id_bt_quetion);
        mIdBtUpdate = findViewById(R.id.id_bt_update);
        mIdBtShare = findViewById(R.id.id_bt_share);
        mIdServer = findViewById(R.id.id_server);
        mIdServerLine = findViewById(R.id.id_server_line);
        mIdPrivate = findViewById(R.id.id_private);
        mIdAboutUs = findViewById(R.id.id_about_us);
        mIdDelUser = findViewById(R.id.id_del_user);
        mIdLoginOut = findViewById(R.id.id_login_out);
        mIdBtExit = findViewById(R.id.id_bt_exit);
        mIdScrollvewi = findViewById(R.id.id_scrollvewi);
        mIdEmpty = findViewById(R.id.id_empty);
        mIdGridview = findViewById(R.id.id_gridview);
        mBtStart = findViewById(R.id.bt_start);
        mBtStart.setOnClickListener(this);
        // -------------ocr
        mBtOcrCamera = findViewById(R.id.bt_ocr_camera);
        mBtOcrPhoto = findViewById(R.id.bt_ocr_photo);
        mBtOcrCamera.setOnClickListener(this);
        mBtOcrPhoto.setOnClickListener(this);
        // ------------------------------分享
        mBtShareList = findViewById(R.id.bt_share_list);
        mBtShareSdk = findViewById(R.id.bt_share_sdk);
        mBtShareList.setOnClickListener(this);
        mBtShareSdk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The OCR branches return early on failed checks, so nothing after
        // them runs for those taps.
        switch (v.getId()) {
            case R.id.bt_share_list:
                YYSDK.getInstance().jumpShareList(MainActivity.this);
                break;
            case R.id.bt_share_sdk:
                YYSDK.getInstance().jumpShareSDK(MainActivity.this);
                break;
            case R.id.bt_start:
                ActivityUtil.skipActivity(MainActivity.this, PastListActivity.class);
                break;
            case R.id.bt_ocr_camera:
                // Camera OCR stops with a warning toast when isNetworkConnected reports no usable
                // network.
                if (!isNetworkConnected(MyApp.getContext())) {
                    ToastUtil.warning("请先打开网络");
                    return;
                }
                // Users who are neither VIP nor in mIsGDT mode sometimes see an ad first: when
                // RandomUtil.getRandomNum(1, 7) returns 3, cameraOcr runs in the ad callback
                // whatever its finish flag says. Every other case starts cameraOcr at once.
                if (!ADSDK.mIsGDT && !YYPaySDK.getVip(MyApp.getContext())) {
                    int iRandom = RandomUtil.getRandomNum(1, 7);
                    if (iRandom == 3) {
                        ADSDK.getInstance().showAD(MainActivity.this, false, new ADSDK.OnADFinishListener() {
                            @Override
                            public void result(boolean finish) {
                                cameraOcr();
                            }
                        });
                    } else {
                        cameraOcr();
                    }
                } else {
                    cameraOcr();
                }
                break;
            case R.id.bt_ocr_photo:
                if (!isNetworkConnected(MyApp.getContext())) {
                    ToastUtil.warning("请先打开网络");
                    return;
                }
                // Same ad gate as the camera branch, leading to photoOcr instead.
                if (!ADSDK.mIsGDT && !YYPaySDK.getVip(MyApp.getContext())) {
                    int iRandom = RandomUtil.getRandomNum(1, 7);
                    if (iRandom == 3) {
                        ADSDK.getInstance().showAD(MainActivity.this, false, new ADSDK.OnADFinishListener() {
                            @Override
                            public void result(boolean finish) {
                                photoOcr();
                            }
                        });
                    } else {
                        photoOcr();
                    }
                } else {
                    photoOcr();
                }
                break;
            case R.id.id_bt_quetion:

                sendMail();
                break;
            case R.id.id_bt_update:
                openByMarket(this, getPackageName());
                break;
            case R.id.id_bt_exit:
                // Asks for confirmation and exits the app only when the confirm button reports
                // true.
                LayoutDialogUtil.showSureDialog(MainActivity.this,
                        true,
                        "温馨提示",
                        "您是否要退出APP?",
                        true,
                        true,
                        "取消",
                        "确定",
                        new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean toOpenSet) {
                                if (toOpenSet) {
                                    MyApp.getInstance().exit();
                                }
                            }
                        });
                break;
            case R.id.id_float_layout:
                // Without the overlay permission, the row only warns and opens the permission
                // screen, leaving the preference unchanged.
                if (!YYPerUtils.hasOp()) {
                    ToastUtil.warning("请先打开悬浮权限！'");
                    YYPerUtils.openOp();
                    return;
                }
                // Flips the stored preference and the switch together. For example, a stored true
                // becomes an unchecked switch and a stored false.
                if (DataUtil.getShowBall(MyApp.getContext())) {
                    mIdFrontSwitch.setChecked(false);
                    DataUtil.setShowBall(MyApp.getContext(), false);
                } else {
                    mIdFrontSwitch.setChecked(true);
                    DataUtil.setShowBall(MyApp.getContext(), true);
                }
                // The switch state passed here was just set above, so it always matches the new
                // preference.
                MyApp.showFloat(mIdFrontSwitch.isChecked());
                break;
            case R.id.id_op_layout:
                // Shows the steps for enabling background pop-ups. Only the confirm button opens
                // this app's system settings page through gotoSettingByPackName.
                LayoutDialogUtil.showSureDialog(MainActivity.this,
                        true,
                        "开启步骤",
                        "1：点击【前往开启】\n" +
                                "2：找到【应用权限】\n" +
                                "3：找到【后台弹出窗口】\n" +
                                "4：然后把该权限打开即可;",
                        true,
                        false,
                        "取消",
                        "前往开启",
                        new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean toOpenSet) {
                                if (toOpenSet) {
                                    YYPerUtils.gotoSettingByPackName(MainActivity.this, getPackageName());
                                }
                            }
                        });
                break;
            case R.id.id_front_switch:
                // SwitchCompat has already toggled itself by the time its click listener runs, so
                // isChecked is the new state. Without the overlay permission, that toggle is
                // undone and the permission screen opens.
                if (!YYPerUtils.hasOp()) {
                    mIdFrontSwitch.setChecked(false);
                    ToastUtil.warning("请先打开悬浮权限！'");
                    YYPerUtils.openOp();
                    return;
                }
                // Saves the new state first, then shows or hides the ball to match it.
                DataUtil.setShowBall(MyApp.getContext(), mIdFrontSwitch.isChecked());
                MyApp.showFloat(mIdFrontSwitch.isChecked());
                break;
            case R.id.id_private:
                // Opens the privacy page in WebViewActivity, built from ADSDK.HOST plus a fixed
                // path.
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
                break;
            case R.id.id_server:
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Requests storage permission with the stated purpose text. Only when it is granted does the
     * picker open, for a single image (count 1). Denial and cancel both end the flow silently.
     */
    private void photoOcr() {
        YYPerUtils.sdMIThree(MainActivity.this,
                "本地存储权限申请目的：\n" +
                        "读取本地图片文件、编辑图片、保存图片、分享图片等"
                , new OnPerListener() {
                    @Override
                    public void result(boolean isSwitch, String msg) {
                        if (isSwitch) {
                            YYChoseSDK.getInstance(MainActivity.this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onResult(ArrayList<Photo> list, boolean isOriginalP) {
                                    // With one image requested, the first entry is the chosen
                                    // photo, and its file path goes on to cropping.
                                    Photo photo = list.get(0);
                                    ocrMethod(MainActivity.this, photo.path);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Same flow as photoOcr, but it asks for camera permission and takes a new picture instead of
     * picking one.
     */
    private void cameraOcr() {
        YYPerUtils.cameraThree(MainActivity.this, "相机权限申请目的：\n" +
                "用于拍照获取图片、提取图片文字、打开闪光灯等", new OnPerListener() {
            @Override
            public void result(boolean isSwitch, String msg) {
                if (isSwitch) {
                    YYChoseSDK.getInstance(MainActivity.this).camera(new YYChoseSDK.OnSelectListener() {
                        @Override
                        public void onResult(ArrayList<Photo> list, boolean isOriginalP) {
                            Photo photo = list.get(0);
                            ocrMethod(MainActivity.this, photo.path);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });
    }

    /**
     * Crops the image with a rectangular frame, then runs text recognition on the cropped bitmap.
     * A failed crop ends the flow with no message, while a failed recognition shows an error
     * toast.
     */
    private void ocrMethod(Context context, final String imgPath) {
        YYCutSDK.getInstance(MyApp.getContext()).cut(imgPath, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
            @Override
            public void result(boolean isCutScuess, String path, Bitmap bitmap) {
                if (isCutScuess) {
                    OCRSDK.getInstance().ocrByText(bitmap, new OnOcrListener() {
                        @Override
                        public void result(boolean isSuccess, String result) {
                            if (isSuccess) {
                                // The text travels through the static DataUtil.ocrResult rather
                                // than the intent. Only the source path and the showJiao flag go
                                // in as extras.
                                DataUtil.ocrResult = result;
                                Intent intent = new Intent(context, OCRTextActivity.class);
                                intent.putExtra("imgPath", imgPath);
                                intent.putExtra("showJiao", true);
                                // Starting an activity from an application context needs
                                // FLAG_ACTIVITY_NEW_TASK. Here MainActivity.this is passed, so the
                                // flags are added only if a MyApp context is ever supplied.
                                if (context instanceof MyApp) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }
                                context.startActivity(intent);
                            } else {
                                ToastUtil.err("识别失败");
                            }
                        }
                    });
                }
            }
        });
    }

    // 打开应用市场评分
    public void openByMarket(Context context, String pkName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null context or when there is no active network. Otherwise it returns
     * the active network's isAvailable value.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    // 投诉建议发送邮件
    private void sendMail() {
        try {
            // ACTION_SENDTO with a mailto URI limits the handlers to email apps. If none exists,
            // startActivity throws and the catch shows the "not supported" toast.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // The body lists the device brand, model, Android version and the PhoneUtil.getIMEI
            // user value, framed by string resources. The subject adds the app version name.
            String strBody = getString(R.string.pbb) + PhoneUtil.getBrand()
                    + "\n" + getString(R.string.pdn) + PhoneUtil.getModel()
                    + "\n【手机版本】: Android"
                    + PhoneUtil.getSystemVersion()
                    + "\n【用户信息】:" + PhoneUtil.getIMEI(MyApp.getContext())
                    + "\n" + getString(R.string.qsn);
            intent.setData(Uri.parse("mailto:feedback@mail.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bmd) + PhoneUtil.getAPPVersionName());
            intent.putExtra(Intent.EXTRA_TEXT, strBody);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.warning("当前手机不支持发送邮件！");
            e.printStackTrace();
        }
    }

    /**
     * Puts the text on the clipboard as a plain-text clip labelled "Label". Failures are only
     * logged.
     */
    public void setCopyText(Context context, String str) {
        try {
            ClipboardManager cm = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", str);
            cm.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last clipboard text this instance saved. It lives only in memory, so a recreated activity
     * starts with null.
     */
    private String mLastCopyText;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            String str = getCopyText();
            LogUtil.d(TAG, "剪切板内容：" + str);
            // Empty or blank clipboard text is skipped, and so is the text this screen stored last,
            // so closing a dialog does not store the unchanged clipboard again.
            if (!TextUtils.isEmpty(str) && !str.equals(mLastCopyText)) {
                mLastCopyText = str;
                // The third constructor value is the current row count from searchAll, so a clip
                // saved while 4 rows exist gets 4. The timestamp comes from
                // TimeUtils.getCurrentTime.
                PasteBeanSqlUtil.getInstance().add(new PasteBean(null, str, PasteBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.getCurrentTime(), false));
            }
        }
    }

    /**
     * 获得粘贴板内容
     */
    private String getCopyText() {
        // Returns "" when there is no clipboard service, no primary clip or no first item. Only
        // the first item is read.
        String str = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null) {
                        // Every space is removed before trimming, so " a b " is stored as "ab".
                        // Any exception, including a missing text value, returns "".
                        str = item.getText().toString().replace(" ", "").trim();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return str;
    }

    private void initSetting() {
        // When checkLogin returns true the click stops there. Otherwise PayVIPActivity opens.
        mIdVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (YYPaySDK.getInstance().checkLogin(MainActivity.this)) {
                    return;
                }
                ActivityUtil.skipActivity(MainActivity.this, PayVIPActivity.class);
            }
        });
        mIdLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login taps only call checkLogin; any screen change comes from YYPaySDK.
                YYPaySDK.getInstance().checkLogin(MainActivity.this);
            }
        });
        // The update row's detail text shows the version from PhoneUtil.getVersion.
        mIdBtUpdate.setDetail("当前版本" + PhoneUtil.getVersion());
        // The drawer's exit button leaves at once, with no confirmation dialog.
        mIdBtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.getInstance().exit();
            }
        });
        mIdUserIdCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the same PhoneUtil.getIMEI value that freshView shows in mIdUserId.
                setCopyText(MyApp.getContext(), PhoneUtil.getIMEI(MyApp.getContext()));
                ToastUtil.success("ID复制成功！");
            }
        });
        mIdDelUser.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                ActivityUtil.skipActivity(MainActivity.this, DelUserActivity.class);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdAboutUs.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                ActivityUtil.skipActivity(MainActivity.this, AboutUsActivity.class);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdLoginOut.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // After confirmation, loginOut runs first, so that freshView reads an empty
                // session and switches to the logged-out layout.
                LayoutDialogUtil.showSureDialog(MainActivity.this,
                        true,
                        "温馨提示",
                        "您是否要退出登录么？",
                        true,
                        true,
                        "取消",
                        "确定",
                        new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean toOpenSet) {
                                if (toOpenSet) {
                                    YYPaySDK.getInstance().loginOut();
                                    freshView();
                                }
                            }
                        });
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        // Both agreement rows open WebViewActivity with a page title and an ADSDK.HOST-based URL,
        // the same as the onClick cases.
        mIdServer.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdPrivate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtUpdate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                openByMarket(MainActivity.this, getPackageName());
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtQuetion.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                sendMail();
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        // Share opens the system chooser through ShareApk.
        mIdBtShare.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                ShareApk();
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
    }

    /**
     * When offline or without a session ID, the view is rendered from locally stored values and no
     * request is sent.
     */
    private void getUserData() {
        if (!isNetworkConnected(MyApp.getContext()) || TextUtils.isEmpty(YYPaySDK.getSessionID(MyApp.getContext()))) {
            freshView();
            return;
        }
        // 拿到用户ID,先判断是否有网络，没网不显示错
        findUserBean();
    }

    /**
     * 是否过期等等
     */
    void findUserBean() {
        freshView();
        HttpUtilXYPro.getInstance().findUserBean(new OnBasicListener() {
            @Override
            public void result(boolean b, String msg) {
                freshView();
            }
        }, new HttpUtilXYPro.OnOffLine() {
            @Override
            public void result(boolean is) {
                // When the off-line callback reports true, the session is treated as expired.
                // Confirming opens LoginActivity from the application context, which is why
                // FLAG_ACTIVITY_NEW_TASK is set. The other button exits the app.
                if (is) {
                    freshView();
                    YYPaySDK.getInstance().showSureDialog(MainActivity.this,
                            true,
                            "温馨提示",
                            "您的登录信息已过期，请重新登录！",
                            true,
                            true,
                            "退出系统",
                            "重新登录",
                            new YYPaySDK.OnResultClickListener() {
                                @Override
                                public void result(boolean isSure) {
                                    if (isSure) {
                                        Intent intent = new Intent(MyApp.getContext(), LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        MyApp.getContext().startActivity(intent);
                                    } else {
                                        MyApp.getInstance().exit();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Chooses among three layouts. With no session it shows the login prompt. With a WeChat
     * session it shows the stored nickname and avatar URL loaded by Glide. With any other session
     * it shows the brand and model with the app icon. Any exception is only logged, leaving the
     * views partly updated.
     */
    private void freshView() {
        try {
            if (!TextUtils.isEmpty(YYPaySDK.getSessionID(MyApp.getContext()))) {
                mIdUserIdLayout.setVisibility(View.VISIBLE);
                mIdUserId.setText(PhoneUtil.getIMEI(MyApp.getContext()));
                if (YYPaySDK.getLoginByWx(MyApp.getContext())) {
                    mIdLoginOut.setVisibility(View.VISIBLE);
                    mIdDelUser.setVisibility(View.VISIBLE);
                    mIdUserName.setText(YYPaySDK.getWxNickName(MyApp.getContext()));
                    // 请求图片
                    Glide
                            .with(this)
                            .load(YYPaySDK.getWxImg(MyApp.getContext()))
                            .into(mImgUserLogo);
                } else {
                    mIdLoginOut.setVisibility(View.VISIBLE);
                    mIdDelUser.setVisibility(View.VISIBLE);
                    mIdUserName.setText(PhoneUtil.getBrand() + "\r" + PhoneUtil.getModel());
                    // 请求图片
                    Glide
                            .with(this)
                            .load(R.drawable.icon)
                            .into(mImgUserLogo);
                }
                // -----------------共用部分
                if (YYPaySDK.getVip(MyApp.getContext())) {
                    mIdOfftime.setVisibility(View.VISIBLE);
                    // In mIsGDT mode the expiry line is hidden even for VIP users, overriding the
                    // VISIBLE set just above.
                    if (ADSDK.mIsGDT) {
                        mIdOfftime.setVisibility(View.GONE);
                    } else {
                        mIdOfftime.setVisibility(View.VISIBLE);
                    }
                    String strOffTime = YYPaySDK.getOffTime(MyApp.getContext());
                    // An off time starting with "21" is shown as a permanent-membership label
                    // instead of the raw date.
                    if (strOffTime.startsWith("21")) {
                        mIdOfftime.setText("到期时间：" + "永久会员");
                    } else {
                        mIdOfftime.setText("到期时间：" + strOffTime);
                    }
                    mIdVipYes.setVisibility(View.VISIBLE);
                    mIdVipLayout.setVisibility(View.GONE);
                } else {
                    mIdOfftime.setVisibility(View.VISIBLE);
                    mIdOfftime.setText("普通用户");
                    mIdVipYes.setVisibility(View.GONE);
                    mIdVipLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Logged out: hides the ID row, the VIP badge, the buy row, logout and
                // delete-account, and shows the login prompt and background image.
                mIdUserIdLayout.setVisibility(View.GONE);
                mIdOfftime.setVisibility(View.VISIBLE);
                mIdUserName.setText("登录账号");
                Glide
                        .with(this)
                        .load(R.drawable.http_login_bg)
                        .into(mImgUserLogo);
                mIdOfftime.setText("登录账号，畅享专属权益");
                mIdVipYes.setVisibility(View.GONE);
                mIdVipLayout.setVisibility(View.GONE);
                mIdLoginOut.setVisibility(View.GONE);
                mIdDelUser.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享App
     */
    private void ShareApk() {
        // Shares a plain-text app-store link built from the package name, through a chooser titled
        // "share to".
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);//动作，查阅常量
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName());
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "分享到"));//分享的标题
    }

    /**
     * Runs on the main thread because it touches views. Any FreshBean posted to the default bus
     * reloads the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FreshBean freshBean) {
        showListView();
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops the bus from holding and calling into a destroyed activity.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reads all rows from the database. An empty result shows the empty view. Otherwise a new
     * adapter is built over the fresh list.
     */
    private void showListView() {
        List<PasteBean> beanList = PasteBeanSqlUtil.getInstance().searchAll();
        if (beanList.size() == 0) {
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdGridview.setVisibility(View.GONE);
        } else {
            mIdEmpty.setVisibility(View.GONE);
            mIdGridview.setVisibility(View.VISIBLE);
            mIdGridview.setAdapter(new MyAdapter(beanList));
        }
    }

    /**
     * Holds the list from showListView and edits it in place when rows are deleted, so getCount
     * reflects deletions at once.
     */
    private class MyAdapter extends BaseAdapter {
        private List<PasteBean> mList;

        public MyAdapter(List<PasteBean> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and binds listeners that capture this row's PasteBean,
            // TextView and position.
            View view = View.inflate(MainActivity.this, R.layout.item_tool_paste, null);
            final TextView tvName = view.findViewById(R.id.id_name);
            ImageView ivCopy = view.findViewById(R.id.bt_copy);
            ImageView ivEdit = view.findViewById(R.id.bt_edit);
            ImageView ivDel = view.findViewById(R.id.bt_del);
            final PasteBean pasteBean = mList.get(position);
            tvName.setText(pasteBean.getPast());

            // 绑定点击事件
            ivCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the row's stored text back to the clipboard. When focus returns,
                    // onWindowFocusChanged may then save it again if it differs from
                    // mLastCopyText.
                    setCopyText(MainActivity.this, pasteBean.getPast());
                    ToastUtil.success("已复制剪切板");
                }
            });
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens an edit dialog pre-filled with the current text. The callback changes
                    // nothing until the dialog returns content.
                    EditDialogUtil.getInstance().edit(MainActivity.this,
                            "编辑", "",
                            "请输入内容", pasteBean.getPast(), new EditDialogUtil.EditMethod() {
                                @Override
                                public void edit(String content) {
                                    // Updates the bean and the row's label, then persists through
                                    // the same add call used for new clips.
                                    pasteBean.setPast(content);
                                    tvName.setText(pasteBean.getPast());
                                    PasteBeanSqlUtil.getInstance().add(pasteBean);
                                }
                            }, false);
                }
            });
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row from the in-memory list, then deletes the database row by
                    // its text through delByID.
                    mList.remove(position);
                    PasteBeanSqlUtil.getInstance().delByID(pasteBean.getPast());
                    // With rows left, the grid is redrawn from the edited list. Removing the last
                    // row calls showListView instead, which finds no rows and swaps in the empty
                    // view.
                    if (mList.size() > 0) {
                        notifyDataSetChanged();
                    } else {
                        showListView();
                    }
                }
            });
            return view;
        }
    }
}
