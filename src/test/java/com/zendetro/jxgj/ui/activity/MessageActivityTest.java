/*
 * Builds MessageActivity with no extras and checks its title text. It then clicks the iv_back_home
 * view and expects the activity to finish, with no server involved.
 */
package com.zendetro.jxgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zendetro.jxgj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void opensWithTitleAndBackCloses() {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals("消息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.iv_back_home).performClick();
        assertTrue(activity.isFinishing());
    }
}
