/*
 * Robolectric tests for clipboard history. They cover capturing clipboard text when MainActivity
 * or GetCopyActivity gains window focus, the main screen's grid of saved rows, and the overlay
 * panel that LayoutDialogUtil shows. Each test starts with overlay permission granted and an empty
 * table. It fills rows through the shared PasteBeanSqlUtil or the clipboard, then clicks buttons
 * in grid rows and dialogs. Assertions compare the table, in searchAll order, with what the grids
 * show after a layout pass.
 */
package com.drarovia.slpastetool;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.drarovia.slpastetool.Activity.GetCopyActivity;
import com.drarovia.slpastetool.Activity.MainActivity;
import com.drarovia.slpastetool.Bean.SQL.PasteBean;
import com.drarovia.slpastetool.Bean.SQL.PasteBeanSqlUtil;
import com.drarovia.slpastetool.Util.LayoutDialogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clipboard history: capture on window focus, MainActivity's grid, and the overlay panel. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardHistoryTest {

    /**
     * The same singleton the app uses, so rows written here are the ones the screens read.
     */
    private final PasteBeanSqlUtil db = PasteBeanSqlUtil.getInstance();

    @Before
    public void setUp() {
        // Granted before each test, since the panel and its edit dialog open as overlay windows.
        ShadowSettings.setCanDrawOverlays(true);
        db.delAll(); // the singleton keeps its table between test methods
    }

    @Test
    public void focusStoresClipboardTextAsGridRow() {
        MainActivity main = TestSupport.launchMain().get();
        clip("hello");
        main.onWindowFocusChanged(true);
        // Losing and regaining focus with the same clipboard text must not store a second row.
        main.onWindowFocusChanged(false);
        main.onWindowFocusChanged(true);
        assertEquals("an unchanged clipboard is stored once", Arrays.asList("hello"), rows());
        GridView grid = main.findViewById(R.id.id_gridview);
        assertEquals("hello", rowText(grid, 0));
        assertEquals(View.GONE, main.findViewById(R.id.id_empty).getVisibility());

        clip("world");
        // Without showMenu, GetCopyActivity stores the new text, finishes and shows no dialog.
        GetCopyActivity copy = focusGetCopy(false);
        assertTrue(copy.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("hello", "world"), rows());
        // The second stored row carries order 1.
        assertEquals(1, db.searchAll().get(1).getOrder());
        assertEquals("world", rowText(grid, 1));
    }

    @Test
    public void gridRowCopiesEditsAndDeletes() {
        add("first", 0);
        add("second", 1);
        MainActivity main = TestSupport.launchMain().get();
        GridView grid = main.findViewById(R.id.id_gridview);
        row(grid, 0).findViewById(R.id.bt_copy).performClick();
        // Copy puts the row's own text on the clipboard.
        assertEquals("first", clipText());

        row(grid, 0).findViewById(R.id.bt_edit).performClick();
        // Edit opens a dialog prefilled with the row text, and confirming closes it and updates
        // both the table and the grid row.
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText box = edit.findViewById(R.id.id_edit);
        assertEquals("first", box.getText().toString());
        box.setText("first edited");
        edit.findViewById(R.id.tv_sure).performClick();
        assertFalse(edit.isShowing());
        assertEquals(Arrays.asList("first edited", "second"), rows());
        assertEquals("first edited", rowText(grid, 0));

        row(grid, 1).findViewById(R.id.bt_del).performClick();
        assertEquals(Arrays.asList("first edited"), rows());
        row(grid, 0).findViewById(R.id.bt_del).performClick();
        // After the last row is deleted and the layout pass runs, the grid gives way to the empty
        // view.
        TestSupport.idleFor(100);
        assertTrue(rows().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_empty).getVisibility());
    }

    @Test
    public void getCopyWithShowMenuOpensPanelThatCopiesAndClears() {
        add("old", 0);
        clip("new text");
        focusGetCopy(true);
        // The new clip is stored after the existing row, with its space removed.
        assertEquals(Arrays.asList("old", "newtext"), rows());
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // With showMenu the history panel opens as an overlay window, and copying a row from it
        // closes it.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, panel.getWindow().getAttributes().type);
        GridView grid = panel.findViewById(R.id.id_gridview);
        assertEquals("newtext", rowText(grid, 1));
        row(grid, 0).findViewById(R.id.bt_copy).performClick();
        assertEquals("old", clipText());
        assertFalse(panel.isShowing());

        LayoutDialogUtil.showPasteList();
        panel = ShadowDialog.getLatestDialog();
        // Clear asks first: the table keeps both rows until the confirm button. After that the
        // panel stays open, showing its empty view instead of the grid.
        panel.findViewById(R.id.id_clear).performClick();
        TestSupport.idle();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("您是否要清空所有内容？", ((TextView) sure.findViewById(R.id.id_content)).getText().toString());
        assertEquals(2, rows().size());
        sure.findViewById(R.id.tv_sure).performClick();
        assertTrue(rows().isEmpty());
        assertTrue(panel.isShowing());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.id_empty).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.id_gridview).getVisibility());
    }

    @Test
    public void panelRowEditsDeletesAndOpensSettingsAndCloses() {
        add("a", 0);
        add("b", 1);
        LayoutDialogUtil.showPasteList();
        Dialog panel = ShadowDialog.getLatestDialog();
        GridView grid = panel.findViewById(R.id.id_gridview);
        row(grid, 0).findViewById(R.id.bt_edit).performClick();
        // Editing from the panel hides the panel while the overlay edit dialog is up, and
        // confirming brings it back with the row updated.
        assertFalse(panel.isShowing());
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, edit.getWindow().getAttributes().type);
        ((EditText) edit.findViewById(R.id.id_edit)).setText("a2");
        edit.findViewById(R.id.tv_sure).performClick();
        assertTrue(panel.isShowing());
        assertEquals(Arrays.asList("a2", "b"), rows());
        assertEquals("a2", rowText(grid, 0));

        row(grid, 1).findViewById(R.id.bt_del).performClick();
        assertEquals(Arrays.asList("a2"), rows());
        TestSupport.idleFor(100);
        assertEquals(1, grid.getChildCount());

        panel.findViewById(R.id.id_setting).performClick();
        assertFalse(panel.isShowing());
        Intent next = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The settings entry closes the panel and starts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        LayoutDialogUtil.showPasteList();
        panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.id_close).performClick();
        assertFalse(panel.isShowing());
    }

    @Test
    public void emptyOrNonTextClipAddsNothingAndSpacesAreRemoved() {
        MainActivity main = TestSupport.launchMain().get();
        assertTrue(rows().isEmpty());
        // Neither screen adds anything for whitespace-only text or for a clip that holds only a
        // URI.
        clip("   ");
        main.onWindowFocusChanged(true);
        focusGetCopy(false);
        ((ClipboardManager) TestSupport.app().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("u", Uri.parse("content://x/1")));
        main.onWindowFocusChanged(true);
        assertTrue(focusGetCopy(false).isFinishing());
        assertTrue(rows().isEmpty());

        // Spaces are removed but a tab is kept: " a b\tc " is stored as "ab\tc".
        clip(" a b\tc ");
        main.onWindowFocusChanged(true);
        clip(" x y ");
        focusGetCopy(false);
        assertEquals(Arrays.asList("ab\tc", "xy"), rows());
    }

    private GetCopyActivity focusGetCopy(boolean showMenu) {
        // Starts GetCopyActivity with the same showMenu extra the accessibility service sends,
        // then gives it focus to trigger the capture and runs posted work.
        Intent intent = new Intent(TestSupport.app(), GetCopyActivity.class).putExtra("showMenu", showMenu);
        GetCopyActivity activity = Robolectric.buildActivity(GetCopyActivity.class, intent).setup().get();
        activity.onWindowFocusChanged(true);
        TestSupport.idle();
        return activity;
    }

    private void add(String text, int order) {
        // Rows get a null id and a fixed time string; order sets their place in the list.
        db.add(new PasteBean(null, text, order, "2024-01-01 00:00:00", false));
    }

    private void clip(String text) {
        ((ClipboardManager) TestSupport.app().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("l", text));
    }

    private String clipText() {
        ClipboardManager cm = (ClipboardManager) TestSupport.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Expects a clip to be present, since it is only called right after a copy.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (PasteBean b : db.searchAll()) {
            out.add(b.getPast());
        }
        return out;
    }

    /** The row view the grid shows at position i, after a layout pass. */
    private static View row(GridView grid, int i) {
        // Idles 100 ms so the grid lays out its children; a grid hidden behind its empty view
        // fails the visibility check instead of returning a null row.
        TestSupport.idleFor(100);
        assertEquals(View.VISIBLE, grid.getVisibility());
        return grid.getChildAt(i);
    }

    private static String rowText(GridView grid, int i) {
        return ((TextView) row(grid, i).findViewById(R.id.id_name)).getText().toString();
    }
}
