/*
 * Checks OkHttpUtils' asynchronous GET against a StubServer serving files from a temporary folder.
 * setUp writes user/start.json, starts the server on port 0 and installs a plain OkHttpClient;
 * tearDown stops the server. Each test sends a request with a Recorder callback, polls with await
 * until a body or an error arrives, and then checks what was recorded and that delivery happened
 * on the main looper.
 */
package com.seldeno.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.seldeno.commonlib.http.OkHttpUtils;
import com.seldeno.commonlib.http.callback.Callback;
import com.seldeno.testsupport.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import stubserver.StubServer;

/** The OkHttp client hands a response to its callback and a failure to onError, on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server serves files from this folder; the test expects user/start to return this
        // JSON wrapped in a code/msg/data envelope.
        File data = folder.newFolder("data");
        new File(data, "user").mkdirs();
        Files.write(new File(data, "user/start.json").toPath(), "{\"version\":3}".getBytes(StandardCharsets.UTF_8));
        // Started on port 0, so tests build URLs from getDomain rather than from a fixed port.
        server = new StubServer(0, data).start();
        // Installed before any request, since every test goes through OkHttpUtils' static entry
        // points.
        OkHttpUtils.initClient(new OkHttpClient());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Records what the callback receives and whether it ran on the main looper; await stops as
     * soon as either body or error is set.
     */
    private static class Recorder extends Callback<String> {
        String body;
        Exception error;
        int status;
        boolean onMain;

        @Override
        public String parseNetworkResponse(Response response, int id) throws Exception {
            return response.body().string();
        }

        @Override
        public void onError(Call call, Exception e, int id, int status) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            this.error = e;
            this.status = status;
        }

        @Override
        public void onResponse(String response, int id) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            body = response;
        }
    }

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds), calling Screens.idle between
     * sleeps; it returns without failing when nothing arrives and leaves the report to the
     * assertions.
     */
    private static void await(Recorder r) throws InterruptedException {
        for (int i = 0; i < 500 && r.body == null && r.error == null; i++) {
            Thread.sleep(10);
            Screens.idle();
        }
    }

    @Test
    public void getDeliversTheBodyWithItsParams() throws Exception {
        Recorder r = new Recorder();
        OkHttpUtils.get().url(server.getDomain() + "user/start")
                .params(Collections.singletonMap("pageNo", "2")).build().execute(r);
        await(r);

        assertNull(r.error);
        assertEquals("{\"code\":0,\"msg\":\"\",\"data\":{\"version\":3}}", r.body);
        assertTrue(r.onMain);
        assertEquals("pageNo=2", server.getRequests().get(0).query);
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        String url = server.getDomain() + "user/start";
        // With the server stopped nothing answers the URL, so the call gets no response and
        // onError receives STATUS_NO_RESPONSE.
        server.stop();
        Recorder r = new Recorder();
        OkHttpUtils.get().url(url).build().execute(r);
        await(r);

        assertNull(r.body);
        assertTrue(r.error != null);
        assertEquals(OkHttpUtils.STATUS_NO_RESPONSE, r.status);
        assertTrue(r.onMain);
    }
}
