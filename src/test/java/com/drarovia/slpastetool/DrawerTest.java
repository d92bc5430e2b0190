/*
 * Drives the main screen's side drawer under Robolectric. Each test launches MainActivity through
 * TestSupport, opens the drawer by clicking the view whose text is 菜单, then clicks rows. It then
 * checks the panel labels, the session stored by YYPaySDK, the clipboard and the next intent
 * recorded by the shadows. State shared between steps lives in the test application and in
 * HttpUtilXYPro's report-expired flag. Dialog confirmations all go through the tv_sure view of the
 * latest shown dialog.
 */
package com.drarovia.slpastetool;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brabevel.yyscreencutlibrary.ShowMainActivity;
import com.drarovia.slpastetool.AD.ADSDK;
import com.drarovia.slpastetool.Activity.MainActivity;
import com.drarovia.slpastetool.Activity.WebViewActivity;
import com.drarovia.slpastetool.Activity.slpastetoolToolActivity001;
import com.drarovia.slpastetool.wxapi.HttpUtilXYPro;
import com.drarovia.slpastetool.wxapi.LoginActivity;
import com.drarovia.slpastetool.wxapi.PayVIPActivity;
import com.drarovia.slpastetool.wxapi.PhoneUtil;
import com.drarovia.slpastetool.wxapi.YYPaySDK;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's drawer: account panel, links and pages, the pop-up guide, the tool screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Runs after every test, even a failing one, so the expired flag turned on by the relogin test
     * is off again before any later test opens the drawer.
     */
    @After
    public void reset() {
        HttpUtilXYPro.setReportExpiredForTest(false);
    }

    /**
     * TestSupport.frames is given 1000 after the click so the drawer can finish opening before its
     * rows are read or clicked.
     */
    private static MainActivity openDrawer() {
        MainActivity main = TestSupport.launchMain().get();
        View root = main.getWindow().getDecorView();
        TestSupport.findByText(root, "菜单").performClick();
        TestSupport.frames(root, 1000);
        return main;
    }

    /**
     * TestSupport.idle runs after each click so that work the click posts, such as a started
     * activity or a shown dialog, is done before the caller asserts.
     */
    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        TestSupport.idle();
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
     * following start; call it once per expected start.
     */
    private static Intent started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Confirms whichever dialog was shown last by clicking its tv_sure view; the caller must have
     * just caused a dialog that has that view.
     */
    private static void sure() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        TestSupport.idle();
    }

    @Test
    public void signedOutPanelShowsLoginAndLoginRowOpensLogin() {
        // With no stored session the panel shows the login label and hides both the VIP row and
        // the logout row.
        MainActivity main = openDrawer();
        assertEquals("登录账号", text(main, R.id.id_user_name));
        assertEquals(View.GONE, main.findViewById(R.id.id_vip_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.id_login_out).getVisibility());
        click(main, R.id.id_login_layout);
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void sessionShowsIdCopiesItOpensVipAndLogoutClearsIt() {
        // The session is stored before launch so MainActivity finds it when it builds the panel;
        // the shown user id is the value PhoneUtil.getIMEI gives for the application.
        YYPaySDK.setSession(TestSupport.app(), "s1", false, "", false, "", "");
        MainActivity main = openDrawer();
        String id = PhoneUtil.getIMEI(TestSupport.app());
        assertEquals(id, text(main, R.id.id_user_id));
        assertEquals("普通用户", text(main, R.id.id_offtime));
        assertTrue(main.findViewById(R.id.id_user_id_layout).isShown());
        click(main, R.id.id_user_id_copy);
        ClipboardManager cm = (ClipboardManager) TestSupport.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, cm.getPrimaryClip().getItemAt(0).getText().toString());
        click(main, R.id.id_vip_layout);
        assertEquals(PayVIPActivity.class.getName(), started(main).getComponent().getClassName());
        // Logout first asks for confirmation; only after sure() is the session id an empty string
        // and the panel back to its signed-out state.
        click(main, R.id.id_login_out);
        sure();
        assertEquals("", YYPaySDK.getSessionID(TestSupport.app()));
        assertEquals("登录账号", text(main, R.id.id_user_name));
        assertEquals(View.GONE, main.findViewById(R.id.id_user_id_layout).getVisibility());
    }

    @Test
    public void expiredSessionShowsReloginDialogThatOpensLogin() {
        // The session is stored with its second argument true, and HttpUtilXYPro is told to report
        // it expired, so opening the drawer ends in the relogin dialog with the signed-out label
        // behind it.
        YYPaySDK.setSession(TestSupport.app(), "s1", true, "2030-01-01", false, "", "");
        HttpUtilXYPro.setReportExpiredForTest(true);
        MainActivity main = openDrawer();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的登录信息已过期，请重新登录！",
                ((TextView) dialog.findViewById(R.id.id_content)).getText().toString());
        assertEquals("登录账号", text(main, R.id.id_user_name));
        sure();
        // The login screen is started from the application context here, so its intent is read
        // from the application's shadow, not the activity's.
        Intent login = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void privacyRowOpensWebViewThatLoadsThePage() {
        MainActivity main = openDrawer();
        click(main, R.id.id_private);
        Intent intent = started(main);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("《隐私政策》", intent.getStringExtra("title"));
        assertEquals(ADSDK.HOST + "/private.html", intent.getStringExtra("url"));
        // Builds WebViewActivity from the very intent the row started, so the test checks that the
        // title and url extras reach the page, and that its loading dialog stays up until
        // onPageFinished is called by hand on the view's client.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        TestSupport.idle();
        WebView view = web.findViewById(R.id.webView);
        assertEquals(ADSDK.HOST + "/private.html", shadowOf(view).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(view).getWebViewClient().onPageFinished(view, ADSDK.HOST + "/private.html");
        TestSupport.idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void feedbackRowSendsMailWithDeviceLines() {
        MainActivity main = openDrawer();
        click(main, R.id.id_bt_quetion);
        Intent mail = started(main);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("【意见反馈】版本: " + PhoneUtil.getAPPVersionName(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the device id is required in the mail body; its other lines are not checked.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(PhoneUtil.getIMEI(TestSupport.app())));
    }

    @Test
    public void popUpRowFollowsBgOpAndOpensAppSettings() {
        // Keeps the controller instead of using openDrawer because the test needs pause().resume()
        // to make the activity look at the op mode again.
        ActivityController<MainActivity> controller = TestSupport.launchMain();
        MainActivity main = controller.get();
        View row = main.findViewById(R.id.id_op_layout);
        assertEquals(View.GONE, row.getVisibility());
        AppOpsManager ops = (AppOpsManager) TestSupport.app().getSystemService(Context.APP_OPS_SERVICE);
        // Op number 10021 is set to MODE_IGNORED for this app's uid and package; before this the
        // row is hidden, after the resume it is visible.
        shadowOf(ops).setMode(10021, TestSupport.app().getApplicationInfo().uid,
                TestSupport.app().getPackageName(), AppOpsManager.MODE_IGNORED);
        controller.pause().resume();
        assertEquals(View.VISIBLE, row.getVisibility());
        // The row shows a dialog first; confirming it starts the application-details settings
        // screen for this package.
        click(main, R.id.id_op_layout);
        sure();
        Intent settings = started(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + TestSupport.app().getPackageName(), settings.getDataString());
    }

    @Test
    public void longPressOnDrawerOpensToolScreen() {
        MainActivity main = openDrawer();
        // performLongClick returns true only when a long-click listener handled the press, so this
        // also asserts that the drawer view has one.
        assertTrue(main.findViewById(R.id.id_left).performLongClick());
        assertEquals(slpastetoolToolActivity001.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void showMainEventOpensMainActivity() {
        // No activity is launched in this test, so whatever handles ShowMainActivity works without
        // one and starts MainActivity from the application context.
        EventBus.getDefault().post(new ShowMainActivity());
        TestSupport.idle();
        Intent intent = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }
}
