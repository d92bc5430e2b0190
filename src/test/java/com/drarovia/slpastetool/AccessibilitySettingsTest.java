/*
 * Robolectric tests for the accessibility service, the settings screen, and ActionAsSDK reaching
 * the service. connect builds the service with Robolectric and calls its connect callback through
 * reflection. Events go straight into onAccessibilityEvent, and started activities are read one at
 * a time from the application's shadow. The settings tests open AppSettingActivity the way a user
 * does and drive its switches and dialogs. They check stored values and started intents, and check
 * that switch states follow the shadowed system state after pause and resume. The gesture tests
 * run blocking service calls on worker threads and answer each dispatched gesture from the test
 * thread.
 */
package com.drarovia.slpastetool;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.WallpaperManager;
import android.content.*;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.accessibility.*;
import android.widget.*;

import com.drarovia.slpastetool.AD.*;
import com.drarovia.slpastetool.AS.*;
import com.drarovia.slpastetool.Activity.*;
import com.drarovia.slpastetool.Bean.SQL.PasteBeanSqlUtil;
import com.drarovia.slpastetool.Util.DataUtil;
import com.example.yyfloatviewlibrary.YYFloatView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Accessibility capture, the settings screen, and ActionAsSDK reaching the service. */
@RunWith(RobolectricTestRunner.class)
public class AccessibilitySettingsTest {

    @After
    public void tearDown() {
        // SDK.isRunning is a static flag that some tests set, so resetting it after each test
        // keeps later tests from starting with it on.
        SDK.isRunning = false;
    }

    private static Accessibility connect() throws Exception {
        // setupService only creates the service, so the protected onServiceConnected is invoked by
        // hand to reach the state it has after the system binds it.
        Accessibility s = Robolectric.setupService(Accessibility.class);
        java.lang.reflect.Method m = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        m.setAccessible(true); // protected: the system calls it once bound
        m.invoke(s);
        return s;
    }

    private static AccessibilityEvent event(int type, String text, int from, int to) {
        // text is optional, and from equal to to gives a collapsed selection, which the copy test
        // sends as (2, 2).
        AccessibilityEvent e = AccessibilityEvent.obtain(type);
        if (text != null) e.getText().add(text);
        e.setFromIndex(from);
        e.setToIndex(to);
        return e;
    }

