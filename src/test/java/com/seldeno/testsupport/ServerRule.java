package com.seldeno.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seldeno.baseapplib.common.config.AppConfig;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/**
 * Starts the server stand-in on a free port with an empty data folder, and points the app's
 * address setting at it the way the program saves it.
 */
public class ServerRule extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        server = new StubServer(0, folder.getRoot()).start();
        AppConfig.saveDomain(domainWithoutSlash());
    }

    @Override
    protected void after() {
        server.stop();
        folder.delete();
    }

    public String domainWithoutSlash() {
        String d = server.getDomain();
        return d.substring(0, d.length() - 1);
    }

    /** Answers path with data (JSON), inside the {"code":0,...} envelope. */
    public void answer(String path, String json) throws IOException {
        write(path + ".json", json);
    }

    /** Answers path with a whole envelope, e.g. an error code. */
    public void answerEnvelope(String path, String json) throws IOException {
        write(path + ".envelope.json", json);
    }

    private void write(String name, String json) throws IOException {
        File f = new File(folder.getRoot(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    public List<StubServer.Request> requests() {
        return server.getRequests();
    }

    /** How many requests to path the server stand-in got so far (without waiting). */
    public int count(String path) {
        return (int) requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /** Whether the server stand-in got no request to path so far (without waiting). */
    public boolean noRequest(String path) {
        return count(path) == 0;
    }

    /** The last request to path, waiting for it; null if none came. */
    public StubServer.Request last(String path) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            List<StubServer.Request> all = server.getRequests();
            for (int j = all.size() - 1; j >= 0; j--) {
                if (all.get(j).path.equals(path)) {
                    return all.get(j);
                }
            }
            idle(10);
        }
        return null;
    }

    /** Lets the network threads and the main looper run until done() or about 5 s. */
    public static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle(10);
        }
    }

    private static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
