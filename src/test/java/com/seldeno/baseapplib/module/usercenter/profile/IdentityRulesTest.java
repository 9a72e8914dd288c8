/*
 * Drives two identity screens under Robolectric against a stub server held by ServerRule: the V
 * authentication screen, whose status line and apply button follow the answer to
 * user/applyRoleStatus, and the certification form, which checks its fields one at a time before
 * posting user/applyRole. Each test starts with a token and the login flag set directly in
 * UserConfig. vAuth opens a fresh screen and polls until a new request is recorded and either the
 * status line is filled or the failure toast shows. upload plays the photo picker by answering its
 * intent with one temporary file path, then waits for the upload request and for the dialog to
 * close.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.usercenter.roles.CertificationApplyAct;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import stubserver.StubServer;

/** V authentication and real-name certification: their states and what the form refuses. */
@RunWith(RobolectricTestRunner.class)
public class IdentityRulesTest {

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    /**
     * Application context used only to build the intents that each screen's newIntent returns.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() {
        // Login is faked without a stored user record, so these screens get their user and role
        // ids only from the intent extras.
        UserConfig.setToken("tok-i");
        UserConfig.setLogin(true);
    }

    /**
     * The cast fails with ClassCastException if the id is not a TextView, and findViewById
     * returning null gives a NullPointerException.
     */
    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Opens V authentication as UserCenterFrag does and waits until its state has come. */
    private Activity vAuth() throws Exception {
        // Taken before opening, so the wait only passes on a request made by this screen and not
        // by an earlier vAuth call in the same test.
        final int before = server.requests().size();
        final Activity act = Robolectric.buildActivity(VAuthenticateAct.class,
                VAuthenticateAct.newIntent(app, "u-11", "0007")).setup().get();
        // Either outcome ends the wait: a filled status line on success, or the failure toast when
        // the reply carries an error code, which leaves the status line empty.
        ServerRule.waitUntil(() -> server.requests().size() > before
                && (!text(act, R.id.tv1).isEmpty() || Views.toast().equals("获取认证状态失败，请稍后重试")));
        return act;
    }

    @Test
    public void vAuthenticationShowsItsStateAndApplies() throws Exception {
        // answer gives only the data part of a reply; answerEnvelope below gives the whole reply
        // with code, msg and data, which is how the error and the status -1 cases are built.
        server.answer("user/applyRoleStatus", "{\"status\":1}");
        Activity done = vAuth();
        assertEquals("你已通过V认证", text(done, R.id.tv1));
        // With status 1 the apply button is hidden.
        assertEquals(View.GONE, done.findViewById(R.id.btnApplu).getVisibility());
        // The status query carries the role code passed as the second newIntent argument.
        assertTrue(server.last("user/applyRoleStatus").body.contains("\"roleCode\":\"0007\""));

        // Code 500 makes the status call fail, so only the toast is checked for this screen.
        server.answerEnvelope("user/applyRoleStatus", "{\"code\":500,\"msg\":\"x\"}");
        vAuth();
        assertEquals("获取认证状态失败，请稍后重试", Views.toast());

        // Code 0 with status -1 is a successful reply meaning not yet certified, which leaves the
        // apply button usable.
        server.answerEnvelope("user/applyRoleStatus", "{\"code\":0,\"msg\":\"\",\"data\":{\"status\":-1}}");
        final Activity none = vAuth();
        assertEquals("你还没有V认证", text(none, R.id.tv1));
        none.findViewById(R.id.btnApplu).performClick();
        // The button hides once the apply request has been answered, and the status line then
        // switches to the pending-review text.
        ServerRule.waitUntil(() -> none.findViewById(R.id.btnApplu).getVisibility() == View.GONE);
        assertEquals("认证申请审核中", text(none, R.id.tv1));
        // roleId in the apply body is the user id given to newIntent, not the role code.
        assertTrue(server.last("user/applyRole").body.contains("\"roleId\":\"u-11\""));
    }

    @Test
    public void certificationNeedsNameNumberAndThreePhotosInOrder() throws Exception {
        // The upload reply returns one image URL on the stub server's own host.
        final String url = server.domainWithoutSlash() + "/id.jpg";
        server.answer("img/upload", "{\"images\":[\"" + url + "\"]}");
        final Activity act = Robolectric.buildActivity(CertificationApplyAct.class,
                CertificationApplyAct.newIntent(app, false, "申请学习号")).setup().get();
        // Camera and storage permissions are granted before any photo slot is clicked.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View root = act.getWindow().getDecorView();

        // Each submit stops at the first missing item with its own toast, so filling one item at a
        // time walks the checks in order: name, ID number, front photo, back photo, hand-held
        // photo.
        Views.clickTextListener(root, "提交");
        assertEquals("请输入真实姓名", Views.toast());
        ((EditText) act.findViewById(R.id.et_real_name)).setText("王小明");
        Views.clickTextListener(root, "提交");
        assertEquals("请输入身份证号码", Views.toast());
        ((EditText) act.findViewById(R.id.et_id_card_num)).setText("110101199001011234");
        Views.clickTextListener(root, "提交");
        assertEquals("请上传身份证正面图", Views.toast());

        upload(act, R.id.iv_id_card_front);
        Views.clickTextListener(root, "提交");
        assertEquals("请上传身份证背面图", Views.toast());
        upload(act, R.id.iv_id_card_back);
        Views.clickTextListener(root, "提交");
        assertEquals("请上传手持身份证图", Views.toast());
        upload(act, R.id.iv_face_front);
        Views.clickTextListener(root, "提交");
        // The last submit goes to the server, so the success toast is polled for rather than
        // checked at once.
        ServerRule.waitUntil(() -> "实名认证已提交".equals(Views.toast()));

        StubServer.Request req = server.last("user/applyRole");
        // req.body is the failure message, so a mismatch shows what was sent; the name and number
        // travel under the IDNAME and IDCODE keys.
        assertTrue(req.body, req.body.contains("\"roleCode\":\"0019\"")
                && req.body.contains("\"IDCODE\"") && req.body.contains("110101199001011234")
                && req.body.contains("\"IDNAME\"") && req.body.contains("王小明"));
        // After success the applying label shows and no view in the tree still carries the submit
        // text.
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_applying).getVisibility());
        assertNull(Views.findText(root, "提交"));
    }

    /** Picks a photo for the slot in the picker and waits for its upload. */
    private void upload(Activity act, int slot) throws Exception {
        // Request count before the click, so the wait below needs the upload of this slot and not
        // an earlier one.
        final int before = server.requests().size();
        act.findViewById(slot).performClick();
        // The slot click must start an activity for a result; without one pick is null and the
        // receiveResult call throws.
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        File photo = files.newFile();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The picked paths come back as a string list under EXTRA_RESULT_SELECTION; an empty
        // temporary file is enough because the stub answers img/upload whatever is sent.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_RESULT_SELECTION", paths));
        // Relies on the screen having shown a dialog during the upload, since getLatestDialog is
        // otherwise null.
        ServerRule.waitUntil(() -> server.requests().size() > before && !ShadowDialog.getLatestDialog().isShowing());
    }
}
