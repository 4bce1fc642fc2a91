/*
 * Checks that the values BindingZFBActivity saves are loaded back into both fields when a second
 * instance of the screen opens. setUp stores the user from newUser as the current user. The first
 * instance finishing marks the save as done, and the second fills its fields asynchronously, so
 * both steps are polled.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.widget.EditText;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.qf.jiamenkou.MineTestSupport.newUser;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class BindingZFBActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        startBackend();
        SPUtils.setString(app, "USER_ID", newUser());
    }

    @Test
    public void savedAccountComesBackWhenTheScreenOpensAgain() {
        BindingZFBActivity first = Robolectric.buildActivity(BindingZFBActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.et_zhifubao)).setText("lisi@example.com");
        ((EditText) first.findViewById(R.id.et_zhifubao_name)).setText("李四");
        first.findViewById(R.id.tv_binding).performClick();
        // Waiting for the first screen to finish ties the reopen to the end of the save.
        waitFor("saved and closed", first::isFinishing);

        BindingZFBActivity again = Robolectric.buildActivity(BindingZFBActivity.class).setup().get();
        EditText account = again.findViewById(R.id.et_zhifubao);
        EditText name = again.findViewById(R.id.et_zhifubao_name);
        // The fields are filled after a load, so both are polled together rather than read once.
        waitFor("the saved account shown", () -> account.getText().toString().equals("lisi@example.com")
                && name.getText().toString().equals("李四"));
    }
}
