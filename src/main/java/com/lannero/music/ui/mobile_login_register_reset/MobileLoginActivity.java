/*
 * Signs a user in with a phone number and a password. onClick checks the input on the main thread,
 * disables the login button, and hands the request to WriteMobileLoginInfo on QueryTask's shared
 * executor. That task turns the server's answer into one of the result codes and posts it to
 * handler, which either restores the button or finishes the activity. A successful login also
 * stores the phone and account numbers through DataManager and sends a broadcast before closing.
 * The register and forgot-password links open the matching activity and finish this one.
 */
package com.lannero.music.ui.mobile_login_register_reset;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.Network.QueryTask;
import com.lannero.music.Network.RequestResult;
import com.lannero.music.R;
import com.lannero.music.bean.mobile_login_register_reset.MobileLoginInfo;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.base.BaseActivity;
import com.lannero.music.util.DataManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class MobileLoginActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Created along with the activity on the main thread, so handleMessage runs there and may
     * touch views; WriteMobileLoginInfo reaches the UI only through this handler. Each failure
     * case puts the button back to its idle text and makes it clickable again, undoing what
     * onClick did before the request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MOBILE_PASSWORD_LOGIN_FALSE:
                    mobile_login_bt.setText("登录");
                    mobile_login_bt.setClickable(true);
                    ToastHelper.getInstance().showShortToast("密码错误，请输入正确的密码");
                    break;
                case MOBILE_NO_NOT_EXIST:
                    mobile_login_bt.setText("登录");
                    mobile_login_bt.setClickable(true);
                    ToastHelper.getInstance().showShortToast("账号不存在");
                    break;
                case MOBILE_LOGIN_SUCCESS:
                    // Success leaves the button disabled, because the activity is finished right
                    // after the broadcast.
                    Intent broadcastIntent=new Intent("com.lannero.music.receiver.dismissPopupWindow");
                    sendBroadcast(broadcastIntent);
                    finish();
                    break;
                case MOBILE_LOGIN_UNKNOWN_ERROR:
                    mobile_login_bt.setText("登录");
                    mobile_login_bt.setClickable(true);
                    // Unlike the two known failures, an unknown error is announced by a broadcast
                    // as well as by the toast.
                    Intent broadcastIntent_1=new Intent("com.lannero.music.mobilelogin.failure");
                    sendBroadcast(broadcastIntent_1);
                    ToastHelper.getInstance().showShortToast("登录失败");
                    break;
            }
        }
    };
    /**
     * 手机号控件
     */
    private EditText mobile_phoneNo;
    /**
     * 密码控件
     */
    private EditText mobile_password;
    /**
     * 登录按钮
     */
    private Button mobile_login_bt;
    /**
     * 注册按钮
     */
    private TextView mobile_register_bt;
    /**
     * 忘记密码按钮
     */
    private TextView mobile_forget_password_bt;
    /**
     * 手机登录结果码
     */
    private static final int MOBILE_PHONE_NO_NULL = 0;
    private static final int MOIBLE_PHONE_NO_NOT_CORRECT = 1;
    private static final int MOBILE_PASSWORD_NOT_CORRECT = 2;
    /**
     * WriteMobileLoginInfo sends only the codes 3 to 6 to handler; the input checks in onClick
     * show their toasts directly.
     */
    private static final int MOBILE_PASSWORD_LOGIN_FALSE = 3;
    private static final int MOBILE_NO_NOT_EXIST = 4;
    private static final int MOBILE_LOGIN_SUCCESS = 5;
    private static final int MOBILE_LOGIN_UNKNOWN_ERROR = 6;

    private Toolbar toolbar;
    private MobileLoginInfo mobileLoginInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.mobile_login;
    }

    @Override
    public void findViews() {
        mobile_phoneNo = (EditText) findViewById(R.id.mobile_phone_no);
        mobile_password = (EditText) findViewById(R.id.moble_password);
        mobile_login_bt = (Button) findViewById(R.id.mobile_login_bt);
        mobile_register_bt = (TextView) findViewById(R.id.mobile_register_bt);
        mobile_forget_password_bt = (TextView) findViewById(R.id.mobile_forget_passwort_bt);
        initToolBar();
    }

    @Override
    public void setViewListener() {
        mobile_login_bt.setOnClickListener(this);
        mobile_register_bt.setOnClickListener(this);
        mobile_forget_password_bt.setOnClickListener(this);

    }

    @Override
    public void processExtraData() {
    }

    ProgressDialog mProgressDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobile_login_bt:
                // The button is disabled before validation so that repeated taps cannot start a
                // second request. Every branch that stops here restores it, and on a failed
                // request handler restores it.
                mobile_login_bt.setText("登录中，请稍候...");
                mobile_login_bt.setClickable(false);

                String phoneNo_str = mobile_phoneNo.getText().toString();
                String password_str = mobile_password.getText().toString();
                if (phoneNo_str == "" || phoneNo_str == null || phoneNo_str.length() == 0) {
                    mobile_login_bt.setText("登录");
                    mobile_login_bt.setClickable(true);
                    ToastHelper.getInstance().showShortToast("手机号码不能空");
                } else if (phoneNo_str.length() == 11) {
                    if (password_str.length() >= 6 && password_str.length() <= 20) {
                        // The network call runs off the main thread; the task reads the fields
                        // again instead of using these strings.
                        QueryTask.executorService.execute(new WriteMobileLoginInfo());
                    } else {
                        mobile_login_bt.setText("登录");
                        mobile_login_bt.setClickable(true);
                        ToastHelper.getInstance().showShortToast("请输入6~20位由字母和数字组成的密码");
                    }
                } else {
                    mobile_login_bt.setText("登录");
                    mobile_login_bt.setClickable(true);
                    ToastHelper.getInstance().showShortToast("手机号码长度不对");
                }
                break;
            case R.id.mobile_register_bt:
                Intent intent = new Intent(this, MobileRegisterActivity.class);
                startActivity(intent);
                // startActivity followed by finish() replaces this screen with the register screen
                // rather than stacking on top of it.
                finish();
                break;
            case R.id.mobile_forget_passwort_bt:
                Intent intent1 = new Intent(this, MobileResetPassWordActivity.class);
                startActivity(intent1);
                finish();
                break;
        }
    }

    class WriteMobileLoginInfo implements Runnable {
        public WriteMobileLoginInfo() {
        }

        @Override
        public void run() {
            // The text is read when the task runs, so it reflects the fields at that moment rather
            // than at the tap.
            String phoneNo_str = mobile_phoneNo.getText().toString();
            String password_str = mobile_password.getText().toString();
            String url = HttpHelper.getMobileLoginURl();

            // Blocking POST with the two fields from getParamMap; the reply body is parsed as
            // MobileLoginInfo below.
            RequestResult requestResult = OkHttpClientManager.httpPost(url, getParamMap(phoneNo_str, password_str));

            Gson mGson = new Gson();
            MobileLoginInfo mobileLoginInfo = null;
            try {
                mobileLoginInfo = mGson.fromJson(requestResult.getResult(), MobileLoginInfo.class);
            } catch (JsonSyntaxException e) {
            }
            if (mobileLoginInfo == null) { // no answer, or not JSON: reported below as an unknown error
                mobileLoginInfo = new MobileLoginInfo();
            }
            Log.i("mobileLoginInfo", mobileLoginInfo.toString());
            // Checks run in this order: result 1 means a wrong password, -1 means an unknown
            // number, and 0 counts as success only when an account number came back. Any other
            // combination, such as result 0 without an account number, is an unknown error.
            if (mobileLoginInfo.getResult() == 1) {
                Message msg = new Message();
                msg.what = MOBILE_PASSWORD_LOGIN_FALSE;
                handler.sendMessage(msg);
            } else if (mobileLoginInfo.getResult() == -1) {
                Message msg = new Message();
                msg.what = MOBILE_NO_NOT_EXIST;
                handler.sendMessage(msg);
            } else if (mobileLoginInfo.getAccountNo() != null && mobileLoginInfo.getResult() == 0) {
                if (mProgressDialog!=null){
                    mProgressDialog.cancel();
                }
                // Saved before the success message is sent, so the login state is stored by the
                // time the activity finishes. The phone number stored is the one typed in the
                // field, not one from the reply.
                DataManager.getInstance().putBoolean("hasphonelogin", true);
                DataManager.getInstance().putString("phoneno", phoneNo_str);
                DataManager.getInstance().putString("accountno", mobileLoginInfo.getAccountNo());

                Message msg = new Message();
                msg.what = MOBILE_LOGIN_SUCCESS;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = MOBILE_LOGIN_UNKNOWN_ERROR;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Builds the POST form, with the fields sent under the keys phoneNumber and password.
     */
    public Map<String, String> getParamMap(String phonNo, String passWord) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNumber", phonNo);
        map.put("password", passWord);
        return map;
    }

    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Below API 19 the toolbar's top margin is set to 0 by swapping in new RelativeLayout
        // params built from the old ones.
        if (Build.VERSION.SDK_INT < 19) {
            //小于19时去掉Toolbar的上边距
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(toolbar.getLayoutParams());
            lp.topMargin = 0;
            toolbar.setLayoutParams(lp);
        }
        //为了兼容老版本，使用SupportActionBar
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar just installed. The title is hidden and the up
        // arrow is shown; the listener below handles the arrow.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //toolbar监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow simply closes this screen.
                finish();
            }
        });
    }
}
