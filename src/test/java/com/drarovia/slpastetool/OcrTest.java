/*
 * Runs the OCR flow end to end by passing each started intent on to the next activity by hand. The
 * main button starts PerActivity, and permit() grants its request and gets ChoseActivity.
 * pickToCrop() or the camera result feeds the test image into CutActivity, and recognize()
 * confirms the crop and opens OCRTextActivity with the text. next() asserts the class of each hop,
 * using null for system intents without a component. The offline and cancelled-crop tests check
 * that the chain stops without starting anything.
 */
package com.drarovia.slpastetool;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.brabevel.yychosesdk.SDK.ChoseActivity;
import com.brabevel.yycutsdklibrary.SDK.CutActivity;
import com.brabevel.yycutsdklibrary.SDK.YYCutSDK;
import com.brabevel.yypermissionlibrary.SDK.PerActivity;
import com.drarovia.slpastetool.Activity.MainActivity;
import com.drarovia.slpastetool.Activity.OCRTextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * OCR from the main screen's photo and camera buttons. LEGACY graphics draw no text (NATIVE has no
 * Linux Arm library), so the picture is test data, ocr_text.png (480x200, made once with Java2D,
 * WenQuanYi Micro Hei 40 px, baselines y=80, y=160): "中文文字识别" over "PASTE 2468".
 */
@RunWith(RobolectricTestRunner.class)
public class OcrTest {

