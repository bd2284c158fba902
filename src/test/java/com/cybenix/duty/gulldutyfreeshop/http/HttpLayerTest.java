/*
 * Checks the sign header that ExtKt.encrypt builds and how AnalysisCallback sorts the answers of
 * real OkGo POSTs. Rec records each callback as the bean, "error …" or "code …", in arrival order.
 * oauth sends union_id and type_oauth as form params, with their sign, to any URL. The network
 * test fires three requests at once and waits until four entries have arrived across all three
 * recorders.
 */
package com.cybenix.duty.gulldutyfreeshop.http;

import static org.junit.Assert.assertEquals;

import com.cybenix.duty.baseutils.http.AnalysisCallback;
import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.base.BasePresenter;
import com.cybenix.duty.gulldutyfreeshop.extension.ExtKt;
import com.cybenix.duty.gulldutyfreeshop.manager.UserBean;
import com.lzy.okgo.OkGo;

import org.junit.Test;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/** The sign header rule and AnalysisCallback's three answers, through the API stand-in. */
public class HttpLayerTest extends AppTest {

    /**
     * All three callbacks feed one list, so a test checks both which callbacks fired and in what
     * order.
     */
    static class Rec extends AnalysisCallback<UserBean> {
        final List<Object> got = new ArrayList<>();
        @Override public void onSuccess(UserBean u) { got.add(u); }
        @Override public void onError(String m) { got.add("error " + m); }
        @Override public void extReturn(String c) { got.add("code " + c); }
    }

    private static void oauth(String url, String unionId, Rec cb) {
        // One TreeMap feeds both the sign and the params, so the server receives exactly the
        // values the sign covers, in sorted key order.
        TreeMap<String, String> p = new TreeMap<>();
        p.put("union_id", unionId);
        p.put("type_oauth", "wechat");
        OkGo.post(url).headers("sign", ExtKt.encrypt(new BasePresenter(), p)).params(p).execute(cb);
    }

    @Test
    public void encryptSkipsNullsJoinsValuesInKeyOrderSaltInFront() throws Exception {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("b", "2");
        map.put("c", null);
        map.put("a", "1");
        // The expected sign is the MD5 of the salt text followed by "1,2": a's value then b's,
        // joined by a comma, with c's null left out. It is written as 32 lowercase hex digits, and
        // %032x keeps any leading zeros.
        byte[] d = MessageDigest.getInstance("MD5").digest("SIGN_SALT_PLACEHOLDER1,2".getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, d)), ExtKt.encrypt(new BasePresenter(), map));
        map.clear();
        map.put("a", null);
        // With only null values, encrypt answers an empty string rather than a hash of the salt
        // alone.
        assertEquals("", ExtKt.encrypt(new BasePresenter(), map));
    }

    @Test
    public void callbackParsesSuccessReportsServerCodeAndNetworkFailure() throws Exception {
        Rec known = new Rec(), unknown = new Rec(), down = new Rec();
        oauth(UrlConfig.INSTANCE.getLOGIN_OAUTH(), "wx-union-demo", known);
        oauth(UrlConfig.INSTANCE.getLOGIN_OAUTH(), "wx-nobody", unknown);
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        oauth("http://127.0.0.1:" + port + "/v1/oauth", "wx-union-demo", down);
        // Four entries in all: one bean for the known id, a code and then an error for the unknown
        // id, and one error for the failed connection.
        waitFor(() -> known.got.size() + unknown.got.size() + down.got.size() == 4);
        UserBean member = (UserBean) known.got.get(0);
        assertEquals(1, member.getId());
        assertEquals("demo-token-1", member.getToken());
        // For an error the server reports, extReturn receives the server's code before onError
        // receives its message.
        assertEquals(Arrays.asList("code 1014", "error 该微信尚未绑定手机号"), unknown.got);
        assertEquals(Arrays.asList("error " + AnalysisCallback.NETWORK_ERROR), down.got);
    }
}
