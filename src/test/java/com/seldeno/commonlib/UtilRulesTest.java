/*
 * Pins the output of the time, date, money and MD5 helpers with fixed inputs. The relative-time
 * checks are computed from the current clock, so each input is set a margin away from its
 * boundary.
 */
package com.seldeno.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldeno.commonlib.util.MD5;
import com.seldeno.commonlib.util.date.DateUtils;
import com.seldeno.commonlib.util.date.TimeUtil;
import com.seldeno.commonlib.util.math.MathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The formatting and arithmetic that screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void durationsAndTimesAreFormattedForScreens() {
        // Zero minutes gives an empty string; 90 minutes splits into one hour and 30 minutes, and
        // 1560 into one day and two hours.
        assertEquals("", TimeUtil.formatMinute(0));
        assertEquals("1小时30分钟", TimeUtil.formatMinute(90));
        assertEquals("1天2小时", TimeUtil.formatMinute(24 * 60 + 120));
        // 125000 ms is 125 s, which the mm:ss pattern shows as 02:05.
        assertEquals("02:05", TimeUtil.formatTimeMinutes(125000, "mm:ss"));
        assertEquals("刚刚", TimeUtil.formatFriendly(System.currentTimeMillis() - 10_000));
        // The extra second keeps the age just past five minutes while the call runs.
        assertEquals("5分钟前", TimeUtil.formatFriendly(System.currentTimeMillis() - 5 * 60_000 - 1000));

        assertTrue(DateUtils.isInMinutes(System.currentTimeMillis() - 60_000, 2));
        assertFalse(DateUtils.isInMinutes(System.currentTimeMillis() - 3 * 60_000, 2));
        assertEquals("", DateUtils.getChatFormmatString(0));
    }

    @Test
    public void moneyArithmeticIsExact() {
        // A delta of 0 demands exact equality, which plain double addition of 0.1 and 0.2 does not
        // give.
        assertEquals(0.3, MathUtils.add(0.1, 0.2), 0);
        assertEquals(0.7, MathUtils.sub(1.0, 0.3), 0);
        // 10 divided by 3, kept to two decimal places, gives 3.33.
        assertEquals(3.33, MathUtils.div(10, 3, 2), 0);
        assertEquals(1.01, MathUtils.mul(1.01, 1), 0);
    }

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMd5("123456"));
    }
}
