/*
 * Robolectric tests of the documents page (tab 2) of TenCentActivity, run against real files in
 * the emulated storage. They cover which files are listed and how, selection and edit mode,
 * deleting through the confirm dialog, opening a file, and the loading dialog shown while searches
 * run. The Screen helper creates files, opens the activity and drains the main looper.
 * openWhileSearchHeld instead parks every io-scheduler task on searchGate, so the page can be
 * inspected before any list arrives. After each test the gate is opened and RxJavaPlugins is
 * reset, which undoes both the io handler and the error handler that Screen installs.
 */
package com.tencent.clean.category;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.bus.RxBus;
import com.tencent.clean.R;
import com.tencent.clean.category.adapt.DocListAdapter;
import com.tencent.clean.category.utils.TencentFileUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DocumentsPageTest {
    /**
     * A count of 1 means one countDown releases every waiting search thread at once.
     */
    private final CountDownLatch searchGate = new CountDownLatch(1);

    @After
    public void release() throws Exception {
        // Opening the gate lets threads still parked by openWhileSearchHeld finish instead of
        // blocking for good.
        searchGate.countDown();
        RxJavaPlugins.reset();
    }

    @Test
    public void listsDocumentsOfFolderAndSubFoldersWithNameDateAndSize() throws Exception {
        // b.txt sits two folders deep, is 2048 bytes and three days old, which shows that
        // subfolders are searched; c.jpg is an image and must not appear.
        File txt = Screen.file(Screen.folder(1), "x/y/b.txt", 2048, 3);
        TenCentActivity activity = docs("a.pdf", "c.jpg");
        assertEquals(2, Screen.list(activity).getAdapter().getItemCount());
        List<String> names = asList(Screen.text(Screen.row(activity, 0), R.id.top_view), Screen.text(Screen.row(activity, 1), R.id.top_view));
        // Compared as sets so that the check does not depend on row order.
        assertEquals(new HashSet<>(asList("a.pdf", "b.txt")), new HashSet<>(names));
        View row = Screen.row(activity, names.indexOf("b.txt"));
        // The size column must equal TencentFileUtil's formatting of the actual 2048 bytes.
        assertEquals(asList("b.txt", TencentFileUtil.INSTANCE.formatFileSize(txt.length())),
                asList(Screen.text(row, R.id.top_view), Screen.text(row, R.id.bottom_view)));
        assertFalse(Screen.text(row, R.id.dateview).isEmpty());
        assertFalse(emptyShown(activity));
    }

    @Test
    public void showsEmptyViewWithoutDocuments() throws Exception {
        assertTrue(emptyShown(docs("c.jpg")));
    }

    @Test
    public void checkBoxLongPressAndTapsSelectUntilTheLastIsUnselected() throws Exception {
        TenCentActivity activity = docs("a.pdf", "b.txt");
        List<Boolean> posted = new ArrayList<>();
        // RxBus is a singleton whose subject outlives the test, so this subscription is disposed
        // before the test ends.
        Disposable bus = RxBus.getInstance().toObservable(EditMode.class).subscribe(e -> posted.add(e.isEditMode()));
        // Ticking a check box starts edit mode and posts EditMode true once.
        Screen.row(activity, 0).findViewById(R.id.iv_check).performClick();
        assertEquals(asList(true, false), checks(activity));
        Screen.assertEditMode(activity, true);
        assertEquals(asList(true), posted);
        // A long press on another row adds that row to the selection.
        longPress(Screen.row(activity, 1));
        assertEquals(asList(true, true), checks(activity));
        // In edit mode a tap toggles the row instead of opening it.
        Screen.row(activity, 0).performClick();
        assertEquals(asList(false, true), checks(activity));
        Screen.assertEditMode(activity, true);
        // Unticking the last selected row ends edit mode.
        Screen.row(activity, 1).performClick();
        bus.dispose();
        assertEquals(asList(false, false), checks(activity));
        Screen.assertEditMode(activity, false);
        assertEquals(false, posted.get(posted.size() - 1));
    }

    @Test
    public void deleteRemovesSelectedFilesAndRowsThenShowsEmptyView() throws Exception {
        TenCentActivity activity = docs("a.pdf", "b.txt", "c.doc");
        DocListAdapter adapter = (DocListAdapter) Screen.list(activity).getAdapter();
        // The paths are read before deleting, because the adapter's data shrinks afterward.
        File first = new File(adapter.getData(0)), second = new File(adapter.getData(1)), kept = new File(adapter.getData(2));
        MaterialDialog dialog = confirmDelete(activity, 0, 1);
        // The title is the selected count joined to the tencent_files string, here "2" for two
        // rows.
        assertEquals("2" + activity.getString(R.string.tencent_files), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // settle waits out the background deletion and the list refresh before the files and rows
        // are checked.
        Screen.settle();
        assertFalse(first.exists() || second.exists());
        // Rows 0 and 1 are gone, so the third path moves up to position 0.
        assertEquals(asList(1, kept.getPath()), asList(adapter.getItemCount(), adapter.getData(0)));
        Screen.assertEditMode(activity, false);
        assertFalse(emptyShown(activity));
        // Deleting the only remaining row leaves an empty list, which must bring back the empty
        // view.
        confirmDelete(activity, 0).getActionButton(DialogAction.POSITIVE).performClick();
        Screen.settle();
        assertFalse(kept.exists());
        assertEquals(0, adapter.getItemCount());
        assertTrue(emptyShown(activity));
        Screen.assertEditMode(activity, false);
    }

    @Test
    public void cancelInDeleteDialogKeepsTheFile() throws Exception {
        TenCentActivity activity = docs("a.pdf");
        MaterialDialog dialog = confirmDelete(activity, 0);
        // NEGATIVE is the Cancel button, which must only close the dialog.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        Screen.settle();
        assertFalse(dialog.isShowing());
        assertTrue(new File(Screen.folder(1), "a.pdf").exists());
        assertEquals(1, Screen.list(activity).getAdapter().getItemCount());
    }

    @Test
    public void selectAllThenCancelInTopBar() throws Exception {
        TenCentActivity activity = docs("a.pdf", "b.txt");
        // onClick is called directly with the top-bar view, as a tap on it would do.
        activity.onClick(activity.findViewById(R.id.tv_select_all));
        assertEquals(asList(true, true), checks(activity));
        Screen.assertEditMode(activity, true);
        activity.onClick(activity.findViewById(R.id.tv_cancel));
        assertEquals(asList(false, false), checks(activity));
        Screen.assertEditMode(activity, false);
        // The adapter's own edit flag must be cleared too, not just the top bar.
        assertFalse(((DocListAdapter) Screen.list(activity).getAdapter()).isEditMode());
    }

    @Test
    public void tapOutsideEditModeOpensTheDocumentOrToastsWithoutAViewer() throws Exception {
        TenCentActivity activity = docs("a.pdf");
        // No activity in the shadow package manager handles the view intent, so the page only
        // shows the can't-open toast.
        Screen.row(activity, 0).performClick();
        assertEquals(activity.getString(R.string.tencent_clean_cantopenfile), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ComponentName viewer = new ComponentName("com.viewer", "com.viewer.PdfActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/pdf");
        // Registers an activity whose filter accepts ACTION_VIEW for application/pdf, the type
        // that MimeTypes gives .pdf files.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        Screen.row(activity, 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The file is shared as a content URI from the app's FileProvider authority rather than as
        // a file path.
        assertEquals(asList(Intent.ACTION_VIEW, "content", "com.tencent.clean.fileprovider", "application/pdf"),
                asList(started.getAction(), started.getData().getScheme(), started.getData().getAuthority(), started.getType()));
    }

    @Test
    public void loadingDialogWithoutAnimationFileShowsUntilTheListsArrive() throws Exception {
        TenCentActivity activity = openWhileSearchHeld();
        // While the searches are parked, the loading dialog is showing.
        assertFalse(loadings(activity).isEmpty());
        // No animation file exists in this test, so even after the one-second poll the view has no
        // composition.
        assertNull(composition(loadings(activity).get(0)));
        // Releasing the gate lets the searches finish; once the lists arrive, the dialog must be
        // gone.
        searchGate.countDown();
        Screen.settle();
        assertTrue(loadings(activity).isEmpty());
    }

    @Test
    public void loadingDialogPlaysTheAnimationFromThePrivateAssetsDir() throws Exception {
        // The animation is read from anim/load/ad_load.json in the app's private assets dir, so a
        // file written there before opening is the one played.
        File json = new File(RuntimeEnvironment.getApplication().getDir("assets", Context.MODE_PRIVATE), "anim/load/ad_load.json");
        json.getParentFile().mkdirs();
        // A minimal animation with no layers is enough for Lottie to build a composition.
        Files.write(json.toPath(), "{\"v\":\"5.1.0\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":10,\"h\":10,\"layers\":[]}".getBytes());
        assertNotNull(composition(loadings(openWhileSearchHeld()).get(0)));
    }

    @Test
    public void adapterListsAFolderFoldersFirstThenByNameAndRefreshes() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "docs");
        for (String path : asList("b.txt", "A.pdf", "z/1.txt", "z/2.txt")) {
            // Four 1-byte files, which makes z a folder holding two entries.
            Screen.file(dir, path, 1, 0);
        }
        Context context = RuntimeEnvironment.getApplication();
        DocListAdapter adapter = new DocListAdapter(context);
        adapter.addFiles(dir.getPath());
        // Folder z comes first although its name sorts last, and the files follow by name.
        assertEquals(asList(dir + "/z", dir + "/A.pdf", dir + "/b.txt"),
                asList(adapter.getData(0), adapter.getData(1), adapter.getData(2)));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Laid out by hand because this RecyclerView is not attached to any window.
        Screen.layout(list);
        View folderRow = list.findViewHolderForAdapterPosition(0).itemView;
        // A folder row shows its entry count, here 2 for 1.txt and 2.txt, along with an expand
        // arrow.
        assertEquals("2" + context.getString(R.string.tencent_files), Screen.text(folderRow, R.id.bottom_view));
        assertEquals(View.VISIBLE, folderRow.findViewById(R.id.iv_expand).getVisibility());
        Screen.file(dir, "c.doc", 1, 0);
        // refresh rereads the folder, so c.doc appears and, sorting last among the files, lands at
        // index 3.
        adapter.refresh();
        assertEquals(asList(4, dir + "/c.doc"), asList(adapter.getItemCount(), adapter.getData(3)));
    }

    /** The WeChat screen on its documents page, after these files are put in its folder. */
    private static TenCentActivity docs(String... paths) throws Exception {
        for (String path : paths) {
            // Ten-byte files modified today, placed in the folder for type 1.
            Screen.file(Screen.folder(1), path, 10, 0);
        }
        TenCentActivity activity = Screen.open(1);
        // Tab 2 is the documents page.
        Screen.selectTab(activity, 2);
        return activity;
    }

    /** Opens the screen while every file search waits for searchGate, so no list arrives yet. */
    private TenCentActivity openWhileSearchHeld() {
        // Each io task gets its own thread that waits on searchGate before running, so all work
        // subscribed on Schedulers.io() holds until the gate opens. An interrupt drops the task.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> new Thread(() -> {
            try {
                searchGate.await();
            } catch (InterruptedException e) {
                return;
            }
            task.run();
        }).start()));
        // No type extra is set, and a single idle runs what setup posted without waiting any
        // longer.
        TenCentActivity activity = Robolectric.buildActivity(TenCentActivity.class, new Intent()).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static MaterialDialog confirmDelete(TenCentActivity activity, int... rows) {
        for (int r : rows) {
            // Ticks each row's check box, which puts the page in edit mode, then taps delete in
            // the top bar.
            Screen.row(activity, r).findViewById(R.id.iv_check).performClick();
        }
        activity.onClick(activity.findViewById(R.id.tv_delete));
        shadowOf(getMainLooper()).idle();
        // The confirm dialog is the latest dialog Robolectric has recorded.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Holds a finger on the row past the long-press timeout, then lifts it. */
    private static void longPress(View row) {
        long down = SystemClock.uptimeMillis();
        // The touch lands at (5, 5) inside the row, with no meta state.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the looper past the timeout fires the row's pending long-click check, so the
        // later ACTION_UP does not count as a click.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idle();
    }

    private static List<TencentLoading> loadings(TenCentActivity activity) {
        List<TencentLoading> shown = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only dialogs still showing count, so a dismissed loading fragment is left out.
            if (f instanceof TencentLoading && ((TencentLoading) f).getDialog().isShowing()) {
                shown.add((TencentLoading) f);
            }
        }
        return shown;
    }

    /** The composition of the dialog's animation, given a second to load: Lottie parses off the main thread. */
    private static LottieComposition composition(TencentLoading loading) throws InterruptedException {
        LottieAnimationView view =
                (LottieAnimationView) ((ViewGroup) loading.getDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Up to 50 polls of 20 ms, about one second, each idling the looper so that a parsed
        // result posted back to it is applied.
        for (int i = 0; i < 50 && view.getComposition() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return view.getComposition();
    }

    private static List<Boolean> checks(TenCentActivity activity) {
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < Screen.list(activity).getAdapter().getItemCount(); i++) {
            checks.add(((CompoundButton) Screen.row(activity, i).findViewById(R.id.iv_check)).isChecked());
        }
        return checks;
    }

    private static boolean emptyShown(TenCentActivity activity) {
        // The empty view is looked up from the list's parent, where the page keeps it beside the
        // list.
        return ((View) Screen.list(activity).getParent()).findViewById(R.id.emptyroot).getVisibility() == View.VISIBLE;
    }
}
