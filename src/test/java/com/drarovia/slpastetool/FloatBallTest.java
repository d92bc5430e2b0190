/*
 * Checks the floating ball that the app adds as a YYFloatView window: turning it on and off from
 * the main screen, size and alpha from settings, the overlay permission gate, the tap that saves
 * the clipboard and opens the panel, and dragging under the three ball types. Ball settings flow
 * through DataUtil preferences: tests write them, launch MainActivity or call MyApp.showFloatView,
 * then find the ball among the views held by the shadow WindowManager. Finally they check its
 * layout params and DataUtil again. setUp empties the YYFloatViewSDK view map by reflection,
 * grants overlay drawing, clears the first-run flag and stores alpha 37 before every test.
 */
package com.drarovia.slpastetool;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.drarovia.slpastetool.AD.MyApp;
import com.drarovia.slpastetool.Activity.AppSettingActivity;
import com.drarovia.slpastetool.Activity.GetCopyActivity;
import com.drarovia.slpastetool.Activity.MainActivity;
import com.drarovia.slpastetool.Bean.SQL.PasteBeanSqlUtil;
import com.drarovia.slpastetool.Util.DataUtil;
import com.example.yyfloatviewlibrary.YYFloatView;
import com.example.yyfloatviewlibrary.YYFloatViewSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The floating ball: the switch, the start, a drag, a tap that captures and opens the panel. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    /**
     * The test application from TestSupport, fetched again in setUp because Robolectric makes a
     * new application for each test.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        // The ball registry is a singleton: forget the windows of an earlier test's application.
        Field views = YYFloatViewSDK.class.getDeclaredField("mViews");
        views.setAccessible(true);
        ((Map<?, ?>) views.get(YYFloatViewSDK.getInstance())).clear();
        app = TestSupport.app();
        // Overlay permission is on by default; tests about its absence turn it off themselves.
        ShadowSettings.setCanDrawOverlays(true);
        DataUtil.setFisrtData(app, false);
        // Tests read this back as the ball child's alpha 0.37, that is 37 divided by 100.
        DataUtil.setAlpha(app, 37);
    }

    /**
     * Scans the windows added through the shadow WindowManager and returns the first YYFloatView,
     * or null if no ball was ever added; a hidden ball is still found, with visibility GONE.
     */
    private YYFloatView ball() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof YYFloatView) return (YYFloatView) v;
        }
        return null;
    }

    /**
     * Builds an event with down time and event time 0 and no meta state, dispatches it straight to
     * the view, recycles it, then idles so work the gesture posts has run.
     */
    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        TestSupport.idle();
    }

    /**
     * Always starts at (100, 100), so only the delta decides the move: a drag of (60, 80) ends at
     * (160, 180).
     */
    private static void drag(View v, float dx, float dy) {
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        touch(v, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
        touch(v, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
    }

    /**
     * Reads the window x from the ball's WindowManager.LayoutParams, which is where a drag or an
     * edge snap puts the ball.
     */
    private static int x(View ball) {
        return ((WindowManager.LayoutParams) ball.getLayoutParams()).x;
    }

    @Test
    public void switchAndRowTurnBallOnAndOff() {
        MainActivity main = TestSupport.launchMain().get();
        assertNull(ball());
        // With overlay permission a switch click stores show-ball true and adds the ball as an
        // application overlay window carrying the stored alpha.
        main.findViewById(R.id.id_front_switch).performClick();
        TestSupport.idle();
        assertTrue(DataUtil.getShowBall(app));
        YYFloatView ball = ball();
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) ball.getLayoutParams()).type);
        assertEquals(0.37f, ball.getChildAt(0).getAlpha(), 0.001f);
        // The float row is a second toggle: clicking it while on stores false, unchecks the switch
        // and leaves the window in place but GONE.
        main.findViewById(R.id.id_float_layout).performClick();
        TestSupport.idle();
        assertFalse(DataUtil.getShowBall(app));
        assertFalse(((CompoundButton) main.findViewById(R.id.id_front_switch)).isChecked());
        assertEquals(View.GONE, ball().getVisibility());
    }

    @Test
    public void settingsResizeTheShownBallAndLeaveASwitchedOffBallHidden() {
        DataUtil.setShowBall(app, true);
        MainActivity main = TestSupport.launchMain().get();
        // Opens settings from the title bar's 设置 view and builds that activity from the intent
        // MainActivity started, so both screens are alive at once.
        TestSupport.findByText(main.findViewById(R.id.id_title_bar), "设置").performClick();
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class,
                shadowOf(TestSupport.app()).getNextStartedActivity()).setup().get();
        float dp = app.getResources().getDisplayMetrics().density;
        // Each width progress p makes the ball child a square of p times 10 dp; at density 2.0,
        // progress 4 gives 80 px and progress 7 gives 140 px.
        for (int progress : new int[]{4, 7}) {
            ((SeekBar) settings.findViewById(R.id.id_ball_seekbar_width)).setProgress(progress);
            TestSupport.idle();
            assertEquals(View.VISIBLE, ball().getVisibility());
            assertEquals(Math.round(progress * 10 * dp), ball().getChildAt(0).getWidth());
            assertEquals(Math.round(progress * 10 * dp), ball().getChildAt(0).getHeight());
        }
        // The ball is switched off from the main screen first, then alpha and id_bt_slide are
        // changed in settings; the ball must stay hidden through both.
        main.findViewById(R.id.id_front_switch).performClick();
        ((SeekBar) settings.findViewById(R.id.id_ball_seekbar_alpha)).setProgress(60);
        settings.findViewById(R.id.id_bt_slide).performClick();
        TestSupport.idle();
        assertEquals(View.GONE, ball().getVisibility());
    }

    @Test
    public void withoutPermissionSwitchStaysOffAndSettingsOpen() {
        // Without overlay permission the switch click is refused: it stays unchecked, nothing is
        // stored, a toast asks for the permission and the overlay permission screen opens for this
        // package.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = TestSupport.launchMain().get();
        main.findViewById(R.id.id_front_switch).performClick();
        TestSupport.idle();
        assertFalse(((CompoundButton) main.findViewById(R.id.id_front_switch)).isChecked());
        assertFalse(DataUtil.getShowBall(app));
        assertEquals("请先打开悬浮权限！'", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertNull(ball());
    }

    @Test
    public void startShowsBallOnlyWithChoiceAndPermission() {
        // The show-ball choice alone is not enough at launch: the first launch without permission
        // adds no window, the second one with permission does.
        DataUtil.setShowBall(app, true);
        ShadowSettings.setCanDrawOverlays(false);
        TestSupport.launchMain();
        assertNull(ball());
        ShadowSettings.setCanDrawOverlays(true);
        TestSupport.launchMain();
        assertEquals(View.VISIBLE, ball().getVisibility());
    }

    @Test
    public void ballIsBuiltWhereTheLocaleWritesADecimalComma() {
        DataUtil.setShowBall(app, true);
        Locale locale = Locale.getDefault();
        // Germany's locale writes 0.37 as 0,37; the finally block restores the default so later
        // tests keep their locale, and the ball must still be built with alpha 0.37.
        Locale.setDefault(Locale.GERMANY);
        try {
            TestSupport.launchMain();
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(View.VISIBLE, ball().getVisibility());
        assertEquals(0.37f, ball().getChildAt(0).getAlpha(), 0.001f);
    }

    @Test
    public void tapCapturesClipboardAndOpensPanelThenBallReturns() {
        DataUtil.setShowBall(app, true);
        TestSupport.launchMain();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("t", " hello world "));
        YYFloatView ball = ball();
        // A move of only 1 px between down and up counts as a tap, not a drag: the ball hides and
        // GetCopyActivity starts with showMenu true.
        touch(ball, MotionEvent.ACTION_DOWN, 50, 50);
        touch(ball, MotionEvent.ACTION_UP, 51, 50);
        assertEquals(View.GONE, ball.getVisibility());
        Intent copy = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(GetCopyActivity.class.getName(), copy.getComponent().getClassName());
        assertTrue(copy.getBooleanExtra("showMenu", false));
        GetCopyActivity activity = Robolectric.buildActivity(GetCopyActivity.class, copy).setup().get();
        // Focus is given by hand because the copy screen acts on gaining it; afterwards it has
        // finished, stored the entry in PasteBeanSqlUtil and left the panel dialog showing.
        activity.onWindowFocusChanged(true);
        TestSupport.idle();
        assertTrue(activity.isFinishing());
        assertEquals("helloworld", PasteBeanSqlUtil.getInstance().searchAll().get(0).getPast());
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // Closing the panel dismisses it and shows the same ball window again.
        panel.findViewById(R.id.id_close).performClick();
        TestSupport.idle();
        assertFalse(panel.isShowing());
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void dragMovesBallAndSavesPosition() {
        DataUtil.setShowBall(app, true);
        // Start x is stored as 10; after the (60, 80) drag x is 10 + 60 = 70, and y 380 means y
        // started at 300.
        DataUtil.setlocation(app, 10, "X");
        TestSupport.launchMain();
        YYFloatView ball = ball();
        drag(ball, 60, 80);
        assertEquals(70, x(ball));
        assertEquals(380, ((WindowManager.LayoutParams) ball.getLayoutParams()).y);
        assertEquals(70, DataUtil.getlocation(app, "X"));
        assertEquals(380, DataUtil.getlocation(app, "Y"));
        assertEquals(View.VISIBLE, ball.getVisibility());
        // A drag must not be taken as a tap, so no activity is started.
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    @Test
    public void ballTypesStopAndSlidAndFirstRunStop() {
        DataUtil.setShowBall(app, true);
        TestSupport.launchMain();
        // MyApp.showFloatView is called after each type change so the ball is built again with the
        // new type; type 1 leaves it at x 0 and y 300 after the drag.
        DataUtil.setBallType(app, 1);
        MyApp.getInstance().showFloatView();
        drag(ball(), 60, 80);
        assertEquals(0, x(ball()));
        assertEquals(300, DataUtil.getlocation(app, "Y"));
        DataUtil.setBallType(app, 0);
        // Type 0 followed the finger in the drag test, but with the first-run flag set the ball
        // stays at x 0 here.
        DataUtil.setFisrtData(app, true);
        MyApp.getInstance().showFloatView();
        drag(ball(), 60, 80);
        assertEquals(0, x(ball()));
        DataUtil.setFisrtData(app, false);
        DataUtil.setBallType(app, 2);
        MyApp.getInstance().showFloatView();
        // The ball needs a layout pass before its width is known, hence the wait and the width
        // check.
        TestSupport.idleFor(100);
        YYFloatView ball = ball();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        assertTrue(ball.getWidth() > 0);
        // Type 2 snaps to the nearer side on release: from x 0, a drag of half the screen plus 10
        // ends right of centre and lands at width minus ball width, which is also saved. For
        // example, on a 1080 px screen with a 100 px ball, a drag of 550 gives x 980.
        drag(ball, width / 2f + 10, 0);
        assertEquals(width - ball.getWidth(), x(ball));
        assertEquals(width - ball.getWidth(), DataUtil.getlocation(app, "X"));
        // Dragging back by half the width ends left of centre, so the ball snaps to x 0.
        drag(ball, -width / 2f, 0);
        assertEquals(0, x(ball));
    }
}
