/*
 * Follows the female sign-up chain screen by screen. Robolectric records started activities
 * instead of launching them, so each next screen is built from the intent the previous one
 * recorded, and a result returned to a for-result caller is passed back by hand. Gender 1 is
 * carried in the intents from the tip screen through log-in to the profile screen. Each server
 * reply is registered just before the step that needs it, and the session counts as logged in only
 * after the profile is saved.
 */
package com.seldeno.baseapplib.module.usercenter.login.dada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrotia.imagepicker.activity.CropImageActivity;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.live.MainVpAct;
import com.seldeno.testsupport.Screens;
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
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The 趣哒哒 sign-up chain, female path: DadaGenderChooseAct -> DadaFemaleTipAct -> DadaLoginAct
 * -> DadaEditUserInfoAct -> DadaFemaleActionTipAct -> the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DadaSignUpJobTest {

    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Holds the photo file that plays the image picked from the gallery.
     */
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOut() {
        // The chain starts with no signed-in user.
        UserConfig.logoutClearData();
    }

    @Test
    public void femaleSignUpChainEndsOnMain() throws Exception {
        // 1. gender choice -> female tip (for result)
        Activity gender = Robolectric.buildActivity(DadaGenderChooseAct.class, DadaGenderChooseAct.newIntent(app,
                app.getPackageName(), MainVpAct.class.getCanonicalName())).setup().get();
        // Choosing female starts the tip screen for a result, so the gender screen can close when
        // the tip returns.
        gender.findViewById(R.id.tv_gender_female).performClick();
        ShadowActivity.IntentForResult toTip = shadowOf(gender).getNextStartedActivityForResult();
        assertEquals(DadaFemaleTipAct.class.getName(), toTip.intent.getComponent().getClassName());

        // 2. tip -> log-in as a woman; the gender screen closes on the tip's result
        Activity tip = Robolectric.buildActivity(DadaFemaleTipAct.class, toTip.intent).setup().get();
        Screens.idle();
        tip.findViewById(R.id.btn_complete).performClick();
        Intent toLogin = shadowOf(tip).getNextStartedActivity();
        assertEquals(DadaLoginAct.class.getName(), toLogin.getComponent().getClassName());
        // The log-in intent carries gender 1 for the female path, and the tip screen finishes.
        assertEquals(1, toLogin.getIntExtra("gender", -1));
        assertTrue(tip.isFinishing());
        // Hands the tip's result code and intent back to the gender screen, which then finishes;
        // without this the gender screen would stay open.
        shadowOf(gender).receiveResult(toTip.intent, shadowOf(tip).getResultCode(), shadowOf(tip).getResultIntent());
        assertTrue(gender.isFinishing());

        // 3. log-in with a 4-digit code; a first-time user goes on to fill the profile
        server.answer("user/login", "{\"firsttime\":1,\"user\":{\"uuid\":\"u-3\",\"token\":\"tok-3\",\"userSig\":\"s\"}}");
        final Activity login = Robolectric.buildActivity(DadaLoginAct.class, toLogin).setup().get();
        // On the female path the switch link offers to change to male.
        assertEquals("点错了，其实我是男生", ((TextView) login.findViewById(R.id.tv_switch_gender)).getText().toString());
        ((EditText) login.findViewById(R.id.et_tel)).setText("13712345678");
        ((EditText) login.findViewById(R.id.et_verify_code)).setText("1234");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.tv_agreement_check).performClick();
        login.findViewById(R.id.btn_login).performClick();
        ServerRule.waitUntil(login::isFinishing);
        Intent toEdit = shadowOf(login).getNextStartedActivity();
        assertEquals(DadaEditUserInfoAct.class.getName(), toEdit.getComponent().getClassName());
        assertEquals(1, toEdit.getIntExtra("gender", -1));
        // The token is stored already, but the user is not logged in until the profile is saved.
        assertEquals("tok-3", UserConfig.getToken());
        assertFalse(UserConfig.isLogin());

        // 4. profile: avatar from the gallery, cropped and uploaded; nickname; birthday on the wheel
        final String avatarUrl = server.domainWithoutSlash() + "/a.jpg";
        server.answer("img/upload", "{\"images\":[\"" + avatarUrl + "\"]}");
        final Activity edit = Robolectric.buildActivity(DadaEditUserInfoAct.class, toEdit).setup().get();
        // Grants camera and storage permissions so the avatar click goes straight to the chooser
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.iv_user_avatar).performClick();
        // Picks the gallery option in the chooser dialog, which starts an ACTION_PICK request for
        // a result.
        Views.clickTextListener(Views.dialogView(), "相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = files.newFile("photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Returns the temp photo as the picked image; the screen then starts CropImageActivity for
        // a result.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Returns the same file as the cropped image, which makes the screen POST it to
        // img/upload.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        StubServer.Request upload = server.last("img/upload");
        assertEquals("POST", upload.method);
        ServerRule.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // "图片保存中..." closes

        ((EditText) edit.findViewById(R.id.et_nick_name)).setText("小红");
        edit.findViewById(R.id.tv_birthday).performClick();
        Screens.idle();
        ViewGroup picker = edit.findViewById(R.id.wheel_date_picker);
        // Taps the first child of the date wheel; the birthday field must then start with 1995-.
        tap(picker.getChildAt(0));
        final TextView birthday = edit.findViewById(R.id.tv_birthday);
        assertTrue(birthday.getText().toString(), birthday.getText().toString().startsWith("1995-"));

        // The save reply echoes nickname, avatar and gender 1.
        server.answer("user/editProfile", "{\"user\":{\"uuid\":\"u-3\",\"userSig\":\"s\",\"profile\":"
                + "{\"nickname\":\"小红\",\"avatar\":\"" + avatarUrl + "\",\"gender\":1}}}");
        edit.findViewById(R.id.btn_complete).performClick();
        ServerRule.waitUntil(edit::isFinishing);
        StubServer.Request save = server.last("user/editProfile");
        // The saved profile sends gender as the string "1", the avatar URL from the upload reply,
        // and the chosen birthday.
        assertTrue(save.body, save.body.contains("\"nickname\":\"小红\"") && save.body.contains("\"gender\":\"1\"")
                && save.body.contains("\"avatar\":\"" + avatarUrl + "\"") && save.body.contains("\"birthday\":\"1995-"));
        // Saving the profile completes the log-in.
        assertTrue(UserConfig.isLogin());
        Intent toAction = shadowOf(edit).getNextStartedActivity();
        assertEquals(DadaFemaleActionTipAct.class.getName(), toAction.getComponent().getClassName());

        // 5. the woman picks what she came for; the main screen opens
        Activity action = Robolectric.buildActivity(DadaFemaleActionTipAct.class, toAction).setup().get();
        // Choosing chat logs the idea DateWith as a UserIdea entry, opens MainVpAct and finishes
        // this screen.
        action.findViewById(R.id.iv_chat).performClick();
        StubServer.Request log = server.last("user/log/save");
        assertTrue(log.body, log.body.contains("\"log\":\"DateWith\"") && log.body.contains("\"type\":\"UserIdea\""));
        assertEquals(MainVpAct.class.getName(), shadowOf(action).getNextStartedActivity().getComponent().getClassName());
        assertTrue(action.isFinishing());
    }

    /**
     * Sends a down and an up event at (5, 5), 50 ms apart, straight to onTouchEvent, which reaches
     * a view that acts on raw touch events where performClick would not.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
