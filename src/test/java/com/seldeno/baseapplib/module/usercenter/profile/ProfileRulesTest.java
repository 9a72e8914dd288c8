/*
 * Checks what the profile screens refuse and when leaving them sends nothing, under Robolectric
 * with a stub server. Login is faked by setting a token and the login flag directly, with no
 * stored user record, so screens rely on the extras in their intents. Most tests end on
 * server.requests() or a request count, so an empty list shows that a rule stopped the call before
 * it reached the network.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.usercenter.profile.dada.me.DadaLabelChangeAct;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the profile screens refuse, and what they leave unsent. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() {
        UserConfig.setToken("tok-r");
        UserConfig.setLogin(true);
    }

    @Test
    public void bindMobileSendsCodesOnlyToElevenDigitsAndLightsConfirmAtElevenPlusSix() {
        // (the layout holds the fields to 11 and 6 characters)
        Activity bind = Robolectric.buildActivity(BindMobileAct.class, new Intent(app, BindMobileAct.class)).setup().get();
        EditText phone = bind.findViewById(R.id.etPhoneNumber);
        EditText code = bind.findViewById(R.id.etWriteVerifCode);
        // An empty field and ten digits are both refused with the same toast, and neither sends a
        // code request.
        for (String bad : new String[]{"", "1391234567"}) {
            phone.setText(bad);
            bind.findViewById(R.id.btnSendVerifCode).performClick();
            assertEquals(bad, "手机号格式不正确", Views.toast());
        }
        phone.setText("13912345678");
        // With eleven phone digits, five code digits keep confirm disabled and the sixth enables
        // it.
        code.setText("24681");
        assertFalse(bind.findViewById(R.id.btnConfirm).isEnabled());
        code.setText("246810");
        assertTrue(bind.findViewById(R.id.btnConfirm).isEnabled());
        // Nothing reached the server: the refused sends made no request and enabling confirm sends
        // nothing.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void nickNameRefusesBlankAndKeepsFifteenCharacters() {
        // Arguments here are avatar, nickname, gender, birthdate; the order differs from
        // EditAct.newIntent.
        Activity nick = Robolectric.buildActivity(NickNameAct.class,
                NickNameAct.newIntent(app, "a.jpg", "阿明", 0, "1995-01-01")).setup().get();
        EditText et = nick.findViewById(R.id.etNickName);
        // Whitespace only counts as empty, so the save is refused and the screen stays open.
        et.setText("   ");
        Views.clickTextListener(nick.getWindow().getDecorView(), "保存");
        assertEquals("您输入的内容为空, 无法保存", Views.toast());
        assertFalse(nick.isFinishing());

        // Seventeen characters typed, fifteen kept: the field's length limit cuts the text as it
        // is set.
        et.setText("一二三四五六七八九十一二三四五六七");
        assertEquals("一二三四五六七八九十一二三四五", et.getText().toString());
    }

    @Test
    public void leavingUnchangedProfileSendsNothing() {
        // Gender 1 shows as 女 and age 0 as 0岁.
        Activity edit = Robolectric.buildActivity(EditAct.class,
                EditAct.newIntent(app, "a.jpg", "阿明", "1995-01-01", 1, 0)).setup().get();
        assertEquals("女", ((TextView) edit.findViewById(R.id.gender)).getText().toString());
        assertEquals("0岁", ((TextView) edit.findViewById(R.id.age)).getText().toString());
        // 趣哒哒: gender and age cannot be changed here
        edit.findViewById(R.id.tvGender).performClick();
        // Neither tap opens a chooser, so no dialog has been shown at all.
        edit.findViewById(R.id.tvAge).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // With nothing changed, back finishes at once and no save request is made.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void atMostFiveLabelsAndNoSaveWithoutChange() throws Exception {
        // Builds six pool labels l1 to l6 named 标签1 to 标签6.
        StringBuilder all = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            all.append(i > 1 ? "," : "").append("{\"uuid\":\"l").append(i).append("\",\"name\":\"标签").append(i).append("\"}");
        }
        // With a null title the stub is answered on labelList and the save goes to updateLabel,
        // not the likeLabel paths used when a title is given.
        server.answer("user/profile/labelList", "{\"selectedLabels\":[],\"unSelectedLabels\":[" + all + "]}");
        final Activity labels = Robolectric.buildActivity(DadaLabelChangeAct.class,
                DadaLabelChangeAct.newIntent(app, null)).setup().get();
        final ViewGroup pool = labels.findViewById(R.id.tag_all);
        // Waits until all six labels from the reply are in the pool.
        ServerRule.waitUntil(() -> pool.getChildCount() == 6);
        assertEquals("我的标签", ((TextView) labels.findViewById(R.id.tv_myself)).getText().toString());

        // leaving untouched sends nothing
        Activity same = Robolectric.buildActivity(DadaLabelChangeAct.class, DadaLabelChangeAct.newIntent(app, null)).setup().get();
        same.onBackPressed();
        assertTrue(same.isFinishing());

        // The first five taps move labels into tag_mine; the sixth is refused with the limit toast
        // and stays in the pool.
        for (int i = 1; i <= 6; i++) {
            Views.clickTextListener(pool, "标签" + i);
        }
        assertEquals("最多只能选择5个哦~", Views.toast());
        assertEquals(5, ((ViewGroup) labels.findViewById(R.id.tag_mine)).getChildCount());
        assertEquals(1, pool.getChildCount());
        labels.onBackPressed();
        // labelIds keep tap order, l1 to l5, and l6 is left out.
        assertTrue(server.last("user/profile/updateLabel").body.contains("\"labelIds\":[\"l1\",\"l2\",\"l3\",\"l4\",\"l5\"]"));
        assertEquals(1, server.count("user/profile/updateLabel"));
    }
}
