/*
 * Robolectric tests of the picture and video tabs of the screen opened with 1. Before each test,
 * files() puts two images in what the tests expect to be the newest day section, one image in an
 * older section, a video and a PDF into folder 1. With that setup the picture list reads: newest
 * header, a.jpg, b.png, older header, c.gif. Tests tick rows, tap headers and thumbnails and drive
 * the delete dialog through click() and Screen.settle. reset() removes the RxJava scheduler hooks
 * that one test installs.
 */
package com.tencent.clean.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bus.RxBus;
import com.clean.filemanager.event.DeletedEvent;
import com.tencent.clean.R;
import com.tencent.clean.category.adapt.ItemNode;
import com.tencent.clean.category.adapt.Picture2Adapter;
import com.tencent.clean.category.adapt.RootNode;
import com.tencent.clean.category.utils.TencentFileUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SectionPageTest {
    /**
     * Set afresh before every test; each test then opens the screen over whichever of these files
     * still exist.
     */
    private File today1, today2, old, video;

    @Before
    public void files() throws Exception {
        File folder = Screen.folder(1);
        today1 = Screen.file(folder, "image/a.jpg", 2048, 0);
        today2 = Screen.file(folder, "image/x/b.png", 10, 0);
        // Backdating b.png one second behind a.jpg fixes their order inside the newest section;
        // the delete and thumbnail tests rely on a.jpg at position 1 and b.png at position 2.
        today2.setLastModified(today1.lastModified() - 1000);
        old = Screen.file(folder, "c.gif", 10, 3);
        video = Screen.file(folder, "v.mp4", 10, 1);
        // The PDF is never referenced again, but it shares the folder, so the item counts below
        // show it is listed in neither the picture tab nor the video tab.
        Screen.file(folder, "d.pdf", 10, 0);
    }

    /**
     * Clicks the whole row when id is 0, otherwise the view with that id inside the row at that
     * adapter position, then settles the screen so the outcome can be asserted.
     */
    private static void click(TenCentActivity activity, int position, int id) {
        View row = Screen.row(activity, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
        Screen.settle(300);
    }

    @Test
    public void picturesAndVideosShowOneSectionADay() {
        TenCentActivity activity = Screen.open(1);
        RecyclerView list = Screen.list(activity);
        Picture2Adapter adapter = (Picture2Adapter) list.getAdapter();
        // Two sections of a header plus files: 1 + 2 for the newest day and 1 + 1 for c.gif, with
        // the video and the PDF left out.
        assertEquals(5, adapter.getItemCount());
        RootNode newest = (RootNode) adapter.getItem(0);
        // The header shows the newest file's last-modified day as yyyy-MM-dd in the default
        // locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(today1.lastModified())),
                Screen.text(Screen.row(activity, 0), R.id.tv_time));
        assertEquals(2, newest.getChildNode().size());
        assertEquals(old.getPath(), ((ItemNode) adapter.getItem(4)).imagePath);
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // The grid has 4 columns: a header spans all of them and a file takes one. In
        // BaseNodeAdapter only types added through addFullSpanNodeProvider get the full span.
        assertEquals(4, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        ItemNode first = (ItemNode) adapter.getItem(1);
        // The size label is the formatted length of the file itself, not the number passed when
        // the file was made.
        assertEquals(TencentFileUtil.INSTANCE.formatFileSize(new File(first.imagePath).length()),
                Screen.text(Screen.row(activity, 1), R.id.tv_size));

        // Tab 1 holds only the video, as one header plus v.mp4.
        Screen.selectTab(activity, 1);
        Picture2Adapter videos = (Picture2Adapter) Screen.list(activity).getAdapter();
        assertEquals(2, videos.getItemCount());
        assertEquals(video.getPath(), ((ItemNode) videos.getItem(1)).imagePath);
    }

    @Test
    public void noPicturesShowsTheEmptyLayout() {
        // Only the images go; the video and the PDF stay, so the empty layout shows that the
        // picture tab is judged by its own files alone.
        today1.delete();
        today2.delete();
        old.delete();
        TenCentActivity activity = Screen.open(1);
        // With no data the adapter shows the empty layout as its only row, and that layout's root
        // is the TextView read below.
        View empty = Screen.row(activity, 0);
        assertEquals(activity.getString(R.string.tencent_empty), ((TextView) empty).getText().toString());
    }

    @After
    public void reset() {
        // Removes the handlers set in listsArrivingWithinASecondShowTheLastOnce, so later tests
        // get the usual io and computation schedulers again.
        RxJavaPlugins.reset();
    }

    @Test
    public void listsArrivingWithinASecondShowTheLastOnce() {
        TenCentActivity activity = Screen.open(1);
        // This is installed only after the screen has opened, so the first load ran on the usual
        // schedulers. From here on, io and computation work runs on this scheduler, whose clock
        // moves only when the test advances it.
        TestScheduler scheduler = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(io -> scheduler);
        RxJavaPlugins.setComputationSchedulerHandler(computation -> scheduler);
        // The list held by the TencentViewModel of tab 0's fragment; setting it feeds its
        // observers again without touching any files.
        MutableLiveData<List<String>> lists =
                ViewModelProviders.of(activity.categoryAdapter.getItem(0)).get(TencentViewModel.class).getDataList();
        // Two updates with the same list, back to back, within the same instant of scheduler time.
        lists.setValue(lists.getValue());
        lists.setValue(lists.getValue());
        // Advancing the clock one second releases the work waiting on it; the list must still end
        // with the same 5 rows.
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        Screen.settle(0);
        assertEquals(5, Screen.list(activity).getAdapter().getItemCount());
    }

    @Test
    public void tickingSelectsAndTurnsEditModeOnAndOff() {
        TenCentActivity activity = Screen.open(1);
        Picture2Adapter adapter = (Picture2Adapter) Screen.list(activity).getAdapter();
        // Ticking a file turns edit mode on and selects that file; ticking it again empties the
        // selection, which turns edit mode off.
        click(activity, 1, R.id.iv_check);
        Screen.assertEditMode(activity, true);
        assertEquals(1, adapter.getSelectFileList().size());
        click(activity, 1, R.id.iv_check);
        Screen.assertEditMode(activity, false);
        assertEquals(0, adapter.getSelectFileList().size());

        // Ticking the newest header checks both of its files, so 2 are selected and the header
        // itself is not counted.
        click(activity, 0, R.id.iv_check);
        Screen.assertEditMode(activity, true);
        assertTrue(((ItemNode) adapter.getItem(1)).isChecked() && ((ItemNode) adapter.getItem(2)).isChecked());
        assertEquals(2, adapter.getSelectFileList().size());
    }

    @Test
    public void tappingAHeaderCollapsesAndExpandsItsSection() {
        TenCentActivity activity = Screen.open(1);
        RecyclerView.Adapter<?> adapter = Screen.list(activity).getAdapter();
        // Tapping the header row itself collapses the newest section, which removes its 2 file
        // rows (5 to 3). A second tap puts them back.
        click(activity, 0, 0);
        assertEquals(3, adapter.getItemCount());
        click(activity, 0, 0);
        assertEquals(5, adapter.getItemCount());
    }

    @Test
    public void deleteRemovesTheFilesAndTheirRows() {
        TenCentActivity activity = Screen.open(1);
        Picture2Adapter adapter = (Picture2Adapter) Screen.list(activity).getAdapter();
        click(activity, 1, R.id.iv_check);
        // Position 3 is the older header, so ticking it selects c.gif along with a.jpg from
        // position 1.
        click(activity, 3, R.id.iv_check);
        activity.onClick(activity.findViewById(R.id.tv_delete));
        Screen.settle(300);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The title is the selected count followed by the tencent_files text, so 2 here.
        assertEquals("2" + activity.getString(R.string.tencent_files), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Screen.settle(300);
        assertFalse(today1.exists() || old.exists());
        assertTrue(today2.exists());
        // The older section goes away along with its only file, which leaves the newest header and
        // b.png.
        assertEquals(2, adapter.getItemCount());
        assertEquals(today2.getPath(), ((ItemNode) adapter.getItem(1)).imagePath);
        Screen.assertEditMode(activity, false);

        // Selecting all and deleting removes the last image, so the list falls back to the empty
        // layout.
        activity.onClick(activity.findViewById(R.id.tv_select_all));
        Screen.settle(300);
        activity.onClick(activity.findViewById(R.id.tv_delete));
        Screen.settle(300);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Screen.settle(300);
        assertFalse(today2.exists());
        assertEquals(activity.getString(R.string.tencent_empty),
                ((TextView) Screen.row(activity, 0)).getText().toString());
    }

    @Test
    public void deleteDialogKeepsItsFilesWhenTheScreenIsRecreated() {
        ActivityController<TenCentActivity> controller = Screen.start(1);
        click(controller.get(), 1, R.id.iv_check);
        controller.get().onClick(controller.get().findViewById(R.id.tv_delete));
        // The activity is rebuilt while the dialog is open; the test expects a new dialog that
        // still counts the one ticked file and deletes it when confirmed.
        controller.recreate();
        Screen.settle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("1" + controller.get().getString(R.string.tencent_files), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Screen.settle(300);
        assertFalse(today1.exists());
    }

    @Test
    public void aDestroyedScreenTakesNoMoreDeletions() {
        ActivityController<TenCentActivity> controller = Screen.start(1);
        RecyclerView.Adapter<?> adapter = Screen.list(controller.get()).getAdapter();
        click(controller.get(), 1, R.id.iv_check);
        // The screen is torn down while a.jpg is still ticked.
        controller.pause().stop().destroy();
        // The count stays at 5, which shows that the destroyed screen removed no rows in answer to
        // this event.
        RxBus.getInstance().post(new DeletedEvent());
        assertEquals(5, adapter.getItemCount());
    }

    @Test
    public void selectAllThenCancelClearsTheSelection() {
        TenCentActivity activity = Screen.open(1);
        Picture2Adapter adapter = (Picture2Adapter) Screen.list(activity).getAdapter();
        activity.onClick(activity.findViewById(R.id.tv_select_all));
        Screen.settle(300);
        // Select all picks the three image files only, with no headers, video or PDF among them.
        assertEquals(3, adapter.getSelectFileList().size());
        Screen.assertEditMode(activity, true);
        // Cancel unticks every file as well as leaving edit mode.
        activity.onClick(activity.findViewById(R.id.tv_cancel));
        Screen.settle(300);
        assertEquals(0, adapter.getSelectFileList().size());
        assertFalse(((ItemNode) adapter.getItem(1)).isChecked());
        Screen.assertEditMode(activity, false);
    }

    @Test
    public void tappingAThumbnailOpensTheFile() throws Exception {
        TenCentActivity activity = Screen.open(1);
        ComponentName viewer = new ComponentName("viewer", "viewer.View");
        // Adds a viewer for ACTION_VIEW with image types to Robolectric's package manager, so a
        // lookup for a handler of the image intent finds one.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        click(activity, 1, R.id.imageView);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Position 1 is a.jpg, hence image/jpeg. The data is a URI under the
        // com.tencent.clean.fileprovider authority rather than a bare path.
        assertEquals("image/jpeg", started.getType());
        assertEquals("com.tencent.clean.fileprovider", started.getData().getAuthority());
    }
}
