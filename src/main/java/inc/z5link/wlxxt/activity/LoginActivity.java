/*
 * Signs a user in by phone number and password, or lets them go on as a tourist straight into
 * MainActivity. login checks both form fields, and sendRequest4Login sends the credentials through
 * FrameworkController with this activity as listener. The framework answers in onSuccess or
 * onError, and each of them first closes the loading dialog that was opened before sending. On
 * success the returned profile and the typed password go into LoginConstants, the logged-in flag
 * is set, and MainActivity replaces this screen.
 */
package inc.z5link.wlxxt.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.MainActivity;
import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseActionBarActivity;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.RspUserLogin;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.widget.MobilePhoneValidator;

import java.util.HashMap;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.StringUtils;
import cymenex.utils.ToastUtils;

public class LoginActivity extends BaseActionBarActivity implements IResponseListener, View.OnClickListener {

    private FormEditText usernameEt;
    private FormEditText passwordEt;

    private TextView registerTv;
    private TextView forgetPassTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViewAndListener();
    }

    /**
     * Opens MainActivity with no request and no stored user data; finish takes the login screen
     * off the back stack. Its View parameter fits the click-handler signature.
     */
    public void touristLogin(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void login(View v) {
        usernameEt.addValidator(new MobilePhoneValidator(getString(R.string.error_phone)));
        // The && operator stops at the first failure, so a bad phone number leaves the password
        // field untested; a request goes out only when both fields pass.
        if (usernameEt.testValidity() && passwordEt.testValidity()) {
            String uname = usernameEt.getText().toString();
            String upass = passwordEt.getText().toString();
            sendRequest4Login(uname, upass);
        }
    }

    /**
     * The map keys username and password carry the credentials; onError shows the server message
     * only for a response carrying the identity set here.
     */
    private void sendRequest4Login(String uname, String upass) {
        showLoadingProgressDialog();
        MRequest mRequest = new MRequest();
        mRequest.indentify = BisIndentity.INDENTITY_USER_LOGIN;// 用户登录
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("username", uname);
        param.put("password", upass);
        mRequest.object = param;
        FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.USER_LOGIN_CMD_ID);
    }

    @Override
    public void onSuccess(MResponse mResponse) {
        closeLoadingProgressDialog();
        RspUserLogin userLogin = (RspUserLogin) mResponse.result;
        // Gender stays 0 when the server sends a blank value; otherwise it is parsed as an
        // integer, and a non-numeric string makes Integer.parseInt throw NumberFormatException.
        int gender = 0;
        if (!StringUtils.isBlank(userLogin.gender))
            gender = Integer.parseInt(userLogin.gender);
        setUserLoginInfo(userLogin, gender);
        LoginConstants.setIsLogined(true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void setUserLoginInfo(RspUserLogin userLogin, int gender) {
        LoginConstants.setUserName(userLogin.uname);
        LoginConstants.setNickName(userLogin.nickname);
        LoginConstants.setUid(userLogin.uid);
        LoginConstants.setUserPhone(userLogin.uphone);
        LoginConstants.setUserGender(gender);
        // The password is read from the input field, not from the response, so it is whatever
        // passwordEt holds when this runs.
        LoginConstants.setPassWord(passwordEt.getText().toString());
        LoginConstants.setKeyTouXiangNameFromQiniu(userLogin.icon);
    }

    @Override
    public void onError(MResponse mResponse) {
        closeLoadingProgressDialog();
        // Only the login identity shows a toast; any other identity just closes the loading
        // dialog.
        switch (mResponse.indentify) {
            case BisIndentity.INDENTITY_USER_LOGIN:
                ToastUtils.showLong(mResponse.rspMessage);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_user_register:
                startActivity(new Intent(this, UserRegisterActivity.class));
                break;
            case R.id.text_find_pass:
                startActivity(new Intent(this, UserPassFindActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng session started here is closed by the matching call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViewAndListener() {
        usernameEt = (FormEditText) findViewById(R.id.edit_name);
        passwordEt = (FormEditText) findViewById(R.id.edit_pass);

        registerTv = (TextView) findViewById(R.id.text_user_register);
        forgetPassTv = (TextView) findViewById(R.id.text_find_pass);

        // setFlags replaces each paint's whole flag set, so any flags set earlier on these paints
        // are cleared while underline is turned on.
        registerTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPassTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        registerTv.setOnClickListener(this);
        forgetPassTv.setOnClickListener(this);
    }

}
