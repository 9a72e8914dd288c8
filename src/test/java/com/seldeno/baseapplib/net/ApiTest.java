package com.seldeno.baseapplib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seldeno.baseapplib.beans.StartData;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.events.UserDisableEvent;
import com.seldeno.testsupport.ServerRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Api through HttpUtils_2 against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final List<UserDisableEvent> disableEvents = new ArrayList<>();

    @Subscribe
    public void onEvent(UserDisableEvent event) {
        disableEvents.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static class Result<T> extends BaseCallback<T> {
        T data;
        Integer code;
        String msg;

        @Override
        public void onError(int errorCode, String err) {
            code = errorCode;
            msg = err;
        }

        @Override
        public void onSuccess(T t) {
            data = t;
            code = 0;
        }
    }

    private static <T> Result<T> await(final Result<T> r) throws Exception {
        ServerRule.waitUntil(() -> r.code != null);
        return r;
    }

    @Test
    public void successHandsParsedDataAndSendsBaseParams() throws Exception {
        UserConfig.setToken("tok-1");
        server.answer("user/start", "{\"version\":\"7\"}");

        Result<StartData> r = new Result<>();
        Api.refreshData("test", r);
        await(r);

        assertEquals(Integer.valueOf(0), r.code);
        assertEquals("7", r.data.getVersion());
        StubServer.Request req = server.last("user/start");
        assertEquals("POST", req.method);
        assertTrue(req.body, req.body.contains("\"token\":\"tok-1\""));
    }

    @Test
    public void otherCodeReachesOnErrorWithItsMessage() throws Exception {
        server.answerEnvelope("user/start", "{\"code\":20001,\"msg\":\"参数错误\"}");

        Result<StartData> r = new Result<>();
        Api.refreshData("test", r);
        await(r);

        assertEquals(Integer.valueOf(20001), r.code);
        assertEquals("参数错误", r.msg);
        assertNull(r.data);
        assertTrue(disableEvents.isEmpty());
    }

    @Test
    public void disabledAndSignedInElsewherePostUserDisableEvent() throws Exception {
        server.answerEnvelope("user/start", "{\"code\":10112,\"msg\":\"账号被禁用\"}");
        Result<StartData> disabled = new Result<>();
        Api.refreshData("test", disabled);
        await(disabled);

        server.answerEnvelope("user/start", "{\"code\":10004,\"msg\":\"异地登录\"}");
        Result<StartData> elsewhere = new Result<>();
        Api.refreshData("test", elsewhere);
        await(elsewhere);

        assertEquals(Integer.valueOf(10112), disabled.code);
        assertEquals(Integer.valueOf(10004), elsewhere.code);
        assertEquals(2, disableEvents.size());
        assertEquals("UserDisable", disableEvents.get(0).getType());
        assertEquals("SingleSignOn", disableEvents.get(1).getType());
    }
}
