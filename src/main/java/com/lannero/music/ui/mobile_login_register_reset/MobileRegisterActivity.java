/*
 * Registers a new account with a phone number, a password and a verification code. The get-code
 * button asks the server to send a code; when the server answers 0, it starts a one-second Timer
 * whose MyTimerTask counts the button down from 60 and keeps it unclickable until the count runs
 * out. The register button checks the three inputs locally, posts them, and routes the server's
 * result code through handler. handler restores the button, shows a toast, and closes the screen
 * on success. The countdown timer lives in mTimer and is cancelled in onDestroy.
 */
package com.lannero.music.ui.mobile_login_register_reset;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.bean.mobile_login_register_reset.MobileRegisterInfo;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class MobileRegisterActivity extends BaseActivity{

    /**
     * 手机号控件
     */
    private EditText mobile_phone_no_register;
    /**
     * 识别码控件
     */
    private EditText mobile_identify_no_register;
    /**
     * 密码
     */
    private EditText mobile_phone_password_register;
    /**
     * 获取识别码按钮
     */
    private Button mobile_get_identity_code_bt_register;
    /**
     * 点击注册账号按钮
     */
    private Button mobile_register_bt_register;

    private Toolbar toolbar;
    /**
     * 获取验证码倒计时
     */
    private int get_identify_code_time = 60;
    /**
     * 倒计时定时器
     */
    private Timer mTimer = new Timer();
    /**
     * 注册结果代码
     */
    private static final int SUCCESS_REGISTER = 0;
    /**
     * These values equal the server's result field and are reused as handler message codes: 0
     * registered, 1 number already registered, 2 wrong code.
     */
    private static final int PHONE_NUMBER_BOUND = 1;
    private static final int IDENTITY_CODE_ERROR = 2;
    @Override
    protected int getLayoutId() {
        return R.layout.mobile_register;
    }

    @Override
    public void findViews() {
        mobile_phone_no_register = (EditText) findViewById(R.id.mobile_phoneno_register);
        mobile_identify_no_register = (EditText) findViewById(R.id.mobile_identity_code_register);
        mobile_phone_password_register = (EditText) findViewById(R.id.mobile_password_register);
        mobile_get_identity_code_bt_register = (Button) findViewById(R.id.mobile_get_identify_code_register_bt);
        mobile_register_bt_register = (Button) findViewById(R.id.mobile_register_register_bt);
        initToolBar();
    }

    @Override
    public void setViewListener() {
        mobile_get_identity_code_bt_register.setOnClickListener(this);
        mobile_register_bt_register.setOnClickListener(this);
    }

    @Override
    public void processExtraData() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //获取验证码
            case R.id.mobile_get_identify_code_register_bt:
                // The GET URL is built from the phone field exactly as typed.
                String url = HttpHelper.getRegisterGetIdentifyCodeURL(mobile_phone_no_register.getText().toString());
                OkHttpClientManager.gsonGetRequest(url, "get_identity_code", new OkHttpClientManager.GsonResultCallback<MobileRegisterInfo>() {
                    @Override
                    public void onError(Call call, Exception e, int code) {
                        // A failed request leaves the button and any running countdown unchanged.
                        ToastHelper.getInstance().showShortToast("获取验证码太过频繁或者网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(Call call, MobileRegisterInfo response) {
                        // Result 0 means a code was sent. Any running countdown is cancelled, and
                        // a new Timer ticks every second, with the first tick after one second.
                        if (response.getResult() == 0) {
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            mTimer = new Timer();
                            mTimer.schedule(new MyTimerTask(), 1000, 1000);
                        } else {
                            ToastHelper.getInstance().showShortToast("获取验证码太过频繁或者网络异常，请稍后再试");
                        }
                    }
                });
                break;
            //注册
            case R.id.mobile_register_register_bt:
                // The button is disabled before validation to block repeated taps; each failing
                // check, onError, and each reply handled by handler turn it back on.
                mobile_register_bt_register.setText("注册中，请稍候...");
                mobile_register_bt_register.setClickable(false);
                String phoneNo = mobile_phone_no_register.getText().toString();
                String password = mobile_phone_password_register.getText().toString();
                String identity_code = mobile_identify_no_register.getText().toString();
                if (phoneNo == "" || phoneNo == null || phoneNo.length() == 0) {
                    mobile_register_bt_register.setText("注册账号");
                    mobile_register_bt_register.setClickable(true);
                    ToastHelper.getInstance().showShortToast("手机号码不能空");
                } else if(phoneNo.length() == 11){
                    if (password.length() >= 6 && password.length() <= 20){
                        if (identity_code ==null||identity_code.length() != 6){
                            mobile_register_bt_register.setText("注册账号");
                            mobile_register_bt_register.setClickable(true);
                            ToastHelper.getInstance().showShortToast("请输入正取的验证码");
                        }else {
                            String url1 = HttpHelper.getMobileRegisterURL();
                            // Posts phoneNumber, password and code from getParams; results are
                            // forwarded to handler rather than applied in the callback.
                            OkHttpClientManager.gsonPostRequest(url1, "register", getParams(phoneNo, password, identity_code), new OkHttpClientManager.GsonResultCallback<MobileRegisterInfo>() {
                                @Override
                                public void onError(Call call, Exception e, int code) {
                                    // A network failure re-enables the button directly in this
                                    // callback.
                                    mobile_register_bt_register.setText("注册账号");
                                    mobile_register_bt_register.setClickable(true);
                                    ToastHelper.getInstance().showShortToast("网络异常，请稍后再试");
                                }

                                @Override
                                public void onResponse(Call call, MobileRegisterInfo response) {
                                    // Results 0, 1 and 2 each map to one handler message. Any
                                    // other value sends nothing, and the button stays as onClick
                                    // left it. A network failure restores it in onError.
                                    if (response.getResult() == 0){
                                        Message msg = new Message();
                                        msg.what = SUCCESS_REGISTER;
                                        handler.sendMessage(msg);
                                    }
                                    if (response.getResult()==1){
                                        Message msg2 = new Message();
                                        msg2.what = PHONE_NUMBER_BOUND;
                                        handler.sendMessage(msg2);
                                    }
                                    if (response.getResult()==2){
                                        Message msg3 = new Message();
                                        msg3.what = IDENTITY_CODE_ERROR;
                                        handler.sendMessage(msg3);
                                    }
                                }
                            });
                        }
                    }else {
                        mobile_register_bt_register.setText("注册账号");
                        mobile_register_bt_register.setClickable(true);
                        ToastHelper.getInstance().showShortToast("请输入6~20位由字母和数字组成的密码");
                    }
                }else {
                    mobile_register_bt_register.setText("注册账号");
                    mobile_register_bt_register.setClickable(true);
                    ToastHelper.getInstance().showShortToast("手机号码长度不对");
                }

                break;
        }
    }
    /**
     * 获取验证码倒计时的任务
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Timer ticks run on the Timer's own thread, so the view updates are moved onto the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    get_identify_code_time--;
                    mobile_get_identity_code_bt_register.setClickable(false);
                    mobile_get_identity_code_bt_register.setText("已发送" + get_identify_code_time + "秒");
                    // Trace from 60: the first tick shows 59 and the 60th shows 0. The 61st tick
                    // decrements to -1, cancels the timer, resets the count to 60 and restores the
                    // button, so the -1 text is overwritten in the same tick.
                    if (get_identify_code_time < 0) {
                        // Reads the field, which is the timer that scheduled this task unless a
                        // newer one has replaced it.
                        mTimer.cancel();
                        get_identify_code_time = 60;
                        mobile_get_identity_code_bt_register.setClickable(true);
                        mobile_get_identity_code_bt_register.setText("获取验证码");
                    }
                }
            });
        }
    }
    /**
     * Created with the activity on the main thread, so its cases may update views. Each case
     * restores the register button that onClick disabled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_REGISTER:
                    mobile_register_bt_register.setText("注册账号");
                    mobile_register_bt_register.setClickable(true);
                    ToastHelper.getInstance().showShortToast("注册成功！");
                    // Nothing is stored on success; the screen just closes.
                    finish();
                    break;
                case PHONE_NUMBER_BOUND:
                    mobile_register_bt_register.setText("注册账号");
                    mobile_register_bt_register.setClickable(true);
                    ToastHelper.getInstance().showShortToast("此号码已经注册了！");
                    break;
                case IDENTITY_CODE_ERROR:
                    mobile_register_bt_register.setText("注册账号");
                    mobile_register_bt_register.setClickable(true);
                    ToastHelper.getInstance().showShortToast("验证码错误！");
                    break;

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before findViews, because findViews looks up the views and the toolbar
        // in it.
        setContentView(R.layout.mobile_register);

        findViews();
        setViewListener();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick updates the button after the activity is destroyed.
        mTimer.cancel();
        super.onDestroy();
    }

    /**
     * Form fields for the register POST: the same keys as login, plus code.
     */
    public Map<String, String> getParams(String phoneNo, String password, String identity_code) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNumber", phoneNo);
        map.put("password", password);
        map.put("code", identity_code);
        return map;
    }

    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Same toolbar setup as on the login screen: below API 19 the top margin is zeroed through
        // new params built from the old ones.
        if (Build.VERSION.SDK_INT < 19) {
            //小于19时去掉Toolbar的上边距
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(toolbar.getLayoutParams());
            lp.topMargin = 0;
            toolbar.setLayoutParams(lp);
        }
        //为了兼容老版本，使用SupportActionBar
        setSupportActionBar(toolbar);
        // The title is hidden and the up arrow shown; the listener below makes the arrow close
        // this screen.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //toolbar监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
