/*
 * Drives the account screens under Robolectric against the shared backend that AppTestBase points
 * the app at. It covers login form checks and a successful login, guest browsing, registering with
 * an SMS code, resetting a password, and the backend's refusals. Users are made either straight
 * through the register command (registered) or through the screens. After each submit, waitFor
 * pumps the paused main looper until the reply's toast, finish or login flag shows up. Login state
 * lives in the static LoginConstants, so each test reads it only after waiting for the reply it
 * expects.
 */
package inc.z5link.wlxxt;

import static inc.z5link.wlxxt.frame.BisCmdConstants.USER_LOGIN_CMD_ID;
import static inc.z5link.wlxxt.frame.BisCmdConstants.USER_REGISTER_CMD_ID;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_USER_LOGIN;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_USER_REGISTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.andexert.library.RippleView;
import com.andreabaccega.widget.FormEditText;

import cn.smssdk.SMSSDK;
import cymenex.framework.core.MResponse;
import inc.z5link.wlxxt.activity.LoginActivity;
import inc.z5link.wlxxt.activity.PublishInfoActivity;
import inc.z5link.wlxxt.activity.UserPassFindActivity;
import inc.z5link.wlxxt.activity.UserRegisterActivity;
import inc.z5link.wlxxt.utils.LoginConstants;

/**
 * Log in, browse as a guest, register, reset the password; then the form checks that
 * stop a submit and the backend's refusals.
 */
public class AccountJobsTest extends AppTestBase {

    @After
    public void dropSmsHandlers() {
        // 屏幕的 onDestroy 会注销；测试里没走到 destroy 的也不留给下一个测试
        SMSSDK.unregisterAllEventHandler();
    }

    @Test
    public void loginWithPhoneAndPassword() throws Exception {
        // The account is made through the backend command, so only the login screen itself is
        // under test here.
        String phone = registered("654321");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FormEditText name = (FormEditText) login.findViewById(R.id.edit_name);
        FormEditText pass = (FormEditText) login.findViewById(R.id.edit_pass);

        // "1234567" has seven digits, so the phone check rejects it before the password matters;
        // String.valueOf turns a missing error into "null", so the assert fails with a readable
        // value.
        name.setText("1234567");
        pass.setText("654321");
        login.login(null);
        assertEquals(login.getString(R.string.error_phone), String.valueOf(name.getError()));
        name.setText(phone);
        // A valid phone with an empty password must stop at the password check instead.
        pass.setText("");
        login.login(null);
        assertEquals("密码不能为空", String.valueOf(pass.getError()));
        // Draining the looper first makes the null check meaningful: neither refused submit
        // started MainActivity, even late.
        idle();
        assertNull(shadowOf(login).getNextStartedActivity());

        pass.setText("654321");
        login.login(null);
        // The flag flips only when the backend's login reply is handled, so the asserts below see
        // the stored user.
        waitFor(() -> LoginConstants.isLogined());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(phone, LoginConstants.getUserPhone());
        assertFalse(LoginConstants.getUid().isEmpty());
        // A fresh MainActivity reads the stored phone at setup, which shows the login was
        // persisted, not just passed along.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(phone, main.personName.getText().toString());
    }

