/*
 * Runs each profile screen end to end under Robolectric with a logged-in session and a stub
 * server: screens are built from the intents their callers make, results are handed back with
 * receiveResult, and each test checks the request body that reached the server. Before each test
 * the stored data is cleared, a user u-7 is logged in through UserSession, and the test object
 * registers on the default EventBus; after each test it unregisters. Every UpdateUserInfoEvent
 * posted meanwhile lands in updates, so a test can count how many profile refreshes a save caused.
 * Image flows answer img/upload with a URL on the stub server and feed a temporary file through
 * picker and crop results.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.events.UpdateUserInfoEvent;
import com.seldeno.baseapplib.module.usercenter.profile.dada.me.DadaLabelChangeAct;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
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
import java.util.List;

import stubserver.StubServer;

/**
 * The profile screens of a logged-in 趣哒哒 user: EditAct with NickNameAct, BindMobileAct,
 * DadaLabelChangeAct and SkillAct, each opened with the intent its caller builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onEvent; tests read its size only after waiting for the screen to finish, when the
     * save has completed.
     */
    private final List<UpdateUserInfoEvent> updates = new ArrayList<>();

    /**
     * Uses EventBus's default thread mode, so the event is added on whichever thread posts it.
     */
    @Subscribe
    public void onEvent(UpdateUserInfoEvent event) {
        updates.add(event);
    }

    @Before
    public void loggedIn() {
        // Wipes any user and token left by an earlier test so UserConfig holds only the user
        // logged in next.
        UserConfig.logoutClearData();
        // Gender 0 and age 30 in this profile are what EditAct must show as 男 and 30岁.
        User user = UserSession.login("{\"uuid\":\"u-7\",\"token\":\"tok-7\",\"userSig\":\"s\","
                + "\"profile\":{\"nickname\":\"阿明\",\"avatar\":\"a.jpg\",\"gender\":0,\"age\":30,"
                + "\"birthdate\":\"1995-01-01\"}}");
        // Registered after login, so an event posted while logging in, if any, is not counted in
        // updates.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // The default EventBus is shared by all tests; without unregistering, a stale test object
        // would keep receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void newNickNameIsSavedOnLeavingEdit() throws Exception {
        User me = UserConfig.getUserInfo();
        // Arguments follow the caller's order: avatar, nickname, birthdate, gender, age.
        final Activity edit = Robolectric.buildActivity(EditAct.class, EditAct.newIntent(app, me.getProfile().getAvatar(),
                me.getProfile().getNickname(), me.getProfile().getBirthdate(), me.getProfile().getGender(),
                me.getProfile().getAge())).setup().get();
        assertEquals("阿明", ((TextView) edit.findViewById(R.id.nickName)).getText().toString());
        assertEquals("男", ((TextView) edit.findViewById(R.id.gender)).getText().toString());
        assertEquals("30岁", ((TextView) edit.findViewById(R.id.age)).getText().toString());

        edit.findViewById(R.id.tvNickName).performClick();
        // Tapping the nickname row starts NickNameAct for a result; the same intent is used to
        // build that activity, so it opens prefilled with 阿明.
        ShadowActivity.IntentForResult toNick = shadowOf(edit).getNextStartedActivityForResult();
        Activity nick = Robolectric.buildActivity(NickNameAct.class, toNick.intent).setup().get();
        EditText et = nick.findViewById(R.id.etNickName);
        assertEquals("阿明", et.getText().toString());
        // Spaces around the name are trimmed on save: "  明明 " comes back as 明明.
        et.setText("  明明 ");
        Views.clickTextListener(nick.getWindow().getDecorView(), "保存");
        assertTrue(nick.isFinishing());
        // Hands NickNameAct's result code and intent back to EditAct, as the framework would after
        // it finishes.
        shadowOf(edit).receiveResult(toNick.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("明明", ((TextView) edit.findViewById(R.id.nickName)).getText().toString());

        // Leaving EditAct saves the change: the body holds the new nickname, gender as the string
        // "0", the birthdate under the key birthday, and the session token.
        edit.onBackPressed();
        ServerRule.waitUntil(edit::isFinishing);
        StubServer.Request save = server.last("user/editProfile");
        assertTrue(save.body, save.body.contains("\"nickname\":\"明明\"") && save.body.contains("\"gender\":\"0\"")
                && save.body.contains("\"birthday\":\"1995-01-01\"") && save.body.contains("\"token\":\"tok-7\""));
        // One save gives exactly one UpdateUserInfoEvent.
        assertEquals(1, updates.size());
    }

    @Test
    public void bindMobileSendsCodeAndKeepsNumber() throws Exception {
        // A plain intent is enough; this screen is opened without extras.
        final Activity bind = Robolectric.buildActivity(BindMobileAct.class, new Intent(app, BindMobileAct.class)).setup().get();
        ((EditText) bind.findViewById(R.id.etPhoneNumber)).setText("13912345678");
        bind.findViewById(R.id.btnSendVerifCode).performClick();
        StubServer.Request sms = server.last("user/sendVerifyCode");
        // type BINDMOBILE marks the code request as one for binding a number.
        assertTrue(sms.body, sms.body.contains("\"type\":\"BINDMOBILE\"") && sms.body.contains("\"mobile\":\"13912345678\""));
        // After sending, the send button becomes a countdown whose label ends with 秒后重发.
        assertTrue(((TextView) bind.findViewById(R.id.btnSendVerifCode)).getText().toString().endsWith("秒后重发"));

        View confirm = bind.findViewById(R.id.btnConfirm);
        // Confirm stays disabled with an empty code field and turns on once six digits are typed.
        assertFalse(confirm.isEnabled());
        ((EditText) bind.findViewById(R.id.etWriteVerifCode)).setText("246810");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        ServerRule.waitUntil(bind::isFinishing);

        StubServer.Request req = server.last("user/bindMobile");
        assertTrue(req.body, req.body.contains("\"verifyCode\":\"246810\""));
        // On success the screen returns RESULT_OK with the number under the mobile extra and also
        // writes it into the stored user.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("13912345678", shadowOf(bind).getResultIntent().getStringExtra("mobile"));
        assertEquals("13912345678", UserConfig.getUserInfo().getMobile());
        assertEquals("手机号绑定成功", Views.toast());
    }

    @Test
    public void chosenLabelIsSavedOnBack() throws Exception {
        // One label already chosen and two in the pool; choosing l2 should send l1 then l2 on
        // save.
        server.answer("user/profile/likeLabelList", "{\"selectedLabels\":[{\"uuid\":\"l1\",\"name\":\"爱笑\"}],"
                + "\"unSelectedLabels\":[{\"uuid\":\"l2\",\"name\":\"旅行\"},{\"uuid\":\"l3\",\"name\":\"美食\"}]}");
        final Activity labels = Robolectric.buildActivity(DadaLabelChangeAct.class,
                DadaLabelChangeAct.newIntent(app, "我的哒样")).setup().get();
        final View all = labels.findViewById(R.id.tag_all);
        // Labels arrive from the server, so the test waits until the pool shows 旅行.
        ServerRule.waitUntil(() -> Views.findText(all, "旅行") != null);
        assertEquals("我的哒样", ((TextView) labels.findViewById(R.id.tv_myself)).getText().toString());

        Views.clickTextListener(all, "旅行");
        // A tapped pool label moves into tag_mine at once, before anything is sent.
        assertTrue(Views.findText(labels.findViewById(R.id.tag_mine), "旅行") != null);
        labels.onBackPressed();
        ServerRule.waitUntil(labels::isFinishing);

        StubServer.Request req = server.last("user/profile/updateLikeLabel");
        // The save on back lists the earlier choice first and the new one after it.
        assertTrue(req.body, req.body.contains("\"labelIds\":[\"l1\",\"l2\"]"));
        assertEquals(1, updates.size());
    }

    @Test
    public void skillWithPictureIsPublished() throws Exception {
        final String picUrl = server.domainWithoutSlash() + "/skill.jpg";
        server.answer("img/upload", "{\"images\":[\"" + picUrl + "\"]}");
        // The user id given here comes back as userId in the publish body.
        final Activity skill = Robolectric.buildActivity(SkillAct.class, SkillAct.newIntent(app, "u-7")).setup().get();
        skill.findViewById(R.id.btnSkill).performClick();
        Views.clickTextListener(skill.getWindow().getDecorView(), "保存");
        // Saving without a picture is refused before any request.
        assertEquals("请先添加图片", Views.toast());

        skill.findViewById(R.id.ivAddPic).performClick();
        // The add-picture dialog offers 相册, which starts the picker for a result.
        Views.clickTextListener(Views.dialogView(), "相册");
        ShadowActivity.IntentForResult pick = shadowOf(skill).getNextStartedActivityForResult();
        File photo = files.newFile("skill.jpg");
        shadowOf(skill).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Picking leads straight to a crop step; both results return the same temporary file URI.
        ShadowActivity.IntentForResult crop = shadowOf(skill).getNextStartedActivityForResult();
        shadowOf(skill).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        server.last("img/upload");
        // Waits for the upload dialog to close before typing the description.
        ServerRule.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        ((EditText) skill.findViewById(R.id.etDesc)).setText("会做菜");
        Thread.sleep(200); // the save action ignores taps within 200 ms of the last one
        Views.clickTextListener(skill.getWindow().getDecorView(), "保存");
        ServerRule.waitUntil(skill::isFinishing);
        // The body carries type "1", the typed description, the uploaded URL and the user id; the
        // result intent reports the same type as the int 1.
        StubServer.Request req = server.last("skill/publishContent");
        assertTrue(req.body, req.body.contains("\"type\":\"1\"") && req.body.contains("\"description\":\"会做菜\"")
                && req.body.contains("\"imgUrl\":\"" + picUrl + "\"") && req.body.contains("\"userId\":\"u-7\""));
        assertEquals(1, shadowOf(skill).getResultIntent().getIntExtra("type", -1));
    }
}
