/*
 * Tests the contact invitation screen. A content provider registered under the contacts authority
 * supplies five phone rows. The activity filters and normalises the numbers, sends them to
 * user/bachCheckExist, and lists the reply sorted by name. Each row gets one action: invite for
 * non-users, follow for users not yet followed, followed otherwise. Tapping follow or invite sends
 * a request and updates the label, while a refused request or the user's own entry keeps the label
 * and shows a toast. Without the contacts permission, or when the check fails, an empty view with
 * a tip is shown instead.
 */
package com.seldeno.baseapplib.module.usercenter.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RecommendFriendActivity reads the phone contacts, has the server check them, then follow / invite. */
@RunWith(RobolectricTestRunner.class)
public class InviteContactsJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The phone's contacts: rows of the Phone table, as the contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider started.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Answers every query with the same rows whatever the selection. Each row has four
            // values, so MatrixCursor.addRow throws unless the query's projection has exactly four
            // columns, taken in the order id, number, name, then the last value.
            MatrixCursor c = new MatrixCursor(projection);
            // The rows cover a number with country code, spaces and dashes, a plain number, one
            // with 86 joined to the front, one too short and one with an empty name. The last two
            // must not be sent to the server.
            c.addRow(new Object[]{1, "+86 138-0000-0001", "张三", 0});
            c.addRow(new Object[]{2, "13800000002", "李四", 0});
            c.addRow(new Object[]{3, "8613800000003", "王五", 0});
            c.addRow(new Object[]{4, "12345", "短号", 0});
            c.addRow(new Object[]{5, "13800000009", "", 0});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only: insert, delete and update change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Signs in as u-1 with the mobile that the last test later returns as the user's own
        // entry.
        UserSession.login("{\"uuid\":\"u-1\",\"token\":\"tok-1\",\"mobile\":\"13800000000\",\"profile\":{\"nickname\":\"小明\"}}");
        // Registers the provider under ContactsContract.AUTHORITY, so the activity's contact query
        // reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * Waits until the adapter holds exactly the given count, then lays out so holders exist. The
     * caller must pass the count its reply yields: 3 for three checked contacts, 2 for two.
     */
    private RecommendFriendActivity open(final int rows) throws Exception {
        final RecommendFriendActivity act = Robolectric.buildActivity(RecommendFriendActivity.class,
                RecommendFriendActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        final RecyclerView list = act.findViewById(R.id.groupList);
        ServerRule.waitUntil(() -> list.getAdapter().getItemCount() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return act;
    }

    private static TextView action(RecommendFriendActivity act, int row) {
        RecyclerView list = act.findViewById(R.id.groupList);
        // The row has to be laid out first. Otherwise the holder is null and this line throws.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_action);
    }

    private static String name(RecommendFriendActivity act, int row) {
        RecyclerView list = act.findViewById(R.id.groupList);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void contactsAreCheckedThenFollowedOrInvited() throws Exception {
        // The permission is granted before the screen is built, so it reads the contacts at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Three results: a user not yet followed, an entry with no userId and so not a user, and a
        // user with isFollow 1.
        server.answer("user/bachCheckExist", "{\"list\":[{\"name\":\"张三\",\"mobile\":\"13800000001\",\"userId\":\"u-3\"},"
                + "{\"name\":\"李四\",\"mobile\":\"13800000002\"},"
                + "{\"name\":\"王五\",\"mobile\":\"13800000003\",\"userId\":\"u-4\",\"isFollow\":1}]}");
        final RecommendFriendActivity act = open(3);

        String sent = server.last("user/bachCheckExist").body;
        // Both prefixed numbers arrive with the country code, spaces and dashes removed.
        assertTrue(sent, sent.contains("\"mobile\":\"13800000001\"") && sent.contains("\"mobile\":\"13800000003\""));
        // Neither the too-short number nor the nameless contact is sent.
        assertFalse(sent, sent.contains("12345") || sent.contains("13800000009"));
        // sorted by the initial of the name: L, W, Z
        assertEquals("李四", name(act, 0));
        assertEquals("王五", name(act, 1));
        assertEquals("张三", name(act, 2));
        // No userId gives the invite label, isFollow 1 gives the followed label, and a userId
        // without isFollow gives the follow prompt.
        assertEquals("推荐安装", action(act, 0).getText().toString());
        assertEquals("已关注", action(act, 1).getText().toString());
        assertEquals("+关注", action(act, 2).getText().toString());
        // The header counts the three listed contacts.
        assertNotNull(Views.findText(act.findViewById(R.id.groupList), "共3位联系人"));

        action(act, 2).performClick();
        assertTrue(server.last("user/relation/follow").body.contains("\"userId\":\"u-3\""));
        // The follow label changes only after the reply arrives, hence the wait.
        ServerRule.waitUntil(() -> "已关注".equals(action(act, 2).getText().toString()));
        assertEquals("已关注", action(act, 2).getText().toString());

        action(act, 0).performClick();
        // The invite label changes at once, with no wait, and the SMS request names the contact's
        // mobile.
        assertEquals("已推荐", action(act, 0).getText().toString());
        assertTrue(server.last("user/sendSms").body.contains("\"mobile\":\"13800000002\""));
    }

    @Test
    public void noPermissionFailedCheckAndOwnAccount() throws Exception {
        RecommendFriendActivity denied = Robolectric.buildActivity(RecommendFriendActivity.class,
                RecommendFriendActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Without the grant the screen asks for READ_CONTACTS. Feeding a denial back through
        // onRequestPermissionsResult shows the empty view with the permission tip.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        denied.onRequestPermissionsResult(shadowOf(denied).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, denied.findViewById(R.id.ly_default).getVisibility());
        assertEquals("没有通讯录权限，请先开启权限后再邀请好友", ((TextView) denied.findViewById(R.id.tv_tips)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // An error envelope with code 500 for the check makes the screen show the load-error tip.
        server.answerEnvelope("user/bachCheckExist", "{\"code\":500,\"msg\":\"服务器开小差\"}");
        final RecommendFriendActivity failed = Robolectric.buildActivity(RecommendFriendActivity.class,
                RecommendFriendActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        final View empty = failed.findViewById(R.id.ly_default);
        ServerRule.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("加载出错，请稍后重试", ((TextView) failed.findViewById(R.id.tv_tips)).getText().toString());

        // the user's own number, and an invitation the server refuses
        server.answerEnvelope("user/bachCheckExist", "{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[{\"name\":\"我\","
                + "\"mobile\":\"13800000000\",\"userId\":\"u-1\"},{\"name\":\"李四\",\"mobile\":\"13800000002\"}]}}");
        server.answerEnvelope("user/sendSms", "{\"code\":20001,\"msg\":\"邀请太频繁\"}");
        // The own entry sorts after the other one, so it is row 1 and the contact is row 0.
        final RecommendFriendActivity act = open(2);
        assertEquals("李四", name(act, 0));
        action(act, 1).performClick();
        // The user's own entry is not followed; it only toasts.
        assertEquals("无须关注自己", Views.toast());
        action(act, 0).performClick();
        ServerRule.waitUntil(() -> "推荐安装".equals(action(act, 0).getText().toString()));
        assertEquals("推荐安装", action(act, 0).getText().toString());
        // The refused invite goes back to the invite label and shows the server message as a
        // toast.
        assertEquals("邀请太频繁", Views.toast());
    }
}