    /** YYCutSDK keeps the first application it met; each test has a new one. */
    @Before
    public void forgetOldApp() throws Exception {
        // Setting the static field to null drops the instance kept from an earlier test's
        // application.
        Field instance = YYCutSDK.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void photoButtonPicksCropsAndShowsTheCroppedText() throws Exception {
        MainActivity main = TestSupport.launchMain().get();
        // getGlobalVisibleRect returns true only when part of the button is on screen, so the
        // button must really be visible before it is clicked.
        assertTrue(main.findViewById(R.id.bt_ocr_photo).getGlobalVisibleRect(new Rect()));
        main.findViewById(R.id.bt_ocr_photo).performClick();
        // The photo path asks for storage with a purpose starting 本地存储权限申请目的, then goes through
        // the picker into the crop screen.
        Activity cut = pickToCrop(start(permit("本地存储权限申请目的")));
        // The crop view is the first child of the first child of the content frame; the test image
        // is drawn in it scaled to fit and centred.
        View crop = ((ViewGroup) ((ViewGroup) cut.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // s fits 480x200 into the view keeping the aspect ratio, and ox, oy are the margins around
        // it; for a 960x800 view s = min(2, 4) = 2, ox = 0 and oy = (800 - 400) / 2 = 200.
        float s = Math.min(crop.getWidth() / 480f, crop.getHeight() / 200f);
        float ox = (crop.getWidth() - 480 * s) / 2, oy = (crop.getHeight() - 200 * s) / 2;
        // The crop runs from image point (0, 100) to (479, 199): it holds the second baseline at y
        // 160 but not the first at y 80, so only PASTE 2468 may be read.
        touch(crop, MotionEvent.ACTION_DOWN, ox, oy + 100 * s);
        touch(crop, MotionEvent.ACTION_UP, ox + 479 * s, oy + 199 * s);
        OCRTextActivity result = recognize(cut);
        EditText box = result.findViewById(R.id.id_result);
        String text = box.getText().toString();
        assertTrue(text, text.contains("PASTE 2468"));
        assertFalse(text, text.contains("文字"));

        // Copy and share take the box as edited; 对比 hides and shows the picture with its line.
        ImageView img = result.findViewById(R.id.id_img);
        // The picture appears later than the screen, so wait up to 10000 for a drawable.
        TestSupport.idleUntil(() -> img.getDrawable() != null, 10000);
        assertNotNull(img.getDrawable());
        // The box gets spaces and a newline around the text; copy and share must both trim them to
        // edited text.
        box.setText("  edited text \n");
        result.findViewById(R.id.id_copy).performClick();
        ClipboardManager cm = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("edited text", cm.getPrimaryClip().getItemAt(0).getText().toString());
        result.findViewById(R.id.id_share).performClick();
        // Share starts a chooser with no component, hence next(null); the send intent itself is
        // its EXTRA_INTENT.
        Intent share = next(null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("edited text", share.getStringExtra(Intent.EXTRA_TEXT));
        View line = result.findViewById(R.id.id_line);
        // Each click toggles the picture and its line together: first both GONE, then both VISIBLE
        // again.
        for (int shown : new int[]{View.GONE, View.VISIBLE}) {
            result.findViewById(R.id.id_check).performClick();
            assertTrue(img.getVisibility() == shown && line.getVisibility() == shown);
        }
    }

    @Test
    public void cameraButtonShootsAndShowsTheWholeImageText() throws Exception {
        MainActivity main = TestSupport.launchMain().get();
        main.findViewById(R.id.bt_ocr_camera).performClick();
        // The camera path asks for camera permission, then ChoseActivity starts the system capture
        // intent.
        Activity chose = start(permit("相机权限申请目的"));
        Intent shot = next(null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes through the FileProvider uri into this file.
        File photo = new File(chose.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // The file is written before the result is delivered, so it exists when ChoseActivity gets
        // RESULT_OK.
        try (InputStream in = image()) {
            Files.copy(in, photo.toPath());
        }
        shadowOf(chose).receiveResult(shot, Activity.RESULT_OK, null);
        // No crop drag is made on this path, so the whole image is read and both lines must
        // appear.
        EditText box = recognize(start(next(CutActivity.class))).findViewById(R.id.id_result);
        String text = box.getText().toString();
        assertTrue(text, text.contains("中文文字识别") && text.contains("PASTE 2468"));
    }

    @Test
    public void offlineOpensNothing() {
        MainActivity main = TestSupport.launchMain().get();
        // A null active network is what the buttons see as offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.bt_ocr_photo, R.id.bt_ocr_camera}) {
            // Toasts are reset each turn so the check reads this button's toast, not the previous
            // one.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            TestSupport.idle();
            assertEquals("请先打开网络", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
        }
    }

    @Test
    public void cancelledCropOpensNothing() throws Exception {
        MainActivity main = TestSupport.launchMain().get();
        // Granting the media permission first means no PerActivity: the photo button goes straight
        // to ChoseActivity.
        shadowOf(TestSupport.app()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        main.findViewById(R.id.bt_ocr_photo).performClick();
        Activity cut = pickToCrop(start(next(ChoseActivity.class)));
        TestSupport.findByText(cut.getWindow().getDecorView(), "取消").performClick();
        // Waits up to 5000 for any start after cancelling; the next lines then require the crop
        // screen finishing and nothing started.
        TestSupport.idleUntil(() -> shadowOf(TestSupport.app()).peekNextStartedActivity() != null, 5000);
        assertTrue(cut.isFinishing());
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    private static InputStream image() {
        return OcrTest.class.getResourceAsStream("ocr_text.png");
    }

    /** The next started activity's intent, which must be for cls (null: a system screen). */
    private static Intent next(Class<?> cls) {
        // Idles first so pending starts are recorded; the intent is taken off the queue, so the
        // hops must be read in order.
        TestSupport.idle();
        Intent intent = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        String started = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        assertEquals(cls == null ? null : cls.getName(), started);
        return intent;
    }

    private static Activity start(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, so its views are ready when
        // this returns; the intent must name a component.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** PerActivity shows the purpose, the user grants; returns the picker/camera proxy's intent. */
    private static Intent permit(String purpose) throws Exception {
        Activity per = start(next(PerActivity.class));
        // PerActivity's own permission request is a system intent; it is taken off the queue here
        // so the next call sees the picker or camera proxy.
        next(null); // the system's permission request
        String shown = per.getIntent().getStringExtra("per_purpose");
        assertTrue(shown.startsWith(purpose));
        assertNotNull(TestSupport.findByText(per.getWindow().getDecorView(), shown));
        ShadowActivity.PermissionsRequest request = shadowOf(per).getLastRequestedPermission();
        shadowOf(TestSupport.app()).grantPermissions(request.requestedPermissions);
        // Result code 0 is PERMISSION_GRANTED for each requested permission, matching the grant
        // just made on the application's shadow.
        per.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        return next(ChoseActivity.class);
    }

    /** The system picker answers with a content uri of the test picture; the crop screen opens. */
    private static Activity pickToCrop(Activity chose) throws Exception {
        Intent pick = next(null);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The uri is only a key: the shadow content resolver returns the test image for it.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(chose.getContentResolver()).registerInputStream(picked, image());
        shadowOf(chose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        return start(next(CutActivity.class));
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event gets the current uptime as both down time and event time.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Confirms the crop, waits for tesseract and opens the result screen. */
    private static OCRTextActivity recognize(Activity cut) throws Exception {
        // Confirming starts recognition in the background; the wait of up to 30000 ends as soon as
        // any start is queued, and next() then requires it to be OCRTextActivity.
        TestSupport.findByText(cut.getWindow().getDecorView(), "确定").performClick();
        TestSupport.idleUntil(() -> shadowOf(TestSupport.app()).peekNextStartedActivity() != null, 30000);
        return (OCRTextActivity) start(next(OCRTextActivity.class));
    }
}
