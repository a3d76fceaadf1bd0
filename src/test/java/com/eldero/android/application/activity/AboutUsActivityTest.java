/*
 * Opens the About Us screen and checks its title, its version line and that the back button
 * finishes it.
 */
package com.eldero.android.application.activity;

import android.widget.TextView;

import com.eldero.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTitleAndVersionAndBackCloses() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The version label is built as V plus the version name plus " for Android".
        assertEquals("V1.2.3 for Android", ((TextView) activity.findViewById(R.id.aboutvison)).getText().toString());
        activity.findViewById(R.id.rl_left_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
