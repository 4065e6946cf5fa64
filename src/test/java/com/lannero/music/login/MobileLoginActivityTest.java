package com.lannero.music.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.lannero.music.R;
import com.lannero.music.ui.mobile_login_register_reset.MobileLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MobileLoginActivityTest {

    @Test
    public void rejectsBadInputBeforeAskingTheServer() {
        MobileLoginActivity activity = Robolectric.setupActivity(MobileLoginActivity.class);
        activity.findViewById(R.id.mobile_login_bt).performClick();
        assertEquals("手机号码不能空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.mobile_phone_no)).setText("1380000000");
        activity.findViewById(R.id.mobile_login_bt).performClick();
        assertEquals("手机号码长度不对", ShadowToast.getTextOfLatestToast());
    }
}
