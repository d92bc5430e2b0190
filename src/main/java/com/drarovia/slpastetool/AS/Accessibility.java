/*
 * Runs as the app's accessibility service. It watches events for a copy or paste label followed by
 * an emptied text selection and reports that through EventBus. It also performs global actions and
 * synthetic touch gestures for callers. Lifecycle callbacks publish the static instance and post
 * OpenAsBean, true on connect and false on interrupt or destroy. Each gesture method checks
 * SDK.isRunning and the API level, calls setLoopPrepare to give the calling thread a looper, and
 * dispatches with a Handler on that looper. It then blocks in Looper.loop until a result callback
 * calls quitLoop, which stores the outcome in mResult; ActionAsSDK runs each such call on its own
 * new thread.
 */
package com.drarovia.slpastetool.AS;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.drarovia.slpastetool.Util.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Accessibility extends AccessibilityService {
    private static final String TAG = "Accessibility";
    /**
     * Outcome handed from a gesture callback to the thread blocked in Looper.loop; setLoopPrepare
     * resets it to false before each dispatch.
     */
    private boolean mResult;
    private ClipboardManager mClipboardManager;
    private ClipData mCurrentClipData;
    /**
     * Set in onServiceConnected and cleared in onDestroy, so it is null while the system has no
     * bound service.
     */
    private static Accessibility instance;
    /**
     * Returns null if the service has not connected yet or has been destroyed.
     */
    public static Accessibility getInstance() {
        return instance;

    }

    /**
     * Set when an event's text contains a copy or paste label, and cleared once the following
     * empty selection change has posted GetPastBean.
     */
    private boolean mGetCopyFlag;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Kept for checkClipboardChanges; the service has to be connected before getSystemService
        // is used here.
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        EventBus.getDefault().post(new OpenAsBean(true));
        // Published only after the clipboard manager is set, so a caller that sees a non-null
        // instance also sees that field assigned.
        instance=this;

    }

    /**
     * Time of the last call that isFastDoubleClick accepted; it starts at 0, so the first call
     * always counts as slow.
     */
    private static long lastClickTime;

    /**
     * Returns true when called less than 800 ms after the last accepted call, and a true result
     * does not move the reference time. Example: accepted at 10000, then calls at 10500 (true) and
     * 10900 (false, 900 ms after 10000), which becomes the new reference.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        int eventType = event.getEventType();
        LogUtil.d(TAG, "剪切板内容选择文字133——————：" + eventType);
        // A selection change whose selected text is empty, coming after a copy or paste label was
        // seen, is treated as the end of a copy or paste and posts GetPastBean once.
        if (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
            String ex = getSelectText(event);
            LogUtil.d(TAG, "eventTypesss原文xxxxx——————" + ex);
            // 获取合适时机的文字，这些文字会在选中变化时进行回调
            if (TextUtils.isEmpty(ex)) {
                if (mGetCopyFlag) {
                    mGetCopyFlag = false;
                    LogUtil.d(TAG, "剪切板内容选择文字：" + ex);
                    EventBus.getDefault().post(new GetPastBean(true));
                }
            }
        }

        // This scan runs after the selection check, so a label found in this event only affects
        // the next selection change.
        List<CharSequence> list = event.getText();
        if (list != null && list.size() > 0) {
            for (CharSequence charSequence : list) {
                String str = charSequence.toString();
                if (str.contains("复制") || str.equals("复制") || str.contains("粘贴") || str.equals("粘贴")) {
                    mGetCopyFlag = true;
                }

                Log.d(TAG, "按钮名称:" + eventType + "：" + str);
            }
        }


    }

    /**
     * Returns the event's selected range of the source node's text, falling back to the active
     * window root when the event has no source. Example: text "hello" with from 1 and to 3 gives
     * "el". Indices that do not fit the text, or a null root, throw and are turned into "".
     */
    private String getSelectText(AccessibilityEvent event) {
        try {
            AccessibilityNodeInfo nodeInfo = event.getSource();
            if (nodeInfo == null) {
                nodeInfo = getRootInActiveWindow();
            }
            CharSequence charSequenceText = nodeInfo.getText();

            if (charSequenceText != null) {
                Log.d(TAG, "eventTypesss原文:" + charSequenceText);
                String charOrigo = charSequenceText.toString();
                String ss = charOrigo.substring(event.getFromIndex(), event.getToIndex());
                if (!TextUtils.isEmpty(ss)) {
                    Log.d(TAG, "eventTypesss:" + ss);
                    return ss;
                } else {
                    return "";
                }

            }
        } catch (Exception ex) {
            return "";
        }
        return "";
    }

    /**
     * Reads the first item of the primary clip and removes every space, then trims. Example: " a b
     * " becomes "ab". An item without text makes toString throw, and the catch then returns "".
     */
    private String getCopyText() {
        try {
            String str = "";
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip != null) {
                ClipData.Item item = clip.getItemAt(0);
                if (item != null) {
                    str = item.getText().toString().replace(" ", "").trim();
                }
            }
            return str;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    // 检查剪切板内容是否变化
    private void checkClipboardChanges() {
        // Reacts only while mCurrentClipData is null and then stores the clip, so
        // handleClipboardChange runs for the first clip with text seen here.
        ClipData clipData = mClipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            if (item.getText() != null && mCurrentClipData == null) {
                // 剪切板内容变化
                mCurrentClipData = clipData;
                // 处理剪切板内容变化的逻辑
                handleClipboardChange(item.getText().toString());
            }
        }
    }

    // 处理剪切板内容变化的逻辑
    private void handleClipboardChange(String clipboardText) {
        Log.i("ClipboardMonitorService", "剪切板内容变化: " + clipboardText);
    }

    @Override
    public void onInterrupt() {
        EventBus.getDefault().post(new OpenAsBean(false));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        EventBus.getDefault().post(new OpenAsBean(false));
    }



    /**
     * Each of the nine ActionType values maps to one global action, and the result is
     * performGlobalAction's answer. The method returns false without acting while SDK.isRunning is
     * false.
     */
    public boolean performAction(Accessibility.ActionType action) {//无障碍的操作
        if (!SDK.isRunning) {
            return false;
        }
        switch (action) {
            case ActionBack: {
                return performGlobalAction(GLOBAL_ACTION_BACK);//返回动作
            }
            case ActionHome: {
                return performGlobalAction(GLOBAL_ACTION_HOME);//home动作
            }
            case ActionRecent: {
                return performGlobalAction(GLOBAL_ACTION_RECENTS);//近期任务
            }
            case ActionNotic: {
                return performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);//通知
            }
            case ActionQuickSetting: {
                return performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
            }
            case ActionLongPressPower: {
                return performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
            }
            case ActionDoubleWindow:{
                return performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);//显示分屏
            }
            case ActionLockScreen:{
                return performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);//一键锁屏
            }
            case ActionShortCut:{
                return performGlobalAction(GLOBAL_ACTION_TAKE_SCREENSHOT);
            }
        }
        return false;
    }

    /**
     * A clickable node gets ACTION_CLICK. Any other node is tapped at the centre of its screen
     * bounds: left 100, top 200, width 300 and height 80 give (250, 240).
     */
    private void clickNode(AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo.isClickable()) {
            nodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        } else {
            Rect rect = new Rect();
            nodeInfo.getBoundsInScreen(rect);
            clickXY(rect.left + rect.width() / 2, rect.top + rect.height() / 2, CLICK_TIME);

        }
    }

    /**
     * Press duration in milliseconds used for single taps by clickNode and clickMultiPoint.
     */
    private static final int CLICK_TIME = 50;

    /**
     * A path made only of moveTo is a tap at that point held for time ms. Negative coordinates are
     * refused, and dispatchGesture needs API 24 (N).
     */
    public boolean clickXY(int x, int y, int time) {
        if (x < 0 || y < 0) {
            return false;
        }
        if (!SDK.isRunning) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        setLoopPrepare();
        // Created after setLoopPrepare so it binds to this thread's looper, where the gesture
        // callbacks will run.
        Handler handlerNew = new Handler();
        Log.d(TAG, "ADDDDDD:开始：" + x + "：" + y);
        GestureDescription.Builder builder = new GestureDescription.Builder();

        Path path = new Path();
        path.moveTo(x, y);
        builder.addStroke(new GestureDescription.StrokeDescription(path, 0, time));
        return gestureMethod(builder.build(), handlerNew);
    }


    public boolean slipe(int sx, int sy, int ex, int ey, int Time) {
        // Zero or negative durations become 200 ms, since a stroke needs a positive duration.
        if (Time <= 0) {
            Time = 200;
        }
        try {
            if (!SDK.isRunning) {
                return false;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return false;
            }
            setLoopPrepare();
            Handler handler = new Handler();

            GestureDescription.Builder builder = new GestureDescription.Builder();

            Path path = new Path();
            path.moveTo(sx, sy);
            path.lineTo(ex, ey);
            // Posted before the dispatch, so receivers get the path even if the gesture is
            // refused.
            EventBus.getDefault().post(new PathViewBean(path));
            builder.addStroke(new GestureDescription.StrokeDescription(path, 0, Time));
            return gestureMethod(builder.build(), handler);
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        return false;
    }

    public boolean multiPath(PathBean... pathBean) {
        if (!SDK.isRunning) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        setLoopPrepare();
        Handler handler = new Handler();

        GestureDescription.Builder builder = new GestureDescription.Builder();
        // All strokes start at time 0, so they run at the same time as one multi-finger gesture,
        // each with its own duration.
        for (int i = 0; i < pathBean.length; i++) {
            Path path = new Path();
            path.moveTo(pathBean[i].getX0(), pathBean[i].getY0());
            path.lineTo(pathBean[i].getX1(), pathBean[i].getY1());
            EventBus.getDefault().post(new PathViewBean(path));
            builder.addStroke(new GestureDescription.StrokeDescription(path, 0, pathBean[i].getDuration()));
        }
        return gestureMethod(builder.build(), handler);
    }

    public boolean clickMultiPoint(List<PointBean> pointBeanList) {
        if (!SDK.isRunning) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        setLoopPrepare();
        Handler handler = new Handler();

        GestureDescription.Builder builder = new GestureDescription.Builder();
        // One tap stroke per point, all starting at 0, so the points are pressed together for
        // CLICK_TIME ms.
        for (int i = 0; i < pointBeanList.size(); i++) {
            Path path = new Path();
            path.moveTo(pointBeanList.get(i).getX(),
                    pointBeanList.get(i).getY());
            builder.addStroke(new GestureDescription.StrokeDescription(path, 0, CLICK_TIME));
        }
        return gestureMethod(builder.build(), handler);

    }

    public boolean longClickMultiPoint(int longTime, List<PointBean> pointBeanList) {
        if (!SDK.isRunning) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        setLoopPrepare();
        Handler handler = new Handler();
        GestureDescription.Builder builder = new GestureDescription.Builder();
        for (int i = 0; i < pointBeanList.size(); i++) {
            Path path = new Path();
            path.moveTo(pointBeanList.get(i).getX(),
                    pointBeanList.get(i).getY());
            // Same as clickMultiPoint, but every point is held for longTime ms.
            builder.addStroke(new GestureDescription.StrokeDescription(path, 0, longTime));
        }
        return gestureMethod(builder.build(), handler);
    }


    /**
     * Draws one continuous stroke through the points over duration ms. An empty list makes get(0)
     * throw, which the catch turns into false.
     */
    public boolean pathList(int duration, List<PointBean> list) {
        try {
            if (!SDK.isRunning) {
                return false;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return false;
            }
            setLoopPrepare();
            Handler handler = new Handler();
            GestureDescription.Builder builder = new GestureDescription.Builder();
            Path path = new Path();
            path.moveTo(list.get(0).getX(), list.get(0).getY());
            for (int i = 1; i < list.size(); i++) {
                PointBean item = list.get(i);
                int x = item.getX();
                int y = item.getY();
                // Only the points after the first are clamped to 0. Example: (10,10) then (-5,40)
                // draws a line to (0,40).
                if (x < 0) {
                    x = 0;
                }
                if (y < 0) {
                    y = 0;
                }
                path.lineTo(x, y);
            }
            EventBus.getDefault().post(new PathViewBean(path));
            builder.addStroke(new GestureDescription.StrokeDescription(path, 0, duration));
            return gestureMethod(builder.build(), handler);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Press-and-hold at start for 2 s, move to end over d ms, then hold 500 ms at end and release.
     * The three parts are chained with continueStroke, which needs API 26 (O), and dispatched one
     * after another. The result is true only when all three complete.
     */
    public boolean drapTo(PointBean start, PointBean end, int d) {
        if (!SDK.isRunning) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        // continueStroke requires API 26, so API 24 and 25 pass the check above but still get
        // false here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                try {
                    setLoopPrepare();
                    final Handler handler = new Handler();

                    Path path = new Path();
                    path.moveTo(start.getX(), start.getY());

                    Path path2 = new Path();
                    path2.moveTo(start.getX(),
                            start.getY());
                    path2.lineTo(end.getX(),
                            end.getY());
                    EventBus.getDefault().post(new PathViewBean(path2));

                    Path path3 = new Path();
                    path3.moveTo(end.getX(),
                            end.getY());


                    // willContinue true keeps the finger down after this segment, so the next
                    // segment continues the same touch.
                    GestureDescription.StrokeDescription dp1 = new GestureDescription.StrokeDescription(path, 0L, 2000L, true);
                    GestureDescription.Builder builder1 = new GestureDescription.Builder();
                    builder1.addStroke(dp1);

                    GestureDescription.StrokeDescription dp2 = dp1.continueStroke(path2, 2000, d, true);
                    final GestureDescription.Builder builder2 = new GestureDescription.Builder();
                    builder2.addStroke(dp2);

                    // willContinue false ends the touch, and the finger lifts at the end point.
                    GestureDescription.StrokeDescription dp3 = dp2.continueStroke(path3, 2000, 500, false);
                    final GestureDescription.Builder builder3 = new GestureDescription.Builder();
                    builder3.addStroke(dp3);

                    // Each segment is dispatched when the one before it has completed, since a new
                    // dispatch cancels a gesture that is still running. All callbacks run on this
                    // thread's looper; a cancelled or refused segment ends the wait with false.
                    final GestureResultCallback last = new GestureResultCallback() {
                        @Override
                        public void onCompleted(GestureDescription gd) {
                            super.onCompleted(gd);
                            quitLoop(true);
                        }

                        @Override
                        public void onCancelled(GestureDescription gd) {
                            super.onCancelled(gd);
                            quitLoop(false);
                        }
                    };
                    final GestureResultCallback second = new GestureResultCallback() {
                        @Override
                        public void onCompleted(GestureDescription gd) {
                            super.onCompleted(gd);
                            if (!dispatchGesture(builder3.build(), last, handler)) {
                                quitLoop(false);
                            }
                        }

                        @Override
                        public void onCancelled(GestureDescription gd) {
                            super.onCancelled(gd);
                            quitLoop(false);
                        }
                    };
                    boolean dispatched = dispatchGesture(builder1.build(), new GestureResultCallback() {
                        @Override
                        public void onCompleted(GestureDescription gd) {
                            super.onCompleted(gd);
                            if (!dispatchGesture(builder2.build(), second, handler)) {
                                quitLoop(false);
                            }
                        }

                        @Override
                        public void onCancelled(GestureDescription gd) {
                            super.onCancelled(gd);
                            quitLoop(false);
                        }
                    }, handler);
                    if (!dispatched) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } catch (Throwable e2) {
                return false;
            }
            // Blocks until a segment's callback quits this thread's looper.
            Looper.loop();
            // Set by whichever segment callback quit the loop: true only from the last segment's
            // completion.
            return mResult;
        }
        return false;
    }


    /**
     * Dispatches the gesture and blocks this thread in Looper.loop until a callback calls
     * quitLoop. The callbacks run on `handler`, which belongs to this thread's looper, so they can
     * only fire while the loop is running. A refused or failed dispatch gets no callback, so it
     * returns false without waiting.
     */
    private boolean gestureMethod(GestureDescription gestureDescription, Handler handler) {

        try {
            boolean dispatched = dispatchGesture(gestureDescription, new GestureResultCallback() {

                // Runs on handler, that is on this thread's looper, so quitLoop quits the same
                // looper that Looper.loop is running below.
                public void onCompleted(GestureDescription gestureDescription) {
                    super.onCompleted(gestureDescription);
                    Log.d(TAG, "ADDDDDD:成功");
                    quitLoop(true);
                }

                public void onCancelled(GestureDescription gestureDescription) {
                    super.onCancelled(gestureDescription);
                    Log.d(TAG, "ADDDDDD:失败");
                    quitLoop(false);
                }
            }, handler);
            if (!dispatched) {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
        // 阻塞等待手势回调结束循环
        Log.d(TAG, "ADDDDDD:等待……………………");
        // A looper that has quit cannot loop again. Each gesture therefore needs a thread whose
        // looper has not quit yet; ActionAsSDK provides this by starting a new thread for every
        // call.
        Looper.loop();
        Log.d(TAG, "ADDDDDD:结束");
        return mResult;


    }

    /**
     * Resets mResult before each gesture so that a stale true cannot leak into the next call. It
     * prepares a looper only if the thread has none, because Looper.prepare throws when called
     * twice on one thread.
     */
    private void setLoopPrepare() {
        try {
            mResult = false;
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looper.myLooper is the looper of the thread running the callback, which is the gesture's
     * handler thread.
     */
    private void quitLoop(boolean res) {
        try {
            mResult = res;
            Looper currentLooper = Looper.myLooper();
            if (currentLooper != null) {
                currentLooper.quit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public enum ActionType {

        ActionBack,
        ActionHome,
        ActionRecent,
        ActionNotic,
        ActionQuickSetting,
        ActionLongPressPower,
        ActionDoubleWindow,
        ActionLockScreen,
        ActionShortCut
    }
}
