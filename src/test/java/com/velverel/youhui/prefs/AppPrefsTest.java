/*
 * Checks the browsing history in AppPrefs: entries go in through addLookHistory or are written
 * straight to the "sp_look_history" preference, then come back from getLookHistoryItems as a
 * newest-first list in which a row without goods is a date header. Writing the map directly lets a
 * test set look times in the past.
 */
package com.velverel.youhui.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.velverel.youhui.AppApplication;
import com.velverel.youhui.model.Goods;
import com.velverel.youhui.model.GoodsViewRecord;
import com.velverel.youhui.util.DateUtil;
import com.velverel.youhui.util.PrefsUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    /**
     * One day in milliseconds; DAY / 24 is one hour.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static Goods goods(String id, long lookTime) {
        // Only goods_id is set; the id is pasted into the JSON unescaped.
        Goods goods = new Gson().fromJson("{\"goods_id\":\"" + id + "\"}", Goods.class);
        goods.setLook_time(lookTime);
        return goods;
    }

    private static void storeHistory(Goods... items) {
        LinkedHashMap<String, Goods> map = new LinkedHashMap<>();
        for (Goods g : items) map.put(g.getGoods_id(), g);
        PrefsUtil.putObject(AppApplication.getInstance(), PrefKeys.PREF_NAME, "sp_look_history", map);
    }

    @Test
    public void reviewedGoodsMovesToNewestEnd() {
        // A look time of 0 would be decades old, yet all three are expected back, so the test
        // relies on addLookHistory stamping the time of the call.
        AppPrefs.addLookHistory(goods("a", 0));
        AppPrefs.addLookHistory(goods("b", 0));
        AppPrefs.addLookHistory(goods("a", 0));

        ArrayList<GoodsViewRecord> records = AppPrefs.getLookHistoryItems();
        // One header plus two goods: the second "a" replaces the first rather than adding a row.
        assertEquals(3, records.size());
        assertEquals("a", records.get(1).getGoods().getGoods_id());
        assertEquals("b", records.get(2).getGoods().getGoods_id());
    }

    @Test
    public void entriesOlderThanSevenDaysAreDropped() {
        long now = System.currentTimeMillis();
        storeHistory(goods("old", now - 8 * DAY), goods("new", now));

        ArrayList<GoodsViewRecord> records = AppPrefs.getLookHistoryItems();
        assertEquals(2, records.size());
        assertEquals("new", records.get(1).getGoods().getGoods_id());
        // The expired entry is removed from the store too.
        assertEquals(2, AppPrefs.getLookHistoryItems().size());
    }

    @Test
    public void oneDateHeaderRowPerDay() {
        long now = System.currentTimeMillis();
        // Two days give two headers; within a day the later-stored y is listed before x.
        storeHistory(goods("x", now - 2 * DAY), goods("y", now - 2 * DAY), goods("z", now));

        ArrayList<GoodsViewRecord> records = AppPrefs.getLookHistoryItems();
        assertEquals(5, records.size());
        assertNull(records.get(0).getGoods());
        assertEquals(DateUtil.formatMillis(now, "MM月dd日"), records.get(0).getLookTime());
        assertEquals("z", records.get(1).getGoods().getGoods_id());
        assertNull(records.get(2).getGoods());
        assertEquals(DateUtil.formatMillis(now - 2 * DAY, "MM月dd日"), records.get(2).getLookTime());
        assertEquals("y", records.get(3).getGoods().getGoods_id());
        assertEquals("x", records.get(4).getGoods().getGoods_id());
    }

    @Test
    public void eveningViewIsListedUnderItsOwnDay() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone where it is now 21:xx, whatever hour the suite runs at.
            int offset = 21 - (int) (System.currentTimeMillis() / (DAY / 24) % 24);
            if (offset > 14) offset -= 24;
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
            AppPrefs.addLookHistory(goods("evening", 0));

            ArrayList<GoodsViewRecord> records = AppPrefs.getLookHistoryItems();
            assertEquals(DateUtil.formatMillis(System.currentTimeMillis(), "MM月dd日"), records.get(0).getLookTime());
            assertEquals("evening", records.get(1).getGoods().getGoods_id());
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}
