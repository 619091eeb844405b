/*
 * Checks how the app's two request wrappers report results. XRetrofitUtils2 sorts each answer into
 * a network error, a server error, success without data, or success with its data. XRetrofitUtils
 * hands on the whole JSON answer even when its code marks a failure. Every listener appends one
 * tag, or the data itself, to outcomes, and awaitOutcome waits until the first entry arrives. The
 * list is cleared before each further request so that get(0) is always the latest outcome.
 */
package com.norsavel.print.common;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.AppTest;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules every request of the app rests on (DESIGN.md, cross-cutting rules). */
public class NetworkRulesTest extends AppTest {

    /**
     * Written by listener callbacks and read after awaitOutcome, so it must be cleared before
     * every new request in a test.
     */
    private final List<String> outcomes = new ArrayList<>();

    private XRetrofitUtils2.OnResultListener listener2() {
        return new XRetrofitUtils2.OnResultListener() {
            @Override public void onNetWorkError() { outcomes.add("network"); }
            @Override public void onSuccess(String data) { outcomes.add(data); }
            @Override public void onNoData() { outcomes.add("nodata"); }
            @Override public void onServerError() { outcomes.add("server"); }
        };
    }

    private void awaitOutcome() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !outcomes.isEmpty();
            }
        });
    }

    @Test
    public void wrappedRequestsSendTheStoredTokenAndHandOnTheData() throws Exception {
        signIn("13900000001", "abc123");
        // No token is passed: the wrapper is expected to add the one signIn stored. The data
        // handed on is the account's own record, holding its m_phone.
        new XRetrofitUtils2.Builder().setUrl("user/user_info").build().AsynPost(listener2());
        awaitOutcome();
        assertEquals("13900000001", JSONObject.parseObject(outcomes.get(0)).getString("m_phone"));

        // A string value comes without its quotes.
        outcomes.clear();
        new XRetrofitUtils2.Builder().setUrl("auth/getImgCode").setParams("phone", "13900000001").build().AsynPost(listener2());
        awaitOutcome();
        // String data arrives without its JSON quotes, and its length over 20 shows a real value
        // came through.
        assertFalse(outcomes.get(0).startsWith("\""));
        assertTrue(outcomes.get(0).length() > 20);
    }

    @Test
    public void wrappedRequestsSortOtherOutcomes() throws Exception {
        // No token stored: the server answers 20003, which is a server error here.
        new XRetrofitUtils2.Builder().setUrl("user/user_info").build().AsynPost(listener2());
        awaitOutcome();
        assertEquals("server", outcomes.get(0));

        // Success without data.
        signIn("13800138000", "123456");
        outcomes.clear();
        // Id of the account's seeded address, which deleting below succeeds with no data returned.
        String id = server.addresses("13800138000").get(0).getString("id");
        new XRetrofitUtils2.Builder().setUrl("user/del_address").setParams("address_id", id).build().AsynPost(listener2());
        awaitOutcome();
        assertEquals("nodata", outcomes.get(0));

        // Nothing listening.
        server.stop();
        outcomes.clear();
        new XRetrofitUtils2.Builder().setUrl("user/user_info").build().AsynPost(listener2());
        awaitOutcome();
        assertEquals("network", outcomes.get(0));
        server = BackendServer.start();
    }

    @Test
    public void plainRequestsHandOnTheWholeAnswerWhateverItsCode() throws Exception {
        server.addUser("13900000002", "right1");
        // A wrong password, so the login answer carries a code other than 1 with a message. The
        // plain wrapper still delivers it through onSuccess as the whole answer.
        new XRetrofitUtils.Builder().setUrl("auth/login").setParams("phone", "13900000002")
                .setParams("password", "wrong1").build().AsynPost(new XRetrofitUtils.OnResultListener() {
                    @Override public void onNetWorkError() { outcomes.add("network"); }
                    @Override public void onSuccess(String data) { outcomes.add(data); }
                    @Override public void onNoData() { outcomes.add("nodata"); }
                    @Override public void onServerError() { outcomes.add("server"); }
                });
        awaitOutcome();
        JSONObject answer = JSONObject.parseObject(outcomes.get(0));
        assertTrue(answer.getIntValue("code") != 1);
        assertTrue(answer.getString("msg").length() > 0);
    }
}
