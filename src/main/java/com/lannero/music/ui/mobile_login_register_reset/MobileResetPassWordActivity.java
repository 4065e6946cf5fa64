/*
 * Runs the phone-based password reset screen. One button asks the server for a verification code
 * and, on success, starts a once-per-second countdown that keeps that button disabled. The other
 * button checks the phone number, password and code on the device, posts them, and passes the
 * server's result code to a handler that restores the button and shows a toast, closing the screen
 * on success. The countdown state, get_identify_code_time and mTimer, is shared by the
 * code-request callback, MyTimerTask and onDestroy.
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
import com.lannero.music.bean.mobile_login_register_reset.MobileResetPasswordInfo;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class MobileResetPassWordActivity extends BaseActivity {
    /**
     * These values are compared against response.getResult() and also reused as msg.what, so each
     * server result maps directly to a handler case.
     */
    private static final int RESET_PASSWORD_SUCCESS=0;
    private static final int USER_NOT_EXIST =1;

    private static final int IDENTITY_CODE_ERROR=2;
    private static final int DATABASE_ERROR=-1;
    private Button mobile_get_identify_code_bt;
    private Button mobile_reset_password_bt;
    private EditText mobile_phone_number_ed;
    private EditText mobile_identity_code_ed;
    private EditText mobile_password_ed;
    private Toolbar toolbar;

    /**
     * Seconds left in the countdown. MyTimerTask lowers it on each tick and resets it to 60 once
     * it drops below zero.
     */
    private int get_identify_code_time=60;
    /**
     * At most one countdown runs, because a new Timer is created only after any existing one is
     * cancelled. It stays null until a code request succeeds.
     */
    private Timer mTimer;
    /**
     * The handler is built without a Looper argument, so it binds to the thread that constructs
     * the activity, which is the main thread. Every case re-enables the reset button that onClick
     * disabled before the request was sent.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case RESET_PASSWORD_SUCCESS:
                    mobile_reset_password_bt.setText("重置号码");
                    mobile_reset_password_bt.setClickable(true);
                    ToastHelper.getInstance().showShortToast("重置密码成功！");
                    // Only the success case closes the screen. The other cases leave the user on
                    // the form to correct their input.
                    finish();
                    break;
                case USER_NOT_EXIST:
                    mobile_reset_password_bt.setText("重置号码");
                    mobile_reset_password_bt.setClickable(true);
                    ToastHelper.getInstance().showShortToast("用户不存在！");
                    break;
                case IDENTITY_CODE_ERROR:
                    mobile_reset_password_bt.setText("重置号码");
                    mobile_reset_password_bt.setClickable(true);
                    ToastHelper.getInstance().showShortToast("验证码错误！");
                    break;
                case DATABASE_ERROR:
                    mobile_reset_password_bt.setText("重置号码");
                    mobile_reset_password_bt.setClickable(true);
                    ToastHelper.getInstance().showShortToast("数据库错误！");
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.mobile_reset_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews runs, because every findViewById call there
        // looks up ids in this layout.
        setContentView(R.layout.mobile_reset_password);
        findViews();
        setViewListener();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, so MyTimerTask no longer touches views after the
        // activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void findViews() {
        mobile_get_identify_code_bt=(Button)findViewById(R.id.moible_reset_get_identify_code_bt);
        mobile_reset_password_bt=(Button)findViewById(R.id.mobile_reset_password_bt);
        mobile_phone_number_ed=(EditText)findViewById(R.id.mobile_reset_phone_number_ed);
        mobile_identity_code_ed=(EditText)findViewById(R.id.mobile_reset_phone_number_identify_code_ed);
        mobile_password_ed=(EditText)findViewById(R.id.mobile_reset_password_ed);
        // The toolbar is set up along with the other views, once the layout exists.
        initToolBar();
    }

    @Override
    public void setViewListener() {
        // The activity itself is the listener; onClick tells the two buttons apart by view id.
        mobile_get_identify_code_bt.setOnClickListener(this);
        mobile_reset_password_bt.setOnClickListener(this);
    }

    @Override
    public void processExtraData() {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.moible_reset_get_identify_code_bt:
                // The phone text is passed to the URL builder as typed, without the length checks
                // used for the reset request.
                String url= HttpHelper.getRegisterGetIdentifyCodeURL(mobile_phone_number_ed.getText().toString());
                OkHttpClientManager.gsonGetRequest(url, "get_identity_code", new OkHttpClientManager.GsonResultCallback<MobileRegisterInfo>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastHelper.getInstance().showShortToast("获取验证码太过频繁或者网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(Call call, MobileRegisterInfo response) {
                        // A result of 0 means the code was sent. The old timer is cancelled first
                        // so that two tasks never lower the shared counter at once. The first tick
                        // comes after 1000 ms, then one tick every 1000 ms.
                        if(response.getResult()==0){
                            if(mTimer!=null){
                                mTimer.cancel();
                            }
                            mTimer=new Timer();
                            mTimer.schedule(new MyTimerTask(),1000,1000);}
                        else{
                            ToastHelper.getInstance().showShortToast("获取验证码太过频繁或者网络异常，请稍后再试");
                        }
                    }
                });

                break;
            case R.id.mobile_reset_password_bt:
                // The button is disabled before validation, so each early return below has to
                // restore its text and clickability.
                mobile_reset_password_bt.setText("重置中，请稍候...");
                mobile_reset_password_bt.setClickable(false);
                String phoneNo=mobile_phone_number_ed.getText().toString();
                String password=mobile_password_ed.getText().toString();
                String code=mobile_identity_code_ed.getText().toString();
                // An empty field fails here with its own message, before the length check below.
                if(phoneNo==""||phoneNo==null||phoneNo.length()==0){
                    mobile_reset_password_bt.setText("重置号码");
                    mobile_reset_password_bt.setClickable(true);
                    ToastHelper.getInstance().showShortToast("手机号码不能空");
                    return;
                }
                // The number must be exactly 11 characters; for example, a 10-digit entry is
                // rejected.
                if(phoneNo.length()!=11){
                    mobile_reset_password_bt.setText("重置号码");
                    mobile_reset_password_bt.setClickable(true);
                    ToastHelper.getInstance().showShortToast("手机号码长度不对");
                    return;
                }
                // The password length must be between 6 and 20 inclusive: 5 is rejected, 6 and 20
                // are accepted.
                if(password.length()<6||password.length()>20)
                {
                    mobile_reset_password_bt.setText("重置号码");
                    mobile_reset_password_bt.setClickable(true);
                    ToastHelper.getInstance().showShortToast("请输入6~20位由字母和数字组成的密码");
                    return;
                }
                // The verification code must be exactly 6 characters long.
                if(code==null||code.length()!=6){
                    mobile_reset_password_bt.setText("重置号码");
                    mobile_reset_password_bt.setClickable(true);
                    ToastHelper.getInstance().showShortToast("请输入正取的验证码");
                    return;
                }
                // The three checked fields are posted as form parameters built by getParams.
                String url1 =HttpHelper.getResetPassWordURl();
                OkHttpClientManager.gsonPostRequest(url1, "reset__bt", getParams(phoneNo,password,code), new OkHttpClientManager.GsonResultCallback<MobileResetPasswordInfo>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the button is restored here directly, without going through
                        // the handler.
                        mobile_reset_password_bt.setText("重置号码");
                        mobile_reset_password_bt.setClickable(true);
                        ToastHelper.getInstance().showShortToast("网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(Call call, MobileResetPasswordInfo response) {
                        // Each known result code is forwarded unchanged as msg.what, so the view
                        // updates happen in the handler. Any other result sends no message, and
                        // the button keeps its busy state; a network failure restores it in onError.
                        if(response.getResult()==RESET_PASSWORD_SUCCESS){
                            Message msg=new Message();
                            msg.what=RESET_PASSWORD_SUCCESS;
                            handler.sendMessage(msg);
                        }
                        if(response.getResult()==USER_NOT_EXIST){
                            Message msg=new Message();
                            msg.what=USER_NOT_EXIST;
                            handler.sendMessage(msg);
                        }
                        if(response.getResult()==IDENTITY_CODE_ERROR){
                            Message msg=new Message();
                            msg.what=IDENTITY_CODE_ERROR;
                            handler.sendMessage(msg);
                        }
                        if(response.getResult()==DATABASE_ERROR){
                            Message msg=new Message();
                            msg.what=DATABASE_ERROR;
                            handler.sendMessage(msg);
                        }

                    }
                });

                break;
        }
    }
    /**
     * The map keys are the request parameter names for the reset POST.
     */
    public Map<String,String> getParams(String phoneNo,String newPassWord,String code){
        Map<String,String> map=new HashMap<String, String>();
        map.put("phoneNumber",phoneNo);
        map.put("newPwd",newPassWord);
        map.put("code",code);
        return map;
    }
    public void initToolBar(){
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        // Below API 19 the toolbar's top margin is set to zero. The new RelativeLayout params copy
        // their width and height from the toolbar's current params.
        if(Build.VERSION.SDK_INT<19){
            //如果系统版本太低。
            RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(toolbar.getLayoutParams());
            lp.topMargin=0;
            toolbar.setLayoutParams(lp);
        }
        setSupportActionBar(toolbar);
        // The title text is hidden and the up arrow is shown; tapping it finishes the activity.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }
    /**
     * 发送验证码按钮的倒计时
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the Timer's own background thread, so the counter and button
            // updates are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The counter is lowered before it is shown. Starting from 60, the first tick
                    // shows 59, the sixtieth shows 0, and the sixty-first reaches -1 and triggers
                    // the reset below, so the button comes back after about 61 seconds.
                    get_identify_code_time--;
                    mobile_get_identify_code_bt.setClickable(false);
                    mobile_get_identify_code_bt.setText("已发送" + get_identify_code_time + "秒");
                    if (get_identify_code_time < 0) {
                        // Cancelling ends the ticks, and resetting the counter to 60 lets the next
                        // successful request start a full countdown.
                        mTimer.cancel();
                        get_identify_code_time = 60;
                        mobile_get_identify_code_bt.setClickable(true);
                        mobile_get_identify_code_bt.setText("获取验证码");
                    }
                }
            });
        }
    }
}
