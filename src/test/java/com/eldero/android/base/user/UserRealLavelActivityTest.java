/*
 * Robolectric tests for raising a user's real-name level through a face check. The flow between
 * activities is driven by hand: next() takes each started intent from the shadow, checks its
 * target class and builds the activity. The chain runs from the level screen through BlackActivity
 * to TxSDKActivity and on to a second BlackActivity that handles the outcome. A child of the SDK
 * activity's first content view is clicked to choose the answer: index 1 passes and index 2 fails
 * in these tests. Outcomes are checked in toasts and in the JisHandler maps.
 */
package com.eldero.android.base.user;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.Wait;
import com.eldero.android.base.user.activity.BlackActivity;
import com.eldero.android.base.user.activity.UserRealLavelActivity;
import com.eldero.android.base.user.mvp.UserModel;
import com.eldero.stub.JisHandler;
import com.eldero.stub.StubServer;
import com.norlario.android.utilslibrary.SPUtils;
import com.tellafen.identity.TxSDKActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserRealLavelActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** the next activity the given one started, built and set up */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the next started intent removes it, so two calls in a row see successive starts.
        // The class check fails at once if something else was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** from the level screen's Alipay entry through BlackActivity to the identity stand-in's answer */
    private static BlackActivity faceCheck(UserRealLavelActivity level, int answer) {
        // The entry stores QR_TYPE "2" before starting BlackActivity, which has already finished
        // by the time it has started the SDK activity.
        level.findViewById(R.id.ll_ali).performClick();
        assertEquals("2", SPUtils.init().getString("QR_TYPE"));
        BlackActivity black = next(level, BlackActivity.class);
        assertTrue(black.isFinishing());
        TxSDKActivity sdk = next(black, TxSDKActivity.class);
        ((ViewGroup) ((ViewGroup) sdk.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(answer).performClick();
        // The SDK activity reports by starting a new BlackActivity and finishing, not by returning
        // a result. That second BlackActivity handles the outcome.
        BlackActivity result = next(sdk, BlackActivity.class);
        assertTrue(sdk.isFinishing());
        return result;
    }

    @Test
    public void passedFaceCheckIsConfirmedAndRaisesTheLevel() {
        UserLoginActivityTest.login("lisi", "Ls123456");
        // The level and login name are read before the check so they can be compared with the
        // refreshed screen afterwards.
        UserRealLavelActivity level = Robolectric.buildActivity(UserRealLavelActivity.class).setup().get();
        assertEquals("初级认证", ((TextView) level.findViewById(R.id.txt_user_lavel)).getText().toString());
        assertEquals("lisi", ((TextView) level.findViewById(R.id.txt_user_name_loginname)).getText().toString());

        BlackActivity result = faceCheck(level, 1);
        // The result activity finishes once the confirmation is done. By then the server holds
        // level "3" for the user and has recorded the uuid in CONFIRMED under the key "null".
        Wait.until(result::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", JisHandler.USERS.get("lisi").getString("authlevel"));
        assertEquals(SPUtils.init().getString("uuid"), JisHandler.CONFIRMED.get("null"));

        // A new level screen has to pick up the new level from the server, hence the wait. It then
        // shows the masked real name instead of the login name.
        UserRealLavelActivity again = Robolectric.buildActivity(UserRealLavelActivity.class).setup().get();
        TextView levelText = again.findViewById(R.id.txt_user_lavel);
        Wait.until(() -> levelText.getText().toString().equals("高级认证"));
        assertEquals("李*", ((TextView) again.findViewById(R.id.txt_user_name_loginname)).getText().toString());
    }

    @Test
    public void failedFaceCheckConfirmsNothing() {
        UserLoginActivityTest.login("zhangsan", "Zs123456");
        UserRealLavelActivity level = Robolectric.buildActivity(UserRealLavelActivity.class).setup().get();
        // Answer 2 fails. The toast and the finished result are checked straight away, and
        // CONFIRMED must not hold this user's uuid.
        BlackActivity result = faceCheck(level, 2);
        assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        assertFalse(JisHandler.CONFIRMED.containsValue(SPUtils.init().getString("uuid")));
    }

    @Test
    public void personalAreaScanSendsTheCheckAndPicturesToTheRealNameService() {
        UserLoginActivityTest.login("zhangsan", "Zs123456");
        // as QrUserRealActivity starts it after a "qykb" scan
        SPUtils.init().put("QR_CODE", "111");
        SPUtils.init().put("QR_TYPE", "1");
        BlackActivity black = Robolectric.buildActivity(BlackActivity.class,
                new Intent().putExtra("user", new UserModel().getUser())).setup().get();
        TxSDKActivity sdk = next(black, TxSDKActivity.class);
        ((ViewGroup) ((ViewGroup) sdk.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        next(sdk, BlackActivity.class);
        // The service records the two uploads for this id number in the order they arrive. Either
        // order is accepted because the test does not fix it.
        Wait.until(() -> "detail,pic".equals(JisHandler.SRRZ.get("130102199001011234"))
                || "pic,detail".equals(JisHandler.SRRZ.get("130102199001011234")));
        Wait.until(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
