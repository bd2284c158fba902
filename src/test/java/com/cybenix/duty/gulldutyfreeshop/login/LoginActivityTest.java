/*
 * Drives LoginActivity and the screens it leads to through whole flows against the API server. The
 * codes the server sent are read with ApiServer.lastCode and its stored members with
 * ApiServer.member. start builds each screen and records its controller in opened, and the @After
 * close destroys them all, so no screen stays registered on the event bus. follow builds whatever
 * screen the previous one started, so a flow moves on screen by screen in order. codeScreen,
 * enterCode and passwordLogin are the shared steps, public and static so other tests can call them
 * too.
 */
package com.cybenix.duty.gulldutyfreeshop.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.cybenix.duty.apistub.ApiServer;
import com.cybenix.duty.baseutils.widget.VerificationCodeInput;
import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.R;
import com.cybenix.duty.gulldutyfreeshop.login.LoginActivity.ViewType;
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** LoginActivity: code, password and WeChat login, the country picker, password reset, change of phone number. */
public class LoginActivityTest extends AppTest {

    /**
     * Static, so screens opened through these helpers from other test classes are recorded as
     * well; closeAll empties it.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * setup takes the screen through create, start and resume before it is returned.
     */
    public static <T extends Activity> T start(Class<T> c, Intent i) {
        ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
        opened.add(ac);
        return ac.get();
    }

    /** Destroys the screens the test opened, so they leave the event bus. */
    public static void closeAll() {
        // Destroying each controller takes its screen through onDestroy, so it leaves the event
        // bus before the next test.
        for (ActivityController<?> c : opened) c.destroy();
        opened.clear();
    }

    @After
    public void close() {
        closeAll();
    }

    public static LoginActivity login(ViewType type) {
        // The viewType extra picks which form LoginActivity shows and what its steps do.
        return start(LoginActivity.class, new Intent().putExtra("viewType", type));
    }

    /** Starts the activity the given one started last, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> c) {
        // If nothing was started this throws NullPointerException, which fails the test.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return start(c, i);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks a code for the mobile on a LoginActivity of this mode; answers the code screen once the code is sent. */
    public static InputVerificationActivity codeScreen(LoginActivity a, String mobile) {
        // The mobile must suit the country chosen on the screen. LoginActivity finishes as soon as
        // Next is clicked, so the code screen is followed only once the server holds a code for
        // this number.
        type(a, R.id.edtLoginPhoneNum, mobile);
        click(a, R.id.tvLoginNext);
        assertTrue(a.isFinishing());
        waitFor(() -> ApiServer.lastCode(mobile) != null);
        return follow(a, InputVerificationActivity.class);
    }

    public static void enterCode(Activity a, String code) {
        VerificationCodeInput vc = a.findViewById(R.id.vcInputVer);
        // Fills the six boxes one character each, so the code needs at least six characters. The
        // callers wait for the screen to finish right after, so filling the last box is what
        // submits.
        for (int i = 0; i < 6; i++) ((EditText) vc.getChildAt(i)).setText(code.substring(i, i + 1));
    }

