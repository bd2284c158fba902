/*
 * Robolectric tests in which the logged-in demo member edits nickname and password. Each save
 * presses the title bar's right button; success is checked on AppManager, on ApiServer's member
 * record, or by logging in again.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.setting;

import static com.cybenix.duty.gulldutyfreeshop.login.LoginActivityTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cybenix.duty.apistub.ApiServer;
import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.R;
import com.cybenix.duty.gulldutyfreeshop.login.LoginActivity;
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The demo member changes nickname and password. */
public class SettingAccountTest extends AppTest {

    @After
    public void close() {
        closeAll();
    }

    @Before
    public void logIn() {
        logInDemoMember();
    }

    /**
     * null skips the toast check when the outcome arrives asynchronously.
     */
    static void save(Activity a, String toast) {
        a.findViewById(R.id.tvTitleBarRight).performClick();
        if (toast != null) assertEquals(toast, toast());
    }

    @Test
    public void changeNickname() {
        // The current nickname comes in as the nickName extra and prefills the field.
        ChangeNikeNameActivity a = start(ChangeNikeNameActivity.class, new Intent().putExtra("nickName", "演示用户"));
        assertEquals("演示用户", ((TextView) a.findViewById(R.id.edtChangeNikeName)).getText().toString());
        type(a, R.id.edtChangeNikeName, "");
        save(a, "请输入昵称");
        type(a, R.id.edtChangeNikeName, "海鸥");
        save(a, null);
        waitFor(a::isFinishing);
        assertEquals("海鸥", AppManager.getUserBean().getNickname());
        assertEquals("海鸥", ApiServer.member("13800138000").get("nickname").getAsString());
    }

    static void fill(Activity a, String old, String pwd, String again, String toast) {
        type(a, R.id.edtChangePwdOldPwd, old);
        type(a, R.id.edtChangePwdNewPwd, pwd);
        type(a, R.id.edtChangePwdNewPwdAgain, again);
        save(a, toast);
    }

    @Test
    public void changePassword() {
        ChangePwdActivity a = start(ChangePwdActivity.class, new Intent());
        // The old password 12345 has five characters and trips the same 6-20 rule, so the old
        // password's length is checked too.
        fill(a, "12345", "abcdef", "abcdef", "请输入6-20位字符");
        fill(a, "123456", "abcdefghij12345678901", "abcdefghij12345678901", "请输入6-20位字符");
        fill(a, "123456", "abcdef", "abcdeg", "两次输入的密码不一致");
        // 000000 passes every local check and is rejected only by the server, so the toast is
        // awaited and the screen stays open.
        fill(a, "000000", "abcdef", "abcdef", null);
        waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        fill(a, "123456", "abcdefghij1234567890", "abcdefghij1234567890", null);
        waitFor(a::isFinishing);

        // The new password works for a fresh password login, and the member still gets token
        // demo-token-1.
        LoginActivity l = passwordLogin("13800138000", "abcdefghij1234567890");
        waitFor(l::isFinishing);
        assertEquals("demo-token-1", AppManager.getUserBean().getToken());
    }
}
