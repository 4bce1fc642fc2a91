package com.qf.jiamenkou.activity;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.qf.jiamenkou.ListSupport.rows;
import static com.qf.jiamenkou.ListSupport.text;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HeXiaoActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void listsThisUsersVerificationsNewestFirst() {
        SPUtils.setString(app, "USER_ID", "1");
        HeXiaoActivity a = Robolectric.buildActivity(HeXiaoActivity.class).setup().get();
        RecyclerView rv = rows(a.findViewById(R.id.rv_hexiao), 2);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("冬季长跑活动", text(rv, 0, R.id.tv_hexiao_name));
        assertEquals("2", text(rv, 1, R.id.tv_hexiao_num));
        assertEquals("亲子剪纸课", text(rv, 1, R.id.tv_hexiao_name));
    }
}
