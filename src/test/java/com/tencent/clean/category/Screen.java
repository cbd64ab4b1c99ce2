/*
 * Helpers shared by the page tests. They create files under the emulated external storage with a
 * chosen size and age, open TenCentActivity with a type extra, and read rows and visibilities
 * back. Background work posts to the main looper at unknown times, so open and selectTab end with
 * settle, which keeps draining the looper for a fixed stretch of real time. list and row lay the
 * shown page's RecyclerView out tall enough that every row has a view holder.
 */
package com.tencent.clean.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.clean.R;

import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/** Test helper: files in the emulated storage, and the screen opened and let load. */
public final class Screen {
    /**
     * One day is 86,400,000 ms.
     */
    public static final long DAY = 24L * 60 * 60 * 1000;

    public static File folder(int type) {
        // Type 2 picks the second folder name; any other value, 1 included, picks the first.
        String name = type == 2 ? "MobileQQ" : "MicroMsg";
        return new File(Environment.getExternalStorageDirectory(), "Tencent/" + name);
    }

    /** A file of the given size, last modified the given number of days ago. */
    public static File file(File folder, String path, int bytes, int daysAgo) throws IOException {
        File f = new File(folder, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The file's content is that many zero bytes.
            out.write(new byte[bytes]);
        }
        // daysAgo times the long DAY is computed in long arithmetic; for example, 3 days back is
        // 259,200,000 ms before now.
        f.setLastModified(System.currentTimeMillis() - daysAgo * DAY);
        return f;
    }

    /** Opens the screen with the given KEY_TENCENT_TYPE (none when null) and lets the pages load. */
    public static TenCentActivity open(Integer type) {
        return start(type).get();
    }

    /** As open, with the controller that can recreate or destroy the screen. */
    public static ActivityController<TenCentActivity> start(Integer type) {
        // FileProvider keeps the roots of its first use in a static cache, but each test has its
        // own storage dir.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // An error in a subscription fails the test instead of being only printed.
        RxJavaPlugins.setErrorHandler(e -> {
            throw new AssertionError(e);
        });
        Intent intent = new Intent();
        if (type != null) {
            intent.putExtra("KEY_TENCENT_TYPE", type);
        }
        // setup runs the activity through create, start, post-create, resume and visible.
        ActivityController<TenCentActivity> controller = Robolectric.buildActivity(TenCentActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** Runs the main looper while the background work (file search, 1 s section delay) ends. */
    public static void settle() {
        settle(1500);
    }

    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Real time passes between drains so that background threads get the chance to post; a
        // single idle would return before they do.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last drain picks up anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void selectTab(TenCentActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.rv_tab)).getTabAt(index).select();
        // Settled so that the newly selected page has loaded before it is inspected.
        settle();
    }

    /** The list of the page shown. */
    public static RecyclerView list(TenCentActivity activity) {
        int page = ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_tab)).getCurrentItem();
        View root = activity.categoryAdapter.getItem(page).getView();
        // Page 2 keeps its list under recyclerView, while every other page uses egv.
        return layout(root.findViewById(page == 2 ? R.id.recyclerView : R.id.egv));
    }

    /** Lays a list out tall enough to hold all its rows. */
    public static RecyclerView layout(RecyclerView list) {
        // A height of 4000 px lays out every row the tests create, so
        // findViewHolderForAdapterPosition finds a holder for each position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** A row of the page shown; a click leaves the list's update for the next frame. */
    public static View row(TenCentActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static boolean shown(TenCentActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** In edit mode the top bar shows cancel and delete in place of the back button. */
    public static void assertEditMode(TenCentActivity activity, boolean editing) {
        // Cancel and delete follow editing, while the back button shows its opposite.
        assertEquals(Arrays.asList(editing, editing, !editing), Arrays.asList(shown(activity, R.id.tv_cancel),
                shown(activity, R.id.tv_delete), shown(activity, R.id.iv_back)));
    }
}
