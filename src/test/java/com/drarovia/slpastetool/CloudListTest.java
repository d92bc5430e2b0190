/*
 * Robolectric tests for the cloud list screen, PastListActivity. The screen is opened from the
 * main screen's cloud button and talks to a PasteServer started for the whole class on a local
 * port. The server address reaches the app through the paste.host system property, set before the
 * tests and cleared after them. Each test seeds the local history, opens the screen through the
 * real button, and waits with idleUntil until the list shows the expected row count, since the
 * HTTP calls finish later. Native graphics mode gives real bitmap pixels, so the QR image can be
 * decoded with ZXing.
 */
package com.drarovia.slpastetool;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarovia.slpastetool.Activity.MainActivity;
import com.drarovia.slpastetool.Activity.PastListActivity;
import com.drarovia.slpastetool.Bean.SQL.PasteBean;
import com.drarovia.slpastetool.Bean.SQL.PasteBeanSqlUtil;
import com.drarovia.slpastetool.Http.YYHttpSDK;
import com.drarovia.slpastetool.Http.YYPastBean;
import com.drarovia.slpastetool.wxapi.PhoneUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import pasteserver.PasteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud list (PastListActivity) from the main screen's cloud button, against the local paste server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudListTest {
    private static PasteServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started with port 0, and the port it actually listens on is read back from port().
        server = PasteServer.start(0);
        System.setProperty("paste.host", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("paste.host");
    }

    /** Puts texts in the local history, then clicks the cloud button on the main screen. */
    private static PastListActivity open(String... texts) {
        // Clears the history first, since the singleton keeps its rows between tests.
        PasteBeanSqlUtil.getInstance().delAll();
        for (String t : texts) {
            PasteBeanSqlUtil.getInstance().add(new PasteBean(null, t, 0, "", false));
        }
        MainActivity main = TestSupport.launchMain().get();
        // Clicks the cloud button, then builds the activity from the intent the app started, so
        // its extras match what the app sent.
        main.findViewById(R.id.bt_start).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PastListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PastListActivity.class, next).setup().get();
    }

    private static ListView list(PastListActivity a) {
        return a.findViewById(R.id.id_listview);
    }

    /** The texts the list shows, once it shows count rows. */
    private static List<String> rows(PastListActivity a, int count) throws InterruptedException {
        ListView lv = list(a);
        // Waits up to 5000 ms for an adapter with exactly count items and a visible list, then
        // asserts the count, so a timeout fails showing the counts.
        TestSupport.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count
                && lv.getVisibility() == View.VISIBLE, 5000);
        assertEquals(count, lv.getAdapter().getCount());
        TestSupport.idleFor(50); // lays out the rows
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Builds each row from the adapter instead of reading laid-out children, so rows
            // outside the visible area are still read.
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.id_name)).getText().toString());
        }
        return out;
    }

    /** Stores text for this device on the server, as another upload would. */
    private static void serverAdd(String text) throws InterruptedException {
        // The one-element array lets the callback set the flag, and idleUntil keeps the looper
        // running until the callback reports success.
        boolean[] done = {false};
        // Uses the same device id the app uses, so the row belongs to this device's list.
        YYHttpSDK.getInstance().add(new YYPastBean(PhoneUtil.getIMEI(TestSupport.app()), text, text, "", "", ""),
                (ok, msg) -> done[0] = ok);
        TestSupport.idleUntil(() -> done[0], 5000);
    }

    private static String clip() {
        ClipboardManager cm = (ClipboardManager) TestSupport.app().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void uploadsLocalRowsAndShowsLink() throws Exception {
        serverAdd("old");
        PastListActivity a = open("alpha", "beta");
        // The list shows only the two local rows, not the row "old" stored on the server
        // beforehand.
        assertEquals(List.of("alpha", "beta"), rows(a, 2));
        // The expected link is a fixed host followed by the device id.
        String url = "http://203.0.113.10:9078/main?user=" + PhoneUtil.getIMEI(TestSupport.app());
        assertEquals(url, ((TextView) a.findViewById(R.id.id_url)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.id_img_zxing)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        // Decodes the QR bitmap's pixels to check that it encodes the same link shown as text.
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
        a.findViewById(R.id.id_url_copy).performClick();
        assertEquals(url, clip());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        // Row 1 is "beta", so its copy button puts "beta" on the clipboard.
        list(a).getChildAt(1).findViewById(R.id.bt_copy).performClick();
        assertEquals("beta", clip());
    }

    @Test
    public void deleteOneLeavesTheOther() throws Exception {
        PastListActivity a = open("alpha", "beta");
        rows(a, 2);
        list(a).getChildAt(0).findViewById(R.id.bt_del).performClick();
        assertEquals(List.of("beta"), rows(a, 1));
    }

    @Test
    public void refreshButtonAndSwipeReload() throws Exception {
        PastListActivity a = open("alpha");
        rows(a, 1);
        serverAdd("beta");
        // The refresh button reloads from the server and picks up the row added there after the
        // screen opened.
        a.findViewById(R.id.id_fresh).performClick();
        assertEquals(List.of("alpha", "beta"), rows(a, 2));
        serverAdd("gamma");
        ViewGroup swipe = a.findViewById(R.id.id_swipe_refresh);
        long t = SystemClock.uptimeMillis();
        // A pull-down gesture: down at y 10, a move every 40 px up to 1200, then up, which puts
        // the swipe layout into refreshing.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 1200; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        // Robolectric runs the spinner's animation but not the view's end call that starts the refresh.
        TestSupport.idleFor(300);
        // onAnimationEnd is protected on View, so it is reached by reflection and called on every
        // child of the swipe layout.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            end.invoke(swipe.getChildAt(i));
        }
        assertEquals(List.of("alpha", "beta", "gamma"), rows(a, 3));
        assertEquals("刷新成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuClearsServerAfterConfirm() throws Exception {
        PastListActivity a = open("alpha", "beta");
        rows(a, 2);
        // Cancels first, then confirms; the count check at the start of the second round shows
        // that cancelling kept both rows.
        for (int button : new int[]{R.id.tv_cancel, R.id.tv_sure}) {
            assertEquals(2, list(a).getAdapter().getCount());
            TestSupport.findByText(a.getWindow().getDecorView(), "清空").performClick();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            TestSupport.idleFor(100);
        }
        // After confirming, the list is hidden and the empty view shown once the server has
        // answered.
        TestSupport.idleUntil(() -> list(a).getVisibility() == View.GONE, 5000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_empty).getVisibility());
    }

    @Test
    public void unreachableServerShowsError() throws Exception {
        int port;
        // Binds a free local port and closes it again, leaving a port with nothing listening.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String host = System.getProperty("paste.host");
        System.setProperty("paste.host", "http://127.0.0.1:" + port);
        try {
            // Re-initialises the app after paste.host points at the dead port, before the screen
            // opens.
            TestSupport.app().init();
            open("alpha");
            TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
            // The error toast must contain the unreachable port.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(":" + port));
        } finally {
            // Restores the server address for later tests even when an assertion fails.
            System.setProperty("paste.host", host);
        }
    }

    @Test
    public void offlineClosesScreen() {
        ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen finishes at once and asks for the network to be turned
        // on.
        shadowOf(cm).setActiveNetworkInfo(null);
        PastListActivity a = open("alpha");
        assertTrue(a.isFinishing());
        assertEquals("请先打开网络", ShadowToast.getTextOfLatestToast());
    }
}
