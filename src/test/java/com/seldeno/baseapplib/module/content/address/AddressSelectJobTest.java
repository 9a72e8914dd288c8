/*
 * Tests the place picker, whose nearby places come from the amap.pois system property; setUp sets
 * it before each test and tearDown clears it afterwards. Entries are split by ';' and fields by
 * '|', giving name, street, city, district, latitude and longitude. The picker puts two fixed
 * rows, for no place and for the city, ahead of the nearby places. Choosing a row sets the chosen
 * text and that row's position as the result and finishes the screen.
 */
package com.seldeno.baseapplib.module.content.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.seldeno.testsupport.Lists;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.Views;

/** The place picker of the post screen lists nearby places (AMap search stand-in). */
@RunWith(RobolectricTestRunner.class)
public class AddressSelectJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        System.setProperty("amap.pois", "三里屯太古里|三里屯路19号|北京市|朝阳区|39.934|116.454;"
                + "工人体育场|工体北路|北京市|朝阳区|39.930|116.447;"
                + "颐和园|新建宫门路19号|北京市|海淀区|39.999|116.275");
    }

    @After
    public void tearDown() {
        // System properties are global to the JVM, so a place list left behind would reach tests
        // in other classes.
        System.clearProperty("amap.pois");
    }

    /**
     * Centres the picker near the first two places. lastPosition is the position returned by an
     * earlier choice.
     */
    private AddressSelectAct open(int lastPosition) {
        AddressSelectAct act = Robolectric.buildActivity(AddressSelectAct.class,
                AddressSelectAct.newIntent(app, 39.933, 116.453, "北京市", lastPosition)).setup().get();
        Screens.idle();
        return act;
    }

    /**
     * The third place lies more than 5 km from the centre and is left out. Choosing the first
     * place returns city, district, street and name joined together, at position 2, right after
     * the two fixed rows.
     */
    @Test
    public void nearbyPlacesAreListedAndTheChosenOneIsReturned() {
        AddressSelectAct act = open(0);
        assertTrue(Views.shows(act, "位置选择"));
        assertTrue(Views.shows(act, "不显示位置信息"));
        assertTrue(Views.shows(act, "三里屯太古里"));
        assertTrue(Views.shows(act, "工人体育场"));
        // more than 5 km away
        assertFalse(Views.shows(act, "颐和园"));

        Lists.tapInRow(act, "三里屯太古里", 0);

        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Intent result = shadowOf(act).getResultIntent();
        assertEquals("北京市朝阳区三里屯路19号三里屯太古里", result.getStringExtra("result"));
        assertEquals(2, result.getIntExtra("position", -1));
    }

    /**
     * The no-place row returns the country name at position 0. With the property cleared nothing
     * is found nearby, so the city row sits at position 1 and returns the city exactly as it was
     * passed in.
     */
    @Test
    public void theFixedRowsGiveNoPlaceOrJustTheCity() {
        AddressSelectAct none = open(2);
        Lists.tapInRow(none, "不显示位置信息", 0);
        assertEquals("中华人民共和国", shadowOf(none).getResultIntent().getStringExtra("result"));
        assertEquals(0, shadowOf(none).getResultIntent().getIntExtra("position", -1));

        System.clearProperty("amap.pois");
        AddressSelectAct city = open(0);
        Views.layout(city);
        // nothing found nearby: only the two fixed rows
        Lists.tapInRow(city, "北京市", 0);
        assertEquals("北京市", shadowOf(city).getResultIntent().getStringExtra("result"));
        assertEquals(1, shadowOf(city).getResultIntent().getIntExtra("position", -1));
    }
}
