/*
 * Fills the phone login, register and reset forms, clicks their buttons and waits for the toast
 * each outcome shows, against the server started by the rule. Validation failures come first, in
 * the order the forms check them. Then come server answers, then failures forced either by
 * pointing serverUrl at a path that answers 404 or by stopping the server. Register and reset read
 * the verification code back from MusicServer and end by logging in with the new password, so each
 * flow is judged by its effect on login.
 */
package com.lannero.music.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.lannero.music.R;
import com.lannero.music.TestServer;
import com.lannero.music.ui.mobile_login_register_reset.MobileLoginActivity;
import com.lannero.music.ui.mobile_login_register_reset.MobileRegisterActivity;
import com.lannero.music.ui.mobile_login_register_reset.MobileResetPassWordActivity;
import com.lannero.music.util.DataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import musicserver.MusicServer;

/** The phone login, register and reset screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginActivityTest {
    @Rule
    public final TestServer server = new TestServer();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Only the latest toast is compared, so a leftover toast with the same text would satisfy the
     * wait at once; callers reset toasts where a text repeats.
     */
    private static void clickAndWaitForToast(Activity activity, int id, String toast) {
        activity.findViewById(id).performClick();
        TestServer.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A null toast means the login should succeed, which shows as the activity finishing.
     */
    private static MobileLoginActivity login(String phone, String password, String toast) {
        MobileLoginActivity activity = Robolectric.setupActivity(MobileLoginActivity.class);
        type(activity, R.id.mobile_phone_no, phone);
        type(activity, R.id.moble_password, password);
        if (toast != null) {
            clickAndWaitForToast(activity, R.id.mobile_login_bt, toast);
        } else {
            activity.findViewById(R.id.mobile_login_bt).performClick();
            TestServer.waitFor(activity::isFinishing);
        }
        return activity;
    }

    /** Asks for a code, waits for the countdown and returns the code the server sent. */
    private static String requestCode(Activity activity, int phoneId, int buttonId, String phone) {
        type(activity, phoneId, phone);
        activity.findViewById(buttonId).performClick();
        Button button = activity.findViewById(buttonId);
        // Once the code request is answered, the button text becomes a countdown starting at 59
        // seconds; waiting for it ensures the server has recorded the code before lastCode reads
        // it.
        TestServer.waitFor(() -> button.getText().toString().startsWith("已发送59秒"));
        return MusicServer.lastCode(phone);
    }

    @Test
    public void loginChecksInputAndAccount() {
        MobileLoginActivity activity = Robolectric.setupActivity(MobileLoginActivity.class);
        // The checks run in this order: empty phone, wrong length (ten digits here instead of
        // eleven), then a password outside 6 to 20 letters and digits (five characters here).
        clickAndWaitForToast(activity, R.id.mobile_login_bt, "手机号码不能空");
        type(activity, R.id.mobile_phone_no, "1380000000");
        clickAndWaitForToast(activity, R.id.mobile_login_bt, "手机号码长度不对");
        type(activity, R.id.mobile_phone_no, "13800000000");
        type(activity, R.id.moble_password, "12345");
        clickAndWaitForToast(activity, R.id.mobile_login_bt, "请输入6~20位由字母和数字组成的密码");
        // Each login opens a fresh activity; an unknown number and a wrong password get separate
        // messages.
        login("13811111111", "123456", "账号不存在");
        login("13800000000", "654321", "密码错误，请输入正确的密码");

        // A successful login stores the phone-login flag, the number and account number 10001, and
        // its last broadcast asks popup windows to close.
        login("13800000000", "123456", null);
        DataManager data = DataManager.getInstance();
        assertTrue(data.getBoolean("hasphonelogin", false));
        assertEquals("13800000000", data.getString("phoneno", null));
        assertEquals("10001", data.getString("accountno", null));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.lannero.music.receiver.dismissPopupWindow", sent.get(sent.size() - 1).getAction());

        // Appending x/ points requests at a path the stub answers with 404 text, which cannot be
        // parsed as JSON.
        data.putString("serverUrl", data.getString("serverUrl", null) + "x/"); // a 404 text, not JSON
        // The first pass fails on the 404 text and the second on a stopped server. Both must show
        // the same failure toast and leave the button reset to 登录 and clickable.
        for (int i = 0; i < 2; i++) {
            Button button = login("13900000000", "654321", "登录失败").findViewById(R.id.mobile_login_bt);
            assertEquals("登录", button.getText().toString());
            assertTrue(button.isClickable());
            // Clearing the toast keeps the second pass from matching the first pass's identical
            // message.
            ShadowToast.reset();
            server.stop();
        }
    }

    @Test
    public void loginOpensRegisterAndReset() {
        MobileLoginActivity activity = Robolectric.setupActivity(MobileLoginActivity.class);
        activity.findViewById(R.id.mobile_register_bt).performClick();
        assertEquals(MobileRegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.mobile_forget_passwort_bt).performClick();
        assertEquals(MobileResetPassWordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerNeedsTheSentCodeAndAFreeNumber() {
        MobileRegisterActivity activity = Robolectric.setupActivity(MobileRegisterActivity.class);
        String code = requestCode(activity, R.id.mobile_phoneno_register, R.id.mobile_get_identify_code_register_bt, "13822222222");
        assertNotNull(code);
        type(activity, R.id.mobile_password_register, "abc123");
        // Picks a code certain to differ from the one sent: 111111 if the real code is 000000,
        // otherwise 000000.
        type(activity, R.id.mobile_identity_code_register, code.equals("000000") ? "111111" : "000000");
        clickAndWaitForToast(activity, R.id.mobile_register_register_bt, "验证码错误！");
        type(activity, R.id.mobile_identity_code_register, code);
        clickAndWaitForToast(activity, R.id.mobile_register_register_bt, "注册成功！");
        // A successful registration closes the screen, and the new password then logs in.
        assertTrue(activity.isFinishing());
        login("13822222222", "abc123", null);

        activity = Robolectric.setupActivity(MobileRegisterActivity.class);
        // A number that already has an account is refused even with a correct code.
        code = requestCode(activity, R.id.mobile_phoneno_register, R.id.mobile_get_identify_code_register_bt, "13800000000");
        type(activity, R.id.mobile_password_register, "abc123");
        type(activity, R.id.mobile_identity_code_register, code);
        clickAndWaitForToast(activity, R.id.mobile_register_register_bt, "此号码已经注册了！");
        // With the server stopped the request fails, the network-error toast appears, and the
        // button returns to its idle label.
        server.stop();
        clickAndWaitForToast(activity, R.id.mobile_register_register_bt, "网络异常，请稍后再试");
        assertEquals("注册账号", ((Button) activity.findViewById(R.id.mobile_register_register_bt)).getText().toString());
    }

    @Test
    public void resetNeedsAKnownNumberAndTheSentCode() {
        MobileResetPassWordActivity activity = Robolectric.setupActivity(MobileResetPassWordActivity.class);
        String code = requestCode(activity, R.id.mobile_reset_phone_number_ed, R.id.moible_reset_get_identify_code_bt, "13833333333");
        type(activity, R.id.mobile_reset_password_ed, "newpass1");
        type(activity, R.id.mobile_reset_phone_number_identify_code_ed, code);
        // The code request works for an unknown number, but the reset itself is refused.
        clickAndWaitForToast(activity, R.id.mobile_reset_password_bt, "用户不存在！");

        activity = Robolectric.setupActivity(MobileResetPassWordActivity.class);
        type(activity, R.id.mobile_reset_password_ed, "newpass1");
        code = requestCode(activity, R.id.mobile_reset_phone_number_ed, R.id.moible_reset_get_identify_code_bt, "13800000000");
        // Uses the same wrong-code choice as registration.
        type(activity, R.id.mobile_reset_phone_number_identify_code_ed, code.equals("000000") ? "111111" : "000000");
        clickAndWaitForToast(activity, R.id.mobile_reset_password_bt, "验证码错误！");
        String url = DataManager.getInstance().getString("serverUrl", null);
        // Pointing at the 404 path makes the reset fail as a network error and restores the
        // button's label.
        DataManager.getInstance().putString("serverUrl", url + "x/"); // answers 404
        clickAndWaitForToast(activity, R.id.mobile_reset_password_bt, "网络异常，请稍后再试");
        assertEquals("重置号码", ((Button) activity.findViewById(R.id.mobile_reset_password_bt)).getText().toString());
        // With the real URL back, the correct code resets the password, and the new password then
        // logs in.
        DataManager.getInstance().putString("serverUrl", url);
        type(activity, R.id.mobile_reset_phone_number_identify_code_ed, code);
        clickAndWaitForToast(activity, R.id.mobile_reset_password_bt, "重置密码成功！");
        login("13800000000", "newpass1", null);
    }
}
