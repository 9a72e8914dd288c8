/*
 * Tests UserListAct in two modes chosen by the int passed to newIntent: 0 searches users by
 * keyword through user/search and is titled 相关用户, while 3 loads the host list through
 * user/topByFollowed and is titled 主播列表. Both endpoints are answered with the same two users from
 * USERS, and each test waits until the second user shows before checking the rest.
 */
package com.seldeno.zhiboapplib.module.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;

/** UserListAct / UserGridFrag: user search results and the host list. */
@RunWith(RobolectricTestRunner.class)
public class UserListJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Two users, u7 小厨 and u8 小乔; the click test relies on 小乔 belonging to u8.
     */
    private static final String USERS = "{\"list\":[{\"uuid\":\"u7\",\"profile\":{\"nickname\":\"小厨\"}},"
            + "{\"uuid\":\"u8\",\"profile\":{\"nickname\":\"小乔\"}}]}";

    @Before
    public void setUp() {
        UserSession.login("u1", "小明");
    }

    @Test
    public void searchShowsMatchingUsersAndOpensTheirSpace() throws Exception {
        server.answer("user/search", USERS);
        Activity act = Robolectric.buildActivity(UserListAct.class,
                UserListAct.newIntent(RuntimeEnvironment.getApplication(), 0, "小")).setup().get();
        View root = act.getWindow().getDecorView();
        // Waits for 小乔, the second user in the list, so that both rows are present before the
        // other checks run.
        ServerRule.waitUntil(() -> Views.shows(root, "小乔"));
        assertTrue(Views.shows(root, "相关用户"));
        assertTrue(Views.shows(root, "小厨"));
        // The keyword 小 handed to newIntent is sent in the search request body.
        assertTrue(server.last("user/search").body.contains("\"keyword\":\"小\""));

        // Tapping a row is expected to open OtherSpaceInfoAct with that row's uuid, u8 for 小乔.
        Views.rowOf(root, "小乔").performClick();
        Intent space = shadowOf(act).getNextStartedActivity();
        assertTrue(space.getComponent().getClassName().endsWith("OtherSpaceInfoAct"));
        assertEquals("u8", space.getStringExtra("userId"));
    }

    @Test
    public void hostListLoadsTheTopHosts() throws Exception {
        server.answer("user/topByFollowed", USERS);
        Activity act = Robolectric.buildActivity(UserListAct.class,
                UserListAct.newIntent(RuntimeEnvironment.getApplication(), 3, "a")).setup().get();
        View root = act.getWindow().getDecorView();
        ServerRule.waitUntil(() -> Views.shows(root, "小乔"));
        assertTrue(Views.shows(root, "主播列表"));
        assertTrue(Views.shows(root, "小厨"));
        // The host list asks for its first page with an empty cursorId.
        assertTrue(server.last("user/topByFollowed").body.contains("\"cursorId\":\"\""));
    }
}
