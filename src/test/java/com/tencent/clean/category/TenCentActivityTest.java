package com.tencent.clean.category;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.tencent.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TenCentActivityTest {

    @Test
    public void opensForWechat() throws Exception {
        Screen.file(Screen.folder(1), "a/b/one.jpg", 10, 0);
        Screen.file(Screen.folder(2), "two.jpg", 10, 0);
        TenCentActivity activity = Screen.open(1);
        assertEquals(activity.getString(R.string.tencent_clear_wechat),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.tencent_color_19B777),
                ((ColorDrawable) activity.findViewById(R.id.ll_top).getBackground()).getColor());
        TabLayout tabs = activity.findViewById(R.id.rv_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tencent_video), tabs.getTabAt(1).getText().toString());
        assertEquals(2, Screen.list(activity).getAdapter().getItemCount());
    }
}