    /** Enables (or not) the manifest's service, parsed as the system does from its xml config. */
    private static void enable(boolean on) throws Exception {
        Context app = TestSupport.app();
        Intent i = new Intent("android.accessibilityservice.AccessibilityService").setPackage(app.getPackageName());
        // Builds the info from the resolved manifest service and its xml config, the way the
        // system parses it.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo(
                app.getPackageManager().queryIntentServices(i, 128).get(0), app);
        // Pins the manifest entry to the Accessibility class in the AS package, with generic
        // feedback.
        assertEquals(app.getPackageName() + "/.AS.Accessibility", info.getId());
        assertEquals(AccessibilityServiceInfo.FEEDBACK_GENERIC, info.feedbackType);
        // Only the shadow's list of enabled services changes; the service object is neither
        // started nor stopped here.
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(on ? Collections.singletonList(info) : Collections.emptyList());
    }

    private static ActivityController<AppSettingActivity> openSettings() {
        ActivityController<?> main = TestSupport.launchMain();
        // Taps the title bar entry labelled 设置, checks that the started intent targets
        // AppSettingActivity, then builds the activity from that same intent.
        TestSupport.findByText(main.get().findViewById(R.id.id_title_bar), "设置").performClick();
        Intent intent = next();
        assertEquals(AppSettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppSettingActivity.class, intent).setup();
    }

    private static CompoundButton sw(AppSettingActivity a, int id) {
        // Each switch row is a ViewGroup whose last child is its CompoundButton.
        ViewGroup row = a.findViewById(id);
        return (CompoundButton) row.getChildAt(row.getChildCount() - 1);
    }

    private static Intent next() {
        // Pops the next queued start, or null when none is left, so each call consumes one intent.
        return shadowOf(TestSupport.app()).getNextStartedActivity();
    }

    @Test
    public void copyLabelThenEmptySelectionSavesClipboardToHistory() throws Exception {
        Accessibility s = connect();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setText("选中的文字");
        shadowOf(s).setRootInActiveWindow(root);
        ((ClipboardManager) TestSupport.app().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("t", "复制来的 文字"));
        int sel = AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED;
        // The assertions below check that a click on a view labelled 复制 starts nothing by itself.
        // A following non-empty selection (0 to 2) also waits, and a collapsed one (2 to 2) starts
        // GetCopyActivity without the menu.
        s.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_CLICKED, "复制", 0, 0));
        s.onAccessibilityEvent(event(sel, null, 0, 2));
        assertNull("a non-empty selection waits", next());
        s.onAccessibilityEvent(event(sel, null, 2, 2));
        Intent copy = next();
        assertEquals(GetCopyActivity.class.getName(), copy.getComponent().getClassName());
        assertFalse(copy.getBooleanExtra("showMenu", true));
        while (next() != null) ;
        // A second collapsed selection after the same click must start nothing, so one label
        // triggers one capture.
        s.onAccessibilityEvent(event(sel, null, 2, 2));
        assertNull("the label counts once", next());

        GetCopyActivity a = Robolectric.buildActivity(GetCopyActivity.class, copy).setup().get();
        // Window focus makes GetCopyActivity read the clipboard. The saved row "复制来的文字" lacks the
        // clip's space, so spaces are stripped before storing.
        a.onWindowFocusChanged(true);
        assertEquals("复制来的文字", PasteBeanSqlUtil.getInstance().searchAll().get(0).getPast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void ballControlsAndNoticeSwitchAreSaved() {
        AppSettingActivity a = openSettings().get();
        a.findViewById(R.id.id_bt_slide).performClick();
        // The slide button stores ball type 2 and the stop button stores 1.
        assertEquals(2, DataUtil.getBallType(a));
        a.findViewById(R.id.id_bt_stop).performClick();
        assertEquals(1, DataUtil.getBallType(a));
        ((SeekBar) a.findViewById(R.id.id_ball_seekbar_width)).setProgress(3);
        // Seek bar progress 3 is stored as size 30.
        assertEquals(30, DataUtil.getSize(a));
        ((SeekBar) a.findViewById(R.id.id_ball_seekbar_alpha)).setProgress(37);
        assertEquals(37, DataUtil.getAlpha(a));
        ShadowWindowManagerImpl wm = Shadow.extract(TestSupport.app().getSystemService(Context.WINDOW_SERVICE));
        // Takes the last YYFloatView added to the window manager as the ball and checks that its
        // content child shows alpha 37 as 0.37.
        ViewGroup ball = (ViewGroup) wm.getViews().stream().filter(v -> v instanceof YYFloatView).reduce((x, y) -> y).get();
        assertEquals(0.37f, ball.getChildAt(0).getAlpha(), 0.001f);
        // Reads the current value first, so the toggle is checked whatever the default is.
        boolean notice = DataUtil.getAutoNoticImg(a);
        sw(a, R.id.id_notic_img).performClick();
        assertEquals(!notice, DataUtil.getAutoNoticImg(a));
    }

    @Test
    public void accessibilitySwitchFollowsCheckAsAndOpensSettings() throws Exception {
        enable(false);
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<AppSettingActivity> c = openSettings();
        CompoundButton as = sw(c.get(), R.id.id_as_layout);
        // With the service disabled and no overlay permission, turning the switch on leaves it off
        // and opens the overlay permission screen.
        as.performClick();
        assertFalse(as.isChecked());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        as.performClick();
        assertFalse(as.isChecked());
        // With overlay permission the switch still stays off and a dialog appears; -1 is the
        // dialog's positive button, which leads to the accessibility settings screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        // Runs the work posted by the click before the started intent is read.
        TestSupport.idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next().getAction());

        enable(true);
        Accessibility s = connect();
        // Connecting an enabled service turns the switch on without a resume, and onInterrupt with
        // the service disabled turns it off.
        assertTrue(as.isChecked());
        enable(false);
        s.onInterrupt();
        assertFalse(as.isChecked());
        enable(true);
        // After re-enabling, the switch shows on only once the screen is paused and resumed.
        c.pause().resume();
        assertTrue(as.isChecked());
    }

    @Test
    public void wallpaperSwitchAsksOnceThenOpensChooserAndFollowsWallpaper() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(TestSupport.app()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                "android.permission.SET_WALLPAPER_COMPONENT");
        ActivityController<AppSettingActivity> c = openSettings();
        AppSettingActivity a = c.get();
        CompoundButton dbl = sw(a, R.id.id_double_layout);
        dbl.performClick();
        // The first tap shows a tip dialog, and cancelling it leaves the switch off and starts
        // nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(dbl.isChecked());
        assertNull(next());

        dbl.performClick();
        // Confirming opens the live wallpaper chooser with the app's DoubleWallpaperService
        // preselected.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent chooser = next();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName own = new ComponentName(a, DoubleWallpaperService.class);
        assertEquals(own, chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        WallpaperManager wm = WallpaperManager.getInstance(a);
        // Makes the shadowed WallpaperManager report the app's live wallpaper, so the switch reads
        // on after resume.
        wm.setWallpaperComponent(own);
        c.pause().resume();
        assertTrue(dbl.isChecked());
        DoubleUtils.setSaveBitmap(a, a.getFilesDir() + "/copy.png");
        dbl.performClick();
        // Turning the switch off while the live wallpaper is active clears the saved bitmap path
        // to an empty string.
        assertEquals("", DoubleUtils.getSaveBitmap(a));
        // Setting a plain bitmap replaces the live wallpaper, so the switch reads off after
        // resume.
        wm.setBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        c.pause().resume();
        assertFalse(dbl.isChecked());

        Object tip = ShadowDialog.getLatestDialog();
        dbl.performClick();
        // A later tap reuses the last dialog, so the tip is shown once only and the chooser opens
        // directly.
        assertSame("the tip is not shown again", tip, ShadowDialog.getLatestDialog());
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, next().getAction());
    }

    @Test
    public void performActionBackReachesConnectedService() throws Exception {
        Accessibility s = connect();
        ActionAsSDK.getInstance().init(TestSupport.app());
        // While SDK.isRunning is false, performAction returns false. Once it is set, the back
        // action shows up among the connected service's global actions.
        assertFalse(ActionAsSDK.getInstance().performAction(Accessibility.ActionType.ActionBack));
        SDK.isRunning = true;
        ActionAsSDK.getInstance().performAction(Accessibility.ActionType.ActionBack);
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(s).getGlobalActionsPerformed());
    }

    /** Runs a blocking gesture call on a thread of its own with a looper, as the gesture methods ask. */
    private static FutureTask<Boolean> worker(Looper[] looper, Callable<Boolean> call) {
        FutureTask<Boolean> task = new FutureTask<>(() -> {
            // Gives the worker thread a looper and publishes it through the array, so answer can
            // post gesture callbacks onto it.
            Looper.prepare();
            looper[0] = Looper.myLooper();
            return call.call();
        });
        Thread t = new Thread(task);
        // Daemon, so a call still waiting for a gesture answer cannot keep the test JVM running.
        t.setDaemon(true);
        t.start();
        return task;
    }

    /** Waits for the n-th dispatch, checks that no later one follows on its own, and answers it. */
    private static void answer(List<ShadowAccessibilityService.GestureDispatch> sent, int n, Looper[] looper,
                               boolean completed) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, for the n-th dispatch. It then waits
        // another 100 ms, so a segment sent before its predecessor is answered would make the
        // count too high.
        for (int i = 0; i < 250 && sent.size() < n; i++) Thread.sleep(20);
        Thread.sleep(100);
        assertEquals("a segment waits for the one before it", n, sent.size());
        ShadowAccessibilityService.GestureDispatch g = sent.get(n - 1);
        // Posting through a Handler on the worker's looper delivers the callback on the thread
        // whose call is waiting for it.
        new Handler(looper[0]).post(() -> {
            if (completed) g.callback().onCompleted(g.description());
            else g.callback().onCancelled(g.description());
        });
    }

    @Test
    public void refusedGesturesReturnFalseAndDragDispatchesItsSegmentsInTurn() throws Exception {
        Accessibility s = connect();
        SDK.isRunning = true;
        Looper[] looper = new Looper[1];
        // With gestures refused by the shadow, both clickXY and drapTo return false within the
        // five-second limit.
        shadowOf(s).setCanDispatchGestures(false);
        assertFalse(worker(looper, () -> s.clickXY(10, 10, 50)).get(5, TimeUnit.SECONDS));
        assertFalse(worker(looper, () -> s.drapTo(new PointBean(10, 10), new PointBean(200, 300), 300)).get(5, TimeUnit.SECONDS));

        shadowOf(s).setCanDispatchGestures(true);
        // The shadow's list fills as gestures are dispatched, so answer sees each segment arrive,
        // and clear resets it for the next drag.
        List<ShadowAccessibilityService.GestureDispatch> sent = shadowOf(s).getGesturesDispatched();
        FutureTask<Boolean> drag = worker(looper, () -> s.drapTo(new PointBean(10, 10), new PointBean(200, 300), 300));
        // The 300 ms drag from (10, 10) to (200, 300) arrives as three segments, each only after
        // the one before completes, and completing all three makes drapTo return true.
        for (int n = 1; n <= 3; n++) answer(sent, n, looper, true);
        assertTrue(drag.get(5, TimeUnit.SECONDS));

        sent.clear();
        drag = worker(looper, () -> s.drapTo(new PointBean(10, 10), new PointBean(200, 300), 300));
        answer(sent, 1, looper, true);
        // Cancelling the second segment makes the whole drag return false.
        answer(sent, 2, looper, false);
        assertFalse(drag.get(5, TimeUnit.SECONDS));
    }
}