    @Test
    public void guestBrowsesAndLoginOnlyTapAsksToLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The guest button needs no credentials and goes straight to the main screen.
        login.touristLogin(null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a login, the publish tap only toasts and starts nothing.
        tapRipple((RippleView) main.findViewById(R.id.more));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // After a real login, the same tap on a new MainActivity opens the publish screen; the
        // default of -1 separates a missing toWhere extra from the 0 expected.
        loginAsNewUser();
        MainActivity loggedIn = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapRipple((RippleView) loggedIn.findViewById(R.id.more));
        Intent next = shadowOf(loggedIn).getNextStartedActivity();
        assertEquals(PublishInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("toWhere", -1));
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.text_user_register).performClick();
        assertEquals(UserRegisterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The controller is kept so the screen can be destroyed at the end, which lets its
        // onDestroy drop its SMS handler.
        ActivityController<UserRegisterActivity> c = Robolectric.buildActivity(UserRegisterActivity.class).setup();
        UserRegisterActivity reg = c.get();
        String phone = newPhone();
        ((FormEditText) reg.findViewById(R.id.ur_phone)).setText(phone);
        Button sms = (Button) reg.findViewById(R.id.btn_get_sms);
        // The code must be requested first; the screen's countdown is checked inside getSmsCode.
        getSmsCode(sms);
        ((FormEditText) reg.findViewById(R.id.ur_sms_code)).setText("5678");
        ((FormEditText) reg.findViewById(R.id.ur_pass_again)).setText("abc123");
        // findPassAction is the submit action on the register screen as well as on the reset
        // screen.
        reg.findPassAction(null);
        waitFor(() -> "用户注册成功，登录后开启您的航程".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reg.isFinishing());
        // Destroyed only after the wait, so the reply was handled by a live screen.
        c.destroy();

        logIn(phone, "abc123");
        assertTrue(LoginConstants.isLogined());
        // The stored user name is the phone, since the phone is the account name.
        assertEquals(phone, LoginConstants.getUserName());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        // A user with a known old password, so the test can show the old one stops working.
        String phone = registered("old111");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.text_find_pass).performClick();
        assertEquals(UserPassFindActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        ActivityController<UserPassFindActivity> c = Robolectric.buildActivity(UserPassFindActivity.class).setup();
        UserPassFindActivity find = c.get();
        ((FormEditText) find.findViewById(R.id.fp_phone)).setText(phone);
        getSmsCode((Button) find.findViewById(R.id.btn_get_sms));
        ((FormEditText) find.findViewById(R.id.fp_sms_code)).setText("2468");
        ((FormEditText) find.findViewById(R.id.fp_pass_again)).setText("new222");
        find.findPassAction(null);
        waitFor(() -> "密码已经修改成功，请稍后登陆！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(find.isFinishing());
        c.destroy();

        // logIn returns on either outcome; here it must be the wrong-password toast with no login
        // and no MainActivity.
        LoginActivity old = logIn(phone, "old111");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginConstants.isLogined());
        assertNull(shadowOf(old).getNextStartedActivity());
        // The new password alone now logs in.
        logIn(phone, "new222");
        assertTrue(LoginConstants.isLogined());
    }

    /** The register form's checks, in order; then a taken phone, refused by the backend, changes nothing. */
    @Test
    public void registerFormChecksAndTakenPhone() throws Exception {
        String taken = registered("keep11");
        ActivityController<UserRegisterActivity> c = Robolectric.buildActivity(UserRegisterActivity.class).setup();
        UserRegisterActivity reg = c.get();
        FormEditText phone = (FormEditText) reg.findViewById(R.id.ur_phone);
        FormEditText code = (FormEditText) reg.findViewById(R.id.ur_sms_code);
        FormEditText pass = (FormEditText) reg.findViewById(R.id.ur_pass_again);

        // Eleven digits, but it still gets the phone error, so length alone does not pass the
        // check.
        phone.setText("23800000000");
        reg.findPassAction(null);
        assertEquals(reg.getString(R.string.error_phone), String.valueOf(phone.getError()));
        // The taken phone passes the screen's own checks; only the backend knows it is taken, and
        // the code check comes next.
        phone.setText(taken);
        reg.findPassAction(null);
        assertEquals("请输入验证码", String.valueOf(code.getError()));
        assertEquals("请填写验证码，60秒后可以重新获取", ShadowToast.getTextOfLatestToast());
        // With a code present, the empty password is the next field flagged.
        code.setText("1234");
        reg.findPassAction(null);
        assertEquals("密码不能为空", String.valueOf(pass.getError()));
        pass.setText("other1");
        // The saved NetworkInfo is put back after the offline part, so later requests in this test
        // go out.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Reset so the count covers only the two offline taps: the SMS button and the submit each
        // show the same network toast, 2 in all.
        ShadowToast.reset();
        reg.findViewById(R.id.btn_get_sms).performClick();
        reg.findPassAction(null);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请检查网络连接状态！", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);

        // Back online, the submit reaches the backend, whose refusal keeps the screen open.
        reg.findPassAction(null);
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        c.destroy();
        // The existing user still logs in with its first password, so the refused registration
        // changed nothing.
        MResponse rsp = send(USER_LOGIN_CMD_ID, INDENTITY_USER_LOGIN,
                map("username", taken, "password", "keep11"), null);
        assertFalse(rsp.rspMessage, rsp.isError);
    }

