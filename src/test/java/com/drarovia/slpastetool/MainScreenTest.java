/*
 * Launches MainActivity through TestSupport and checks what a signed-out start shows: the empty
 * view instead of the grid, the title bar, both OCR buttons, the start button and the float row,
 * then the drawer after clicking 菜单. Visible texts are gathered by TestSupport.visibleText and
 * printed only when asked. A second test asserts that YYSDK's signature check for
 * SignEnum.drarovia returns false under this test build.
 */
package com.drarovia.slpastetool;

import android.view.View;
import android.widget.TextView;

import com.brabevel.yyviewsdklibrary.SignEnum;
import com.brabevel.yyviewsdklibrary.YYSDK;
import com.drarovia.slpastetool.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's start: MyApp, then the launcher MainActivity. With -Dstart.print=true it prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startShowsMainScreenAndSignedOutDrawer() {
        MainActivity main = TestSupport.launchMain().get();
        View root = main.getWindow().getDecorView();
        List<String> text = TestSupport.visibleText(root);
        print("Main screen shows:", text);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_empty).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.id_gridview).getVisibility());
        // isShown is true only when the view and all its ancestors are visible and it is attached,
        // so each check covers the whole path to the window.
        for (int id : new int[]{R.id.id_title_bar, R.id.bt_ocr_camera, R.id.bt_ocr_photo, R.id.bt_start, R.id.id_float_layout}) {
            assertTrue(main.findViewById(id).isShown());
        }
        assertEquals("登录账号", ((TextView) main.findViewById(R.id.id_user_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.id_user_id_layout).getVisibility());
        TestSupport.findByText(root, "菜单").performClick();
        // Same open sequence as DrawerTest: click, then frames for 1000, so the drawer's texts are
        // visible to visibleText.
        TestSupport.frames(root, 1000);
        List<String> drawer = TestSupport.visibleText(main.findViewById(R.id.id_left));
        print("Drawer shows:", drawer);
        assertTrue(drawer.contains("登录账号"));
    }

    private static void print(String title, List<String> lines) {
        // Boolean.getBoolean reads a system property, so only -Dstart.print=true turns printing
        // on; any other value, or none, prints nothing.
        if (Boolean.getBoolean("start.print")) {
            System.out.println(title);
            for (String line : lines) {
                System.out.println("  " + line);
            }
        }
    }

    @Test
    public void signatureCheckRefusesThisBuild() {
        assertFalse(YYSDK.getInstance().isRightSign(SignEnum.drarovia));
    }
}
