package com.seldeno.baseapplib.net;

import static org.junit.Assert.assertEquals;

import com.seldeno.baseapplib.beans.StartData;
import com.seldeno.baseapplib.common.utils.AppConfigSpUtil;
import com.seldeno.testsupport.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * A domain stored by an earlier run is what IBaseNetUrl builds its URLs from when the program
 * starts again (each test class runs in a JVM of its own, so IBaseNetUrl loads here first).
 */
@RunWith(RobolectricTestRunner.class)
public class AddressSettingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storedDomainReachesTheServerAfterARestart() throws Exception {
        StubServer server = new StubServer(0, folder.getRoot()).start();
        try {
            String domain = server.getDomain();
            // stored as AppConfig.saveDomain stores it: without the trailing "/"
            AppConfigSpUtil.getInstance().setKey("domain", domain.substring(0, domain.length() - 1));

            assertEquals(domain + "user/start", IBaseNetUrl.START_DATA);

            final StartData[] got = new StartData[1];
            Api.refreshData("test", new BaseCallback<StartData>() {
                @Override
                public void onError(int errorCode, String err) {
                }

                @Override
                public void onSuccess(StartData data) {
                    got[0] = data;
                }
            });
            ServerRule.waitUntil(() -> got[0] != null);
            assertEquals("user/start", server.getRequests().get(0).path);
        } finally {
            server.stop();
        }
    }
}
