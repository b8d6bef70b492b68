/*
 * Checks helper rules in the util package under Robolectric: object storage in SharedPreferences,
 * the MD5 form of passwords, the 10k count format, push name validation and the date helpers.
 */
package com.velverel.youhui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.velverel.youhui.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void objectRoundTripsThroughSharedPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = new Gson().fromJson("{\"token\":\"t1\",\"invite_code\":\"ABC\"}", UserInfo.class);
        PrefsUtil.putObject(context, "test_prefs", "user", user);

        // getObject takes no class argument; after null is stored, the key reads back as null.
        UserInfo read = PrefsUtil.getObject(context, "test_prefs", "user");
        assertEquals("t1", read.getToken());
        assertEquals("ABC", read.getInvite_code());

        PrefsUtil.putObject(context, "test_prefs", "user", null);
        assertNull(PrefsUtil.getObject(context, "test_prefs", "user"));
    }

    @Test
    public void passwordsAreSentAsLowercaseMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", HashUtil.hexDigest("123456", ""));
    }

    @Test
    public void countsOver9999AreShownIn10k() {
        // 123456 / 10000 is 12.3456, shown as 12.34, so digits past the second decimal are dropped
        // rather than rounded up; 9999 is below the threshold and stays as is.
        assertEquals("12.34万", StringUtil.formatCount("123456"));
        assertEquals("9999", StringUtil.formatCount("9999"));
    }

    @Test
    public void pushNamesAllowOnlyLettersDigitsAndSomeMarks() {
        assertTrue(StringUtil.isValidName("u_1024"));
        assertFalse(StringUtil.isValidName("a b"));
    }

    @Test
    public void rangeToTodayEndsWithToday() {
        // A count of 2 gives three days, oldest first: two days ago, yesterday, today.
        ArrayList<String> days = DateUtil.rangeToToday(2, "yyyy-MM-dd");
        assertEquals(3, days.size());
        assertEquals(DateUtil.today(), days.get(2));
        assertEquals(DateUtil.daysAgo(2), days.get(0));
    }

    @Test
    public void timestampsAreInSeconds() {
        // The input is in seconds, so 1500000000 must format like Date(1500000000000 ms); a zero
        // timestamp gives an empty string even with a null pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1500000000000L)),
                DateUtil.formatTimestamp("1500000000", "yyyy-MM-dd HH:mm"));
        assertEquals("", DateUtil.formatTimestamp("0", null));
    }
}
