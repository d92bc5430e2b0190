/*
 * Application subclass that, at process start, keeps itself and the application context in static
 * fields, registers with EventBus, and sets up the SDKs, databases and screen size. It builds a
 * floating ball from DataUtil settings: alpha, size, motion type and position. Dragging the ball
 * saves its position, and tapping it hides the ball and opens GetCopyActivity with the menu.
 * EventBus events open MainActivity, or open GetCopyActivity without the menu. The static helpers
 * getContext, getInstance and showFloat depend on onCreate having already run.
 */
package com.drarovia.slpastetool.AD;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.example.yyfloatviewlibrary.YYFloatView;
import com.example.yyfloatviewlibrary.YYFloatViewSDK;
import com.drarovia.slpastetool.AS.ActionAsSDK;
import com.drarovia.slpastetool.AS.GetPastBean;
import com.drarovia.slpastetool.Activity.GetCopyActivity;
import com.drarovia.slpastetool.Activity.MainActivity;
import com.drarovia.slpastetool.Bean.SQL.FullBean;
import com.drarovia.slpastetool.Bean.SQL.FullBeanSqlUtil;
import com.drarovia.slpastetool.Bean.SQL.PasteBeanSqlUtil;
import com.drarovia.slpastetool.R;
import com.drarovia.slpastetool.Util.DataUtil;
import com.drarovia.slpastetool.Util.ImgUtil;
import com.drarovia.slpastetool.Util.LayoutDialogUtil;
import com.drarovia.slpastetool.Util.LogUtil;
import com.drarovia.slpastetool.Util.TimeUtils;
import com.drarovia.slpastetool.wxapi.PhoneUtil;
import com.drarovia.slpastetool.wxapi.YYPaySDK;
import com.drarovia.slpastetool.Http.YYHttpSDK;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yypermissionlibrary.SDK.YYTip;
import com.brabevel.yyscreencutlibrary.ShowMainActivity;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyApp extends Application {

    /**
     * Activities handed in through addActivity, so that exit can finish each of them before the
     * process ends.
     */
    private List<Activity> activityList = new LinkedList<>();
    private static MyApp instance;
    private static Context mContext;
    /**
     * Makes sure YYSDK and YYPerUtils are set up only once per instance, even if init is called
     * again; the rest of init runs on every call.
     */
    private boolean mHasSet;
    private static final String TAG = "MyApp";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        // Registration has to come before any event is posted, or the two onMessageEvent
        // subscribers are never called.
        EventBus.getDefault().register(this);//主程序运行即开启（不然无法回调）
        init();
        // Runs after init. Any exception from the ad SDK is caught and printed, so a failure there
        // does not stop application start.
        initAD();
    }

    public void init() {
        if (!mHasSet) {
            mHasSet = true;
            YYSDK.getInstance().init(this);
            YYPerUtils.initContext(getContext());
        }

        reslovePorvideFile();
        setWidthAndHeight();

        PasteBeanSqlUtil.getInstance().initDbHelp(getContext());
        FullBeanSqlUtil.getInstance().initDbHelp(getContext());
        YYPaySDK.getInstance().init(getContext());
        // Reads ADSDK.nowCheckVersion and the device IMEI at this moment, so both values are fixed
        // once the HTTP SDK is set up.
        YYHttpSDK.getInstance().init(getContext(), ADSDK.nowCheckVersion, PhoneUtil.getIMEI(getContext()));
    }

    public void initAD() {
        try {
            ADSDK.getInstance().init(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reslovePorvideFile() {

        // The policy is built from a fresh builder and installed right away, replacing any earlier
        // VM policy.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    //获取屏幕分辨率
    public static int mHeight, mWidth;

    private void setWidthAndHeight() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // These are the default display's size in pixels, as read once at start. The values do not
        // change if the screen rotates later.
        mHeight = display.getHeight();
        mWidth = display.getWidth();
    }

    public static MyApp getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Finishes every activity in the list, then ends the process with System.exit(0). An exception
     * is printed instead of being thrown.
     */
    public void exit() {
        try {
            for (Activity activity : activityList) {
                activity.finish();
            }
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFloatView() {
        try {
            // Removes any ball already shown under the same tag, so the new one picks up the
            // current settings. The finally block builds the ball even when this removal throws.
            YYFloatViewSDK.getInstance().destroy("locationMove");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            int locationX = DataUtil.getlocation(getContext(), "X");
            int locationY = DataUtil.getlocation(getContext(), "Y");

            int alpha = DataUtil.getAlpha(getContext());

            LogUtil.d(TAG, "透明度：" + alpha);

            View view = View.inflate(getContext(), R.layout.view_float, null);

            // Maps the stored 0-100 alpha to a view alpha rounded to two decimals, e.g. 37 gives
            // 0.37. The format keeps a dot in every locale, so parseFloat can read it back.
            view.setAlpha(Float.parseFloat(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(
                    alpha / 100F)));

            // The stored size is the width of the ball's round face in dp; the face stays square.
            View face = ((ViewGroup) view).getChildAt(0);
            // For example, a size of 50 dp on a density of 3.0 gives 150 + 0.5, which is cut to
            // 150 px for both width and height.
            face.getLayoutParams().width = face.getLayoutParams().height =
                    (int) (DataUtil.getSize(getContext()) * getResources().getDisplayMetrics().density + 0.5f);

            YYFloatView.FloatType ballType = YYFloatView.FloatType.Move;

            // A stored value other than 0, 1 or 2 leaves the default, Move.
            switch (DataUtil.getBallType(getContext())) {
                case 0:
                    ballType = YYFloatView.FloatType.Move;
                    break;
                case 1:
                    ballType = YYFloatView.FloatType.Stop;
                    break;
                case 2:
                    ballType = YYFloatView.FloatType.Slid;
                    break;
            }

            // When DataUtil.getFisrtData returns true, the ball is forced to Stop, whatever type
            // is stored.
            if (DataUtil.getFisrtData(getContext())) {
                ballType = YYFloatView.FloatType.Stop;
            }

            YYFloatViewSDK.getInstance().getBulider(getContext()).setTag("locationMove")
                    .setStartX(locationX)
                    .setStartY(locationY)
                    .setFloatType(ballType)
                    .setView(view)
                    .setShowDuration(-1).setOnMoveListener(new YYFloatView.OnMoveListener() {
                @Override
                public void onMove(int x, int y) {
                    // Saves every move, so the next rebuild in showFloatView starts the ball where
                    // the user left it.
                    DataUtil.setlocation(getContext(), x, "X");
                    DataUtil.setlocation(getContext(), y, "Y");
                }
            }).setOnViewClickListener(new YYFloatView.OnViewClickListener() {
                @Override
                public void onClick(String tag, View view) {
                    getCopyTextAndShowFloat();
                }
            }).build();
        }
    }

    /**
     * Hides the ball first, then opens GetCopyActivity with the menu. The ball reappears only when
     * showFloat(true) is called.
     */
    public void getCopyTextAndShowFloat() {
        showFloat(false);
        getPastText(true);
    }

    private void getPastText(boolean showMenu) {
        Intent getCopy = new Intent(getContext(), GetCopyActivity.class);
        // NEW_TASK is required because the activity is started from the application context and
        // not from an activity. CLEAR_TOP removes any activities above an existing GetCopyActivity
        // in the task.
        getCopy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getCopy.putExtra("showMenu", showMenu);
        getContext().startActivity(getCopy);
    }

    /**
     * Showing the ball rebuilds it through showFloatView before showing it, so changed settings
     * take effect. Hiding the ball keeps the view it already has.
     */
    public static void showFloat(boolean isShow) {
        if (isShow) {
            getInstance().showFloatView();
            YYFloatViewSDK.getInstance().show("locationMove");
        } else {
            YYFloatViewSDK.getInstance().hide("locationMove");
        }
    }

    private void saveBtimap(boolean saveTxt, Bitmap bitmap) {
        try {
            String path = ImgUtil.saveBitmpToAPPFile(bitmap, TimeUtils.createID());
            if (saveTxt) {
                // Uses the current number of rows as the new entry's position, which places it
                // last. saveTxt changes only the last flag.
                FullBeanSqlUtil.getInstance().add(new FullBean(null, path, FullBeanSqlUtil.getInstance().searchAll().size(),
                        TimeUtils.getCurrentTime(), false, true));
            } else {
                FullBeanSqlUtil.getInstance().add(new FullBean(null, path, FullBeanSqlUtil.getInstance().searchAll().size(),
                        TimeUtils.getCurrentTime(), false, false));
            }

            if (DataUtil.getAutoNoticImg(getContext())) {
                ImgUtil.noticSystem(path);
            }

            // Runs after the row is saved and after the optional system notice. Any exception
            // along the way is printed, and the dialog is then skipped.
            LayoutDialogUtil.buttomImgDialog(getContext(), path, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openAsDialog(Context context) {
        YYTip.getInstance().showMsgTip(context,
                "安卓10系统之后，无法后台获取剪切板内容，需开启无障碍权限后才可以正常获取！",
                "我已了解", true, new YYPerUtils.OnClickResult() {
                    @Override
                    public void result(boolean isOk) {
                        // Accessibility settings are opened only if the user confirms the tip.
                        if (isOk) {
                            ActionAsSDK.getInstance().openAs(MyApp.getContext());
                        }
                    }
                });

    }

    //eventbus----------------------------------------------------->

    //打开主程序
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowMainActivity showMainActivity) {
        try {
            Intent intent = new Intent(getContext(), MainActivity.class);
            // NEW_TASK is needed because MainActivity is started from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取剪切板内容
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetPastBean getPastBean) {
        LogUtil.d(TAG, "剪切板内容：开始获取\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");

        // Unlike a tap on the ball, this opens GetCopyActivity without the menu and leaves the
        // ball's visibility unchanged.
        getPastText(false);
    }

    /**
     * Callback that reports a success flag, a file path and a result string.
     */
    public interface OnOcrListener {
        void result(boolean result, String path, String reslut);
    }
}
