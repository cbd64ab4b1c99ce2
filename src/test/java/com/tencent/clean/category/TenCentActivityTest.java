/*
 * Robolectric tests of how TenCentActivity sets itself up for each type value and how its top bar,
 * tabs and statistics events behave. check() puts one image in folder 1 and one in folder 2, opens
 * the screen with the given type, and compares the title, the header colour, the three tabs, and
 * which folder's image the picture list shows. The other tests tick rows, select all, switch tabs
 * and delete through the activity's onClick. They read events back from ShadowLog, where the
 * StatsCore stub logs each event name under the StatsCore tag.
 */
package com.tencent.clean.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.clean.R;
import com.tencent.clean.category.adapt.DocListAdapter;
import com.tencent.clean.category.adapt.ItemNode;
import com.tencent.clean.category.adapt.Picture2Adapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TenCentActivityTest {

    /** Opens the screen with an image in each folder and checks the header and the folder listed. */
    private static void check(Integer type, int title, int colour, int folder) throws Exception {
        // Two folders deep, so listing it for type 1 shows that subfolders are searched.
        File wechat = Screen.file(Screen.folder(1), "a/b/one.jpg", 10, 0);
        File qq = Screen.file(Screen.folder(2), "two.jpg", 10, 0);
        TenCentActivity activity = Screen.open(type);
        assertEquals(activity.getString(title), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(colour, ((ColorDrawable) activity.findViewById(R.id.ll_top).getBackground()).getColor());
        TabLayout tabs = activity.findViewById(R.id.rv_tab);
        assertEquals(3, tabs.getTabCount());
        int[] texts = {R.string.tencent_picture, R.string.tencent_video, R.string.tencent_doc};
        for (int i = 0; i < 3; i++) {
            assertEquals(activity.getString(texts[i]), tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        Picture2Adapter pictures = (Picture2Adapter) Screen.list(activity).getAdapter();
        // One header and one image: only the folder for this type is read. For example, type 2
        // lists two.jpg and not one.jpg.
        assertEquals(2, pictures.getItemCount());
        assertEquals((folder == 1 ? wechat : qq).getPath(), ((ItemNode) pictures.getItem(1)).imagePath);
    }

    @Test
    public void opensForWechat() throws Exception {
        check(1, R.string.tencent_clear_wechat, 0xFF19B777, 1);
    }

    @Test
    public void opensForQq() throws Exception {
        check(2, R.string.tencent_clear_qq, 0xFF238AF7, 2);
    }

    @Test
    public void opensWithNoTypeOnTheWechatFolderAndTheLayoutsHeader() throws Exception {
        // With no type, the screen reads folder 1 and shows the generic title and the #546E7A
        // colour.
        check(null, R.string.tencent_clean, Color.parseColor("#546E7A"), 1);
    }

    @Test
    public void backClosesTheScreen() {
        TenCentActivity activity = Screen.open(1);
        activity.onClick(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchingTabsHandsTheTopBarOverAndCancelsTheSelection() throws Exception {
        Screen.file(Screen.folder(1), "one.jpg", 10, 0);
        Screen.file(Screen.folder(1), "one.pdf", 10, 0);
        TenCentActivity activity = Screen.open(1);
        Picture2Adapter pictures = (Picture2Adapter) Screen.list(activity).getAdapter();
        // Clicked directly, without click() or settling, as in the other file.
        Screen.row(activity, 1).findViewById(R.id.iv_check).performClick();
        Screen.assertEditMode(activity, true);

        // Moving to the document tab unticks the picture and ends edit mode.
        Screen.selectTab(activity, 2);
        assertFalse(((ItemNode) pictures.getItem(1)).isChecked());
        Screen.assertEditMode(activity, false);
        // Select all here picks the single PDF, counted by the DocListAdapter of this tab.
        activity.onClick(activity.findViewById(R.id.tv_select_all));
        DocListAdapter documents = (DocListAdapter) Screen.list(activity).getAdapter();
        assertEquals(1, documents.getSelectedItemCount());
        Screen.assertEditMode(activity, true);

        // Going back to pictures clears the document selection in turn.
        Screen.selectTab(activity, 0);
        assertEquals(0, documents.getSelectedItemCount());
        Screen.assertEditMode(activity, false);
    }

    @Test
    public void tabSwitchSelectAllAndDeleteReportTheirEvents() throws Exception {
        Screen.file(Screen.folder(1), "one.jpg", 10, 0);
        TenCentActivity activity = Screen.open(1);
        Screen.selectTab(activity, 1);
        Screen.selectTab(activity, 0);
        activity.onClick(activity.findViewById(R.id.tv_select_all));
        Screen.settle(300);
        activity.onClick(activity.findViewById(R.id.tv_delete));
        Screen.settle(300);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatsCore")) {
            events.add(item.msg);
        }
        // The list must match exactly in count and order: one tab event per switch, then
        // select-all, then delete.
        assertEquals(Arrays.asList(activity.getCLICK_PAGE_CLEAN_TENCENT_TAB(), activity.getCLICK_PAGE_CLEAN_TENCENT_TAB(),
                activity.getCLICK_PAGE_CLEAN_TENCENT_ALL_SELECT(), activity.getCLICK_PAGE_CLEAN_TENCENT_DELETE()), events);
    }
}
