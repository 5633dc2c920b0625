/*
 * Registers a user in two stages: a verification code is requested through SMSSDK, then the phone
 * number, code and password go out as one framework register command. smsHandler is registered in
 * onCreate and removed in onDestroy; its callbacks post to the UI thread to show or close the
 * loading dialog and, once a code is sent, start the 60-second resend countdown. findPassAction
 * validates the three fields in order and submits; onSuccess or onError closes the dialog when the
 * command replies.
 */
package inc.z5link.wlxxt.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.andreabaccega.widget.FormEditText;
import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseActionBarActivity;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.widget.MobilePhoneValidator;

import java.util.HashMap;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.NetUtil;
import cymenex.utils.ToastUtils;

/**
 * 用户注册Activity
 */
public class UserRegisterActivity extends BaseActionBarActivity implements IResponseListener ,View.OnClickListener {
	
	/**
	 * testValidity on these fields returns whether each one passes its validators.
	 */
	private FormEditText phoneEt, smsCodeEt, newPassEt;
	private Button getSmsBtn;
	/**
	 * Null until a code has been sent; onDestroy checks for that before cancelling.
	 */
	private CountDownTimer timeCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViewAndListener();
		setTitle("用户注册");
	    if (getSupportActionBar() != null) {
	      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    }
	    // Registered here so SMS results reach this screen; onDestroy removes it.
	    SMSSDK.registerEventHandler(smsHandler);
	}
	
	private void initViewAndListener(){
		phoneEt = (FormEditText) findViewById(R.id.ur_phone);
		smsCodeEt = (FormEditText) findViewById(R.id.ur_sms_code);
		newPassEt = (FormEditText) findViewById(R.id.ur_pass_again);
		getSmsBtn = (Button) findViewById(R.id.btn_get_sms);
		getSmsBtn.setOnClickListener(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends the register command, despite the method name, with the phone number as username.
	 */
	public void findPassAction(View v) {
		// The network check comes first, so when offline no field is validated.
		if (!NetUtil.isNetworkConnected()) {
			ToastUtils.showShort("请检查网络连接状态！");
			return;
		}
		// The phone field gets its mobile-number validator here and again in getSmsAction.
		phoneEt.addValidator(new MobilePhoneValidator(getString(R.string.error_phone)));
		if (phoneEt.testValidity()) {
			// Fields are tested in the order phone, code, password; only a failing code gets the
			// extra toast.
			if (smsCodeEt.testValidity()) {
				if (newPassEt.testValidity()) {
					String uname = phoneEt.getText().toString().trim();
					String uSmsCode = smsCodeEt.getText().toString().trim();
					// The password is not trimmed, unlike phone and code, so spaces count as part
					// of it.
					String upass = newPassEt.getText().toString();
					// The dialog stays open until onSuccess or onError closes it.
					showLoadingProgressDialog();
					MRequest mRequest = new MRequest();
					mRequest.indentify = BisIndentity.INDENTITY_USER_REGISTER;
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("username", uname);
					param.put("password", upass);
					param.put("code", uSmsCode);
					param.put("type", 1);
					mRequest.object = param;
					// This activity is passed as the listener, so the reply arrives in onSuccess
					// or onError.
					FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.USER_REGISTER_CMD_ID);
				}
			} else {
				ToastUtils.showShort("请填写验证码，60秒后可以重新获取");
			}
		}
	}

	/*-------------------------------用户注册请求返回数据------------------------------*/
	@Override
	public void onSuccess(MResponse mResponse) {
		closeLoadingProgressDialog();
		ToastUtils.showLong("用户注册成功，登录后开启您的航程");
		// The screen closes right after a successful registration.
		this.finish();
	}

	@Override
	public void onError(MResponse mResponse) {
		closeLoadingProgressDialog();
		// Shows the server's rspMessage as it is.
		ToastUtils.showLong(mResponse.rspMessage);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_get_sms:
				getSmsAction();
				break;
			default:
				break;
		}
	}
	
	/*-----设置获取验证码延迟---*/
    private void startTimeCount() {
        // Counts down 60 s with a tick each second. Text shows whole seconds left, e.g. 59999 ms
        // shows "59秒后可重发". The button stays disabled from the first tick until onFinish, or
        // until onDestroy cancels the count.
        timeCount = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            	getSmsBtn.setEnabled(false);
            	getSmsBtn.setBackgroundColor(getResources().getColor(R.color.color_ink));
            	getSmsBtn.setText(millisUntilFinished / 1000 + "秒后可重发");
            }
            @Override
            public void onFinish() {
            	getSmsBtn.setEnabled(true);
            	getSmsBtn.setBackgroundColor(getResources().getColor(R.color.color_blue));
            	getSmsBtn.setText("重发验证码");
            }
        }.start();
    }
	
	/*-------------获取短信验证码---------------*/
	private void getSmsAction(){
		if (!NetUtil.isNetworkConnected()) {
			ToastUtils.showShort("请检查网络连接状态！");
			return;
		}
		phoneEt.addValidator(new MobilePhoneValidator(getString(R.string.error_phone)));
		if (phoneEt.testValidity()) {
			// Sends the untrimmed field text; the outcome comes back through smsHandler, not here.
			SMSSDK.getVerificationCode("86", phoneEt.getText().toString());
		}
	}
	
	private EventHandler smsHandler = new EventHandler() {
		public void beforeEvent(int event, Object data) {
			super.beforeEvent(event, data);
			// SDK work is posted to the main thread with runOnUiThread before it touches the
			// dialog.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showLoadingProgressDialog();
				}
			});
		}
		public void afterEvent(int event, int result, Object data) {
			// Only a completed code request starts the countdown; a result other than complete,
			// for any event, shows the failure toast.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码成功
		        	runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeLoadingProgressDialog();
							// The countdown starts only after the SDK confirms sending, so a
							// failed request leaves the button enabled.
							startTimeCount();
							ToastUtils.showShort("验证码发送成功，请查收！");
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeLoadingProgressDialog();
						ToastUtils.showShort("获取验证码失败，请稍后重试！");
					}
				});
			}
		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// The same page name must be passed to onPageStart and onPageEnd so the analytics agent
		// pairs them.
		MobclickAgent.onPageStart("UserRegisterActivity"); //统计页面，"UserRegisterActivity"为页面名称，可自定义
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserRegisterActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every registered SMSSDK handler, not only this screen's.
		SMSSDK.unregisterAllEventHandler();
		if (timeCount != null) {
			// Cancelling stops later ticks from touching the button once the screen is gone.
			timeCount.cancel();
		}
	}

}
