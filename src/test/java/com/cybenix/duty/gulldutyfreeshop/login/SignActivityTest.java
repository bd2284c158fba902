/*
 * Robolectric tests that walk sign-up from the login screen to a logged-in member, check that a
 * country list fetched after SignActivity starts still feeds its picker, and check the agreement
 * page. Each screen is reached by clicking and then following the intent the previous activity
 * started. The verification code is read back from ApiServer, so each step waits for its
 * asynchronous request to land before going on.
 */
package com.cybenix.duty.gulldutyfreeshop.login;

import static com.cybenix.duty.gulldutyfreeshop.login.LoginActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybenix.duty.apistub.ApiServer;
import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.R;
import com.cybenix.duty.gulldutyfreeshop.login.LoginActivity.ViewType;
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Scanner;

/** Sign-up from the login screen: agreement, code, password set twice; and the agreement page. */
public class SignActivityTest extends AppTest {

    @After
    public void close() {
        closeAll();
    }

    /**
     * Reaches SignActivity the way a user does: opens LoginActivity in its LOGIN view, taps the
     * sign-up link and follows the started intent.
     */
    static SignActivity sign() {
        LoginActivity a = login(ViewType.LOGIN);
        click(a, R.id.tvLoginSign);
        return follow(a, SignActivity.class);
    }

    /**
     * A non-null toast must be the toast shown right after the press; null skips the check for the
     * accepted case, whose outcome arrives asynchronously.
     */
    static void setPwd(SettingPwdActivity s, String pwd, String again, String toast) {
        type(s, R.id.edtSettingPwdInput, pwd);
        type(s, R.id.edtSettingPwdInputAgain, again);
        click(s, R.id.tvSettingPwdLogin);
        if (toast != null) assertEquals(toast, toast());
    }

    @Test
    public void signUp() {
        SignActivity a = sign();
        type(a, R.id.edtSignPhoneNum, "13500135000");
        click(a, R.id.tvSignNext);
        assertEquals("请确认是否已阅读并同意《示例商店服务协议》", toast());
        ((CheckBox) a.findViewById(R.id.cbSignAgreement)).setChecked(true);
        click(a, R.id.tvSignNext);
        // Follows only once ApiServer has recorded a code for this number, which shows the
        // send-code request went out.
        waitFor(() -> ApiServer.lastCode("13500135000") != null);
        InputVerificationActivity v = follow(a, InputVerificationActivity.class);
        String code = ApiServer.lastCode("13500135000");
        // Builds a code that cannot match: 111111 when the real code is 000000, otherwise 000000.
        enterCode(v, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(shadowOf(v).getNextStartedActivity());
        enterCode(v, code);
        waitFor(v::isFinishing);

        SettingPwdActivity s = follow(v, SettingPwdActivity.class);
        // The checks fire in this order: empty password, empty confirmation, too short (abc12 has
        // 5 characters), too long (the 17-character value), then mismatch.
        setPwd(s, "", "", "请输入密码");
        setPwd(s, "abcdef", "", "请输入确认密码");
        setPwd(s, "abc12", "abc12", "请输入6-12位数字或英文");
        setPwd(s, "abcdefghij1234567", "abcdefghij1234567", "请输入6-12位数字或英文");
        setPwd(s, "abcdef", "abcdeg", "两次输入的密码不一致");
        assertFalse(s.isFinishing());
        setPwd(s, "abcdefghij123456", "abcdefghij123456", null);
        waitFor(s::isFinishing);
        // The member ApiServer created holds the password as typed, and AppManager carries that
        // member's token, so sign-up ends logged in.
        assertEquals("abcdefghij123456", ApiServer.member("13500135000").get("password").getAsString());
        assertEquals(ApiServer.member("13500135000").get("token").getAsString(), AppManager.getUserBean().getToken());
    }

    @Test
    public void countryFetchedLateCanBePicked() {
        // Emptying the cached list makes SignActivity fetch the countries itself; the wait below
        // lets that fetch finish before the picker opens.
        AppManager.nationFlagsList.clear();
        SignActivity a = start(SignActivity.class, new Intent());
        waitFor(() -> !AppManager.nationFlagsList.isEmpty());
        click(a, R.id.tvSignCountry);
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(AppManager.nationFlagsList.size(), picker.getItems().length);
        picker.clickOnItem(1);
        assertEquals("+82", ((TextView) a.findViewById(R.id.tvSignAreaNum)).getText().toString());
        ((CheckBox) a.findViewById(R.id.cbSignAgreement)).setChecked(true);
        type(a, R.id.edtSignPhoneNum, "13500135000");
        click(a, R.id.tvSignNext);
        // With +82 chosen, the number that passes in the sign-up test is refused as a bad phone
        // format.
        assertEquals("请输入正确的手机号格式", toast());
    }

    @Test
    public void agreementPageShowsAgreement() throws Exception {
        SignActivity a = sign();
        click(a, R.id.tvSignAgreement);
        AgreementActivity g = follow(a, AgreementActivity.class);
        String url = shadowOf((WebView) g.findViewById(R.id.wbAgreement)).getLastLoadedUrl();
        assertEquals("file:///android_asset/registrationAgreement.html", url);
        // The \A delimiter matches only at input start, so next() returns the whole asset as one
        // string.
        String html = new Scanner(g.getAssets().open("registrationAgreement.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("用户服务协议"));
    }
}
