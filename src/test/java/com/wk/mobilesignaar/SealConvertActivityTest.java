/*
 * Checks the seal-photo flow. The take button must start an activity for result, and the test
 * answers it with a small synthetic bitmap as the result's "data" extra. Submit must then finish
 * the screen after starting SealCompareActivity. The PNG at the operatedPath extra is decoded to
 * confirm that the white background became transparent while the red mark kept its colour. The
 * compare screen is then built from that same intent. NATIVE graphics mode makes Robolectric
 * encode and decode real pixels, which this PNG round trip depends on.
 */
package com.wk.mobilesignaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.eldero.android.Wait;
import com.wk.mobilesignaar.activity.SealCompareActivity;
import com.wk.mobilesignaar.activity.SealConvertActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** A photographed seal goes to the server's converter and comes back with a transparent background, to be compared and submitted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SealConvertActivityTest {

    @Test
    public void photoIsConvertedAndHandedToTheCompareScreen() throws Exception {
        MsTestBase.urls();
        assertEquals("ok", MsTestBase.login("13800000001", "111111", "1"));
        SealConvertActivity activity = Robolectric.buildActivity(SealConvertActivity.class,
                new Intent().putExtra("userType", 0)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.tv_seal_convert_take).performClick();
        // Only the started intent is needed; no camera app runs, since the result is handed back
        // through the shadow below.
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();

        // A 20×20 white image with one red pixel at (10,10). Corner (0,0) is background, so after
        // conversion its alpha must be 0, while (10,10) must still read as red.
        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        photo.setPixel(10, 10, Color.RED);
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        activity.findViewById(R.id.tv_seal_convert_submit).performClick();
        Wait.until(activity::isFinishing);

        Intent compare = shadow.getNextStartedActivity();
        assertEquals(SealCompareActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals(1, compare.getIntExtra("type", -1));
        byte[] png = Files.readAllBytes(new File(compare.getStringExtra("operatedPath")).toPath());
        Bitmap seal = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(0, Color.alpha(seal.getPixel(0, 0)));
        // Color.RED carries full alpha, so this equality also proves the mark itself was not made
        // transparent.
        assertEquals(Color.RED, seal.getPixel(10, 10));
        // hasAlpha confirms the decoded PNG kept an alpha channel, which the transparent corner
        // needs.
        assertTrue(seal.hasAlpha());

        // Building the compare activity from the captured intent shows that its extras alone are
        // enough for it to load and show the converted image.
        SealCompareActivity shown = Robolectric.buildActivity(SealCompareActivity.class, compare).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.seal_compare_operated_im)).getDrawable());
    }
}
