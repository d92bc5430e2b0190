/*
 * Singleton facade the app uses to drive the accessibility service and to keep a few boolean
 * settings. init must be called after the service has connected: it copies
 * Accessibility.getInstance and the screen size from MyApp once. If it runs earlier,
 * mAccessibility stays null and every gesture call does nothing. Each gesture starts a new thread
 * that calls the matching Accessibility method and then joins it. Because that method blocks in
 * Looper.loop until the gesture ends, the caller waits for the gesture to finish, and the
 * gesture's result is not returned. The settings are kept as booleans in the private preferences
 * file "VoiceData_1".
 */
package com.drarovia.slpastetool.AS;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import com.drarovia.slpastetool.AD.MyApp;

import java.util.List;

public class ActionAsSDK {
    private static final ActionAsSDK ourInstance = new ActionAsSDK();
    private Thread mThread;
    private Intent mIntent;
    private Handler mHandler;
    private boolean mResult;
    private Accessibility mAccessibility;
    /**
     * Screen size in pixels, copied from MyApp at init time and used by the swipe methods to place
     * start and end points.
     */
    private int mScreenWith, mScreenHeight;

    public static ActionAsSDK getInstance() {
        return ourInstance;
    }

    private ActionAsSDK() {
    }

    Context mContext;

    public void init(Context context) {
        this.mContext = context;
        mAccessibility = Accessibility.getInstance();
        mScreenWith = MyApp.mWidth;
        mScreenHeight = MyApp.mHeight;
    }

    //检查是否打开无障碍服务
    public boolean checkAs(Context context) {

        // Builds the id form "package/.AS.Accessibility", for example
        // "com.drarovia.slpastetool/.AS.Accessibility", and matches it with contains against the
        // ids of enabled services that report generic feedback.
        final String service = context.getPackageName() + "/.AS.Accessibility";
        List<AccessibilityServiceInfo> list = ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
        Log.d("ActionAsSDK", "无障碍列表：" + list.size());
        for (AccessibilityServiceInfo accessibilityServiceInfo : list) {
            Log.d("ActionAsSDK", "无障碍列表：" + accessibilityServiceInfo.getId());
            if (accessibilityServiceInfo.getId().contains(service)) {
                return true;
            }
        }
        return false;

    }


