package com.bravaria.xiaoneng;

import com.cybenix.duty.gulldutyfreeshop.AppTest;

import org.junit.Test;

/** The older copy of the chat wrapper: the same calls, without tourist login. */
public class CustomServiceTest extends AppTest {

    @Test
    public void callsGoThroughNtalker() throws Exception {
        com.telvatro.xiaoneng.CustomServiceTest.loginChatsAndGoods(CustomService.getInstance());
    }
}