    /** Logs in on the password form; answers the screen. */
    public static LoginActivity passwordLogin(String mobile, String pwd) {
        LoginActivity a = login(ViewType.LOGIN);
        // The password form is hidden at first; this toggle shows it.
        click(a, R.id.tvLoginChangeLoginType);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlLoginAccountLoginRoot).getVisibility());
        type(a, R.id.edtLoginAccountPhoneNum, mobile);
        type(a, R.id.edtLoginAccountPwd, pwd);
        click(a, R.id.tvLoginAccountLogin);
        return a;
    }

    @Test
    public void codeLoginWithCountdown() {
        InputVerificationActivity v = codeScreen(login(ViewType.LOGIN), "13800138000");
        TextView count = v.findViewById(R.id.tvInputVerCount);
        // The area code defaults to +86.
        assertEquals("+86", ((TextView) v.findViewById(R.id.tvInputVerAreaNum)).getText().toString());
        // The resend countdown starts at 60 seconds. Idling the looper moves the clock on, so
        // after 59 seconds the resend link is still hidden, and after 61 it shows in place of the
        // count.
        assertEquals("60秒后重发", count.getText().toString());
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals(View.GONE, v.findViewById(R.id.tvInputVerRePost).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, v.findViewById(R.id.tvInputVerRePost).getVisibility());
        assertEquals(View.GONE, count.getVisibility());

        enterCode(v, ApiServer.lastCode("13800138000"));
        waitFor(v::isFinishing);
        // A known number's code login stores the demo member's token in AppManager.
        assertEquals("demo-token-1", AppManager.getUserBean().getToken());
    }

    @Test
    public void newMemberSetsPasswordAfterCodeLogin() {
        // The server has no member for this number, so after the code the flow goes on to
        // SettingPwdActivity in LOGIN mode. The password set there is what the server keeps for
        // the member.
        InputVerificationActivity v = codeScreen(login(ViewType.LOGIN), "13900000001");
        enterCode(v, ApiServer.lastCode("13900000001"));
        waitFor(v::isFinishing);
        SettingPwdActivity s = follow(v, SettingPwdActivity.class);
        assertEquals(ViewType.LOGIN, s.getViewType());
        type(s, R.id.edtSettingPwdInput, "abc123");
        type(s, R.id.edtSettingPwdInputAgain, "abc123");
        click(s, R.id.tvSettingPwdLogin);
        waitFor(s::isFinishing);
        assertTrue(AppManager.isLogin());
        assertEquals("abc123", ApiServer.member("13900000001").get("password").getAsString());
    }

    @Test
    public void codeLoginErrors() {
        LoginActivity a = login(ViewType.LOGIN);
        // An empty number and a badly formed one get different toasts, and neither starts a
        // screen. Ten digits fail the +86 format.
        click(a, R.id.tvLoginNext);
        assertEquals("请输入手机号", toast());
        type(a, R.id.edtLoginPhoneNum, "1380013800");
        click(a, R.id.tvLoginNext);
        assertEquals("请输入正确的手机号格式", toast());
        assertNull(shadowOf(a).getNextStartedActivity());

        InputVerificationActivity v = codeScreen(a, "13800138000");
        String code = ApiServer.lastCode("13800138000");
        // Picks a six-digit code that differs from the one sent. The wrong code shows a toast,
        // leaves the user logged out and keeps the screen open.
        enterCode(v, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(AppManager.isLogin());
        assertFalse(v.isFinishing());
    }

    @Test
    public void passwordLogin() {
        LoginActivity a = passwordLogin("13800138000", "654321");
        // A wrong password keeps the screen open. The seed's password then logs in and finishes
        // it.
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        type(a, R.id.edtLoginAccountPwd, "123456");
        click(a, R.id.tvLoginAccountLogin);
        waitFor(a::isFinishing);
        assertEquals("demo-token-1", AppManager.getUserBean().getToken());
    }

    @Test
    public void countryPickerSetsCodeAndPatternOfShownForm() {
        LoginActivity a = login(ViewType.LOGIN);
        // The country picker lists the nation flags, so it waits for them to load. Item 1 gives 韩国
        // +82 and item 3 gives +1.
        waitFor(() -> !AppManager.nationFlagsList.isEmpty());
        click(a, R.id.tvLoginCountry);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("韩国", ((TextView) a.findViewById(R.id.tvLoginCountry)).getText().toString());
        assertEquals("+82", ((TextView) a.findViewById(R.id.tvLoginAreaNum)).getText().toString());
        type(a, R.id.edtLoginPhoneNum, "13800138000");
        click(a, R.id.tvLoginNext);
        // Korea's pattern rejects a Chinese mobile. Each form keeps its own country, and the two
        // forms word their format toasts differently.
        assertEquals("请输入正确的手机号格式", toast());

        click(a, R.id.tvLoginChangeLoginType);
        click(a, R.id.tvLoginAccountAreaNum);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        assertEquals("+1", ((TextView) a.findViewById(R.id.tvLoginAccountAreaNum)).getText().toString());
        assertEquals("+82", ((TextView) a.findViewById(R.id.tvLoginAreaNum)).getText().toString());
        type(a, R.id.edtLoginAccountPhoneNum, "13800138000");
        type(a, R.id.edtLoginAccountPwd, "123456");
        click(a, R.id.tvLoginAccountLogin);
        assertEquals("请填写正确的手机号格式", toast());

        click(a, R.id.tvLoginChangeLoginType);
        // A Korean number passes on the code form, and its +82 carries on to the code screen.
        InputVerificationActivity v = codeScreen(a, "01012345678");
        assertEquals("+82", ((TextView) v.findViewById(R.id.tvInputVerAreaNum)).getText().toString());
    }

    @Test
    public void forgottenPassword() {
        LoginActivity a = login(ViewType.LOGIN);
        click(a, R.id.tvLoginFindPwd);
        // Find password opens a second LoginActivity; codeScreen runs on that new one.
        LoginActivity f = follow(a, LoginActivity.class);
        InputVerificationActivity v = codeScreen(f, "13800138000");
        enterCode(v, ApiServer.lastCode("13800138000"));
        waitFor(v::isFinishing);
        SettingPwdActivity s = follow(v, SettingPwdActivity.class);
        type(s, R.id.edtSettingPwdInput, "newpass1");
        type(s, R.id.edtSettingPwdInputAgain, "newpass1");
        click(s, R.id.tvSettingPwdLogin);
        waitFor(s::isFinishing);
        // Resetting the password does not log in. The password login that follows proves the
        // server kept the new password.
        assertFalse(AppManager.isLogin());

        LoginActivity l = passwordLogin("13800138000", "newpass1");
        waitFor(l::isFinishing);
        assertTrue(AppManager.isLogin());
    }

    @Test
    public void changePhoneNumberInFourSteps() {
        // The change of number starts from a logged-in member. Its first step only accepts the
        // member's current mobile.
        logInDemoMember();
        LoginActivity a = login(ViewType.CHANGE_PHONE_NUM);
        type(a, R.id.edtLoginPhoneNum, "13800138001");
        click(a, R.id.tvLoginNext);
        assertEquals("请输入正确的原手机号", toast());
        InputVerificationActivity v = codeScreen(a, "13800138000");
        enterCode(v, ApiServer.lastCode("13800138000"));
        waitFor(v::isFinishing);

        // After the old number's code, a LoginActivity in SET_PHONE_NUM mode takes the new number.
        // Its code moves member id 1 to that number, both on the server and in AppManager.
        LoginActivity set = follow(v, LoginActivity.class);
        assertEquals(ViewType.SET_PHONE_NUM, set.getViewType());
        InputVerificationActivity v2 = codeScreen(set, "13700137000");
        enterCode(v2, ApiServer.lastCode("13700137000"));
        waitFor(v2::isFinishing);
        assertEquals("13700137000", AppManager.getUserBean().getMobile());
        assertEquals("1", ApiServer.member("13700137000").get("id").getAsString());
    }

    public static SharedPreferences wechat() {
        // The SharedPreferences file ShareSDK's Platform keeps its keys in, where the WeChat login
        // reads the union id.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Platform.PREFS, 0);
    }

    @Test
    public void weChatLoginOfKnownUnionId() {
        // commit writes synchronously, so the union id is stored before the screen reads it. A
        // known union id logs the member in directly.
        wechat().edit().putString(Platform.KEY_UNION_ID, "wx-union-demo").commit();
        LoginActivity a = login(ViewType.LOGIN);
        click(a, R.id.rlLoginOtherLogin);
        waitFor(a::isFinishing);
        assertEquals("13800138000", AppManager.getUserBean().getMobile());
        assertEquals("demo-token-1", AppManager.getUserBean().getToken());
    }

    @Test
    public void weChatLoginOfNewUnionIdBindsNumber() {
        // With the prefs cleared, the WeChat login stores a fresh union id and opens
        // LoginWXActivity. There the new number gets a code, and the code screen logs the user in
        // and binds that union id to the number on the server.
        wechat().edit().clear().commit();
        LoginActivity a = login(ViewType.LOGIN);
        click(a, R.id.rlLoginOtherLogin);
        waitFor(a::isFinishing);
        String union = wechat().getString(Platform.KEY_UNION_ID, null);
        LoginWXActivity w = follow(a, LoginWXActivity.class);
        assertTrue(((TextView) w.findViewById(R.id.tvLoginWXNickName)).getText().toString().startsWith("微信用户"));
        type(w, R.id.edtLoginWXPhoneNum, "13600136000");
        click(w, R.id.tvLoginWXNext);
        waitFor(() -> ApiServer.lastCode("13600136000") != null);
        InputVerificationActivity v = follow(w, InputVerificationActivity.class);
        enterCode(v, ApiServer.lastCode("13600136000"));
        waitFor(v::isFinishing);
        assertTrue(AppManager.isLogin());
        assertEquals(union, ApiServer.member("13600136000").get("union_id").getAsString());
    }
}