    public void openAs(Context context) {
        try {
            mIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The worker thread gives Accessibility.clickXY a fresh looper, and join makes this call
     * return only after the 50 ms tap has completed or failed.
     */
    public void clickXY(int x, int y) {


        if (!SDK.isRunning) {
            return;
        }
        try {

            mThread = new Thread() {
                @Override
                public void run() {
                    if (mAccessibility != null) {
                        mAccessibility.clickXY(x, y, 50);
                    }
                }
            };
            mThread.start();
            mThread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The second tap is dispatched only after the first has finished, because each clickXY blocks
     * until its gesture ends.
     */
    public void doubleClickXY(int x, int y) {
        try {
            clickXY(x, y);
            clickXY(x, y);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A 2000 ms press; Accessibility.clickXY still checks SDK.isRunning itself.
     */
    public void longClickXY(int x, int y) {
        try {
            mThread = new Thread() {
                @Override
                public void run() {
                    if (mAccessibility != null) {
                        mAccessibility.clickXY(x, y, 2000);
                    }
                }
            };
            mThread.start();
            mThread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void longClickXYTimes(int x, int y, int t) {
        if (!SDK.isRunning) {
            return;
        }
        try {
            mThread = new Thread() {
                @Override
                public void run() {
                    if (mAccessibility != null) {
                        mAccessibility.clickXY(x, y, t);
                    }
                }
            };
            mThread.start();
            mThread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public boolean performAction(Accessibility.ActionType action) {
        if (!SDK.isRunning) {
            return false;
        }
        if (mAccessibility == null) {
            return false;
        }
        return mAccessibility.performAction(action);
    }


    public void swipeLeft(int time) {

        if (!SDK.isRunning) {
            return;
        }
        // Swipes right to left across the middle row, starting and ending 100 px from the edges.
        // Example: 1080x2340 goes from (980,1170) to (100,1170).
        final int x0 = mScreenWith - 100;
        final int y0 = mScreenHeight / 2;
        final int x1 = 100;
        final int y1 = mScreenHeight / 2;
        try {
            mThread = new Thread() {
                @Override
                public void run() {
                    if (mAccessibility != null) {
                        mAccessibility.slipe(x0, y1,
                                x1, y0, time);
                    }
                }
            };
            mThread.start();
            mThread.join();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void swipeRight(int time) {
        if (!SDK.isRunning) {
            return;
        }
        // Mirror of swipeLeft: from 100 px to width minus 100 along the middle row.
        final int x1 = mScreenWith - 100;
        final int y1 = mScreenHeight / 2;
        final int x0 = 100;
        final int y0 = mScreenHeight / 2;
        try {
            mThread = new Thread() {
                @Override
                public void run() {
                    if (mAccessibility != null) {
                        mAccessibility.slipe(x0, y0,
                                x1, y1, time);
                    }
                }
            };
            mThread.start();
            mThread.join();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void swipeDown(int time) {
        if (!SDK.isRunning) {
            return;
        }

        // Integer division comes first: a height of 2341 gives 468 and 468*4 = 1872, so the swipe
        // goes from one fifth to four fifths down the centre column.
        final int y0 = mScreenHeight / 5;
        final int y1 = mScreenHeight / 5 * 4;
        final int x0 = mScreenWith / 2;
        final int x1 = mScreenWith / 2;

        try {
            mThread = new Thread() {
                @Override
                public void run() {
                    if (mAccessibility != null) {
                        mAccessibility.slipe(x0, y0,
                                x1, y1, time);
                    }
                }
            };
            mThread.start();
            mThread.join();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void swipeUp(int time) {
        if (!SDK.isRunning) {
            return;
        }
        // Reverse of swipeDown: from four fifths of the height up to one fifth along the centre
        // column.
        final int y0 = mScreenHeight / 5 * 4;
        final int y1 = mScreenHeight / 5;
        final int x0 = mScreenWith / 2;
        final int x1 = mScreenWith / 2;
        try {
            mThread = new Thread() {
                @Override
                public void run() {
                    if (mAccessibility != null) {
                        mAccessibility.slipe(x0, y0,
                                x1, y1, time);
                    }
                }
            };
            mThread.start();
            mThread.join();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Accessibility.pathList clamps negative coordinates after the first point and returns false
     * for an empty list. That result is dropped here.
     */
    public void pathList(int time, List<PointBean> pointBeans) {

        if (!SDK.isRunning) {
            return;
        }

        try {
            mThread = new Thread() {
                @Override
                public void run() {
                    if (mAccessibility != null) {
                        mAccessibility.pathList(time, pointBeans);
                    }
                }
            };
            mThread.start();
            mThread.join();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The drag runs only on API 26 or later, and this call blocks for the whole press, move and
     * hold.
     */
    public void drapTo(PointBean start, PointBean end, int d) {
        if (!SDK.isRunning) {
            return;
        }

        try {
            mThread = new Thread() {
                @Override
                public void run() {
                    if (mAccessibility != null) {
                        mAccessibility.drapTo(start, end, d);
                    }
                }
            };
            mThread.start();
            mThread.join();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setWaitTime(Context context, boolean b) {
        // commit writes synchronously, so the value is on disk when this returns.
        context.getSharedPreferences("VoiceData_1", Context.MODE_PRIVATE).edit().putBoolean("setWaitTime", b).commit();

    }

    public static boolean getWaitTime(Context context) {
        // Defaults to true when the key has never been written.
        return context.getSharedPreferences("VoiceData_1", Context.MODE_PRIVATE).getBoolean("setWaitTime", true);
    }

    public static void setDelayUnitMs(Context context, boolean b) {
        context.getSharedPreferences("VoiceData_1", Context.MODE_PRIVATE).edit().putBoolean("setDelayUnitMs", b).commit();
    }


    public static boolean getDelayUnitMs(Context context) {
        // Defaults to false, unlike the other settings here.
        return context.getSharedPreferences("VoiceData_1", Context.MODE_PRIVATE).getBoolean("setDelayUnitMs", false);
    }

    public static void setCloseAllVibrate(Context context, boolean b) {
        // Stored under "setCloseAllVibrateNew", a key that differs from the method name, and
        // defaults to true.
        context.getSharedPreferences("VoiceData_1", Context.MODE_PRIVATE).edit().putBoolean("setCloseAllVibrateNew", b).commit();
    }


    public static boolean getCloseAllVibrate(Context context) {
        return context.getSharedPreferences("VoiceData_1", Context.MODE_PRIVATE).getBoolean("setCloseAllVibrateNew", true);
    }

    public static void setCreateAutoNotic(Context context, boolean b) {
        context.getSharedPreferences("VoiceData_1", Context.MODE_PRIVATE).edit().putBoolean("setCreateAutoNotic", b).commit();
    }


    public static boolean getCreateAutoNotic(Context context) {
        return context.getSharedPreferences("VoiceData_1", Context.MODE_PRIVATE).getBoolean("setCreateAutoNotic", true);
    }
}