    /** Reset of an unknown phone: the backend's message, and no user appears. */
    @Test
    public void resetUnknownPhoneShowsBackendMessage() throws Exception {
        // No SMS code is requested here; the backend answers the reset of a phone it has never
        // seen.
        ActivityController<UserPassFindActivity> c = Robolectric.buildActivity(UserPassFindActivity.class).setup();
        UserPassFindActivity find = c.get();
        String phone = newPhone();
        ((FormEditText) find.findViewById(R.id.fp_phone)).setText(phone);
        ((FormEditText) find.findViewById(R.id.fp_sms_code)).setText("1357");
        ((FormEditText) find.findViewById(R.id.fp_pass_again)).setText("new333");
        find.findPassAction(null);
        waitFor(() -> "用户不存在，请先登录或注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(find.isFinishing());
        c.destroy();
        // The password from the refused reset does not log in, so the reset made no new user.
        logIn(phone, "new333");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginConstants.isLogined());
    }

    /** A user made through the backend's register command; returns the phone. */
    private static String registered(String password) throws Exception {
        String phone = newPhone();
        // The register command takes a fixed code and type 1; a failure fails the test with the
        // backend's own message.
        MResponse rsp = send(USER_REGISTER_CMD_ID, INDENTITY_USER_REGISTER,
                map("username", phone, "password", password, "code", "1234", "type", 1), null);
        assertFalse(rsp.rspMessage, rsp.isError);
        return phone;
    }

    /** Fills LoginActivity's form, submits and waits for the reply (MainActivity started or an error toast). */
    private static LoginActivity logIn(String phone, String password) throws Exception {
        // Without this reset, a toast left from an earlier step would end the wait below before
        // this reply arrives.
        ShadowToast.reset();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((FormEditText) login.findViewById(R.id.edit_name)).setText(phone);
        ((FormEditText) login.findViewById(R.id.edit_pass)).setText(password);
        login.login(null);
        // Success finishes the screen, while failure shows a toast; either one ends the wait.
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    /** Taps 获取验证码: the SMS stand-in answers, the button counts 60 s down and then offers a resend. */
    private static void getSmsCode(Button sms) throws Exception {
        sms.performClick();
        // The button is checked only after the sent toast, since the countdown starts on the
        // reply.
        waitFor(() -> "验证码发送成功，请查收！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sms.isEnabled());
        assertEquals("59秒后可重发", sms.getText().toString());
        // Advancing the looper clock 61 s takes the countdown past its 60 s, so the button comes
        // back enabled with the resend label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(sms.isEnabled());
        assertEquals("重发验证码", sms.getText().toString());
    }

    /** A tap on a RippleView: the ripple runs its frames, then calls its completion listener. */
    private static void tapRipple(RippleView ripple) {
        // The ripple starts at (1, 1), and each draw on an offscreen 100×100 canvas gives it
        // another frame; 100 frames let it finish, and idle then runs what it posts, including the
        // completion listener.
        ripple.animateRipple(1, 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 100; frame++)
            ripple.draw(canvas);
        idle();
    }
}
