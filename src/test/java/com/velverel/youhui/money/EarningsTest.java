/*
 * Robolectric tests that tap through the earnings, income record, order and team screens, then
 * check the texts shown and the query parameters of the requests sent. Each test logs in, reaches
 * its screen from the user tab of MoneyTestBase, and uses waitFor to wait for replies before
 * asserting. The helpers ordersAndIncome, drag and lastMonth let the date-range and paging tests
 * run the same steps on both the order list and the income record; paths[i] holds the request path
 * of screens[i]. Some tests delay a reply by putting a latch in server.held, or put a path in
 * server.missing for a step they label as failed, to check late and failed replies.
 */
package com.velverel.youhui.money;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.GeneralizeProfitActivity;
import com.velverel.youhui.activity.IncomeRecordActivity;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.activity.MyTeamActivity;
import com.velverel.youhui.activity.OrderActivity;
import com.velverel.youhui.activity.ShareAppActivity;
import com.velverel.youhui.activity.WithdrawActivity;
import com.velverel.youhui.activity.WordMeansActivity;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.util.DateUtil;
import com.velverel.youhui.widget.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Earnings, income record, orders and team, as 13800000001 (team leader) reaches them from the user tab. */
public class EarningsTest extends MoneyTestBase {

    @Test
    public void earningsShowsTotalsAndOpensItsScreens() {
        // login returns the UserInfo whose balance is later compared with the one shown.
        UserInfo user = login(MOBILE, PASSWORD);
        MainActivity main = userTab().get();
        GeneralizeProfitActivity gp = open(main, R.id.user_generalize_rl, GeneralizeProfitActivity.class);
        // Waits for more than one character, so the loaded amount is in place before its format is
        // checked.
        waitFor("earnings", () -> text(gp, R.id.total_profit_tv).length() > 1);
        // The total must be a yuan sign, digits, a dot and exactly two decimals, as in "¥12.50".
        assertTrue(text(gp, R.id.total_profit_tv).matches("¥\\d+\\.\\d\\d"));
        assertEquals("¥" + user.getAccount_balance(), text(gp, R.id.profit_balance_tv));
        // These invite counts, 6 direct and 7 indirect, match the team list sizes checked in
        // teamTabsLevelFilterAndShare.
        assertEquals("6", text(gp, R.id.invite_direct_tv));
        assertEquals("7", text(gp, R.id.invite_indirect_tv));
        // Kept so that switching back to today can be shown to restore the same number.
        String todayOrders = text(gp, R.id.today_order_num_tv);

        click(gp, R.id.profit_yesterday_tv);
        assertEquals("昨日订单数", text(gp, R.id.today_order_tv));
        click(gp, R.id.day_ll);
        // For yesterday's day row, the started intent carries yesterday as both its start and its
        // end.
        Intent day = shadowOf(gp).getNextStartedActivity();
        assertEquals(Arrays.asList(DateUtil.daysAgo(1), DateUtil.daysAgo(1)), Arrays.asList(day.getStringExtra("start"), day.getStringExtra("end")));
        click(gp, R.id.profit_today_tv);
        assertEquals(Arrays.asList("今日订单数", todayOrders), Arrays.asList(text(gp, R.id.today_order_tv), text(gp, R.id.today_order_num_tv)));

        click(gp, R.id.current_month_ll);
        Intent month = shadowOf(gp).getNextStartedActivity();
        // The month start is formatted as yyyy-MM followed by "-1", so the day is not zero-padded
        // while the month is.
        assertEquals(DateUtil.formatNow("yyyy-MM") + "-1", month.getStringExtra("start"));
        assertEquals(DateUtil.today(), month.getStringExtra("end"));

        // the previous month as the app sends it ("yyyy-M-1" to its last day) and shows it
        Calendar pre = Calendar.getInstance();
        // Setting day 1 before stepping back a month makes pre the first day of the previous
        // month.
        pre.set(Calendar.DAY_OF_MONTH, 1);
        pre.add(Calendar.MONTH, -1);
        // Calendar.MONTH is zero-based, so +1 gives the calendar month number, unpadded: March
        // gives 2 + 1 = 3.
        String preMonth = pre.get(Calendar.YEAR) + "-" + (pre.get(Calendar.MONTH) + 1) + "-";
        OrderActivity orders = open(gp, R.id.pre_month_ll, OrderActivity.class);
        // The shown range swaps dashes for dots and runs from day 1 to the month's actual last
        // day, e.g. 28 or 29 for February.
        assertEquals(preMonth.replace('-', '.') + "1-" + preMonth.replace('-', '.') + pre.getActualMaximum(Calendar.DAY_OF_MONTH),
                text(orders, R.id.poster_date_tv));

        // Only checks that the screen opens.
        open(gp, R.id.right_tv, IncomeRecordActivity.class);
        assertEquals(gp.getString(R.string.wordMeans), text(open(gp, R.id.word_means_tv, WordMeansActivity.class), R.id.title_tv));
        open(gp, R.id.profit_withdraw_tv, WithdrawActivity.class);
    }

    @Test
    public void incomeRecordFiltersBySource() {
        login(MOBILE, PASSWORD);
        GeneralizeProfitActivity gp = open(userTab().get(), R.id.user_generalize_rl, GeneralizeProfitActivity.class);
        IncomeRecordActivity ir = open(gp, R.id.right_tv, IncomeRecordActivity.class);
        RecyclerView rows = ir.findViewById(R.id.order_rv);
        waitFor("cash flow", () -> rows.getAdapter().getItemCount() > 0);
        // The default range is seven days: six days ago through today, dot-formatted.
        assertEquals(DateUtil.formatDaysAgo(6, "yyyy.MM.dd") + "-" + DateUtil.formatNow("yyyy.MM.dd"), text(ir, R.id.poster_date_tv));
        // A leading 1-9 digit means the income is not zero.
        assertTrue(text(ir, R.id.income_income_tv).matches("¥[1-9]\\d*\\.\\d\\d"));
        assertTrue("the withdrawal of 6 days ago", text(ir, R.id.income_expend_tv).matches("¥[1-9]\\d*\\.\\d\\d"));
        // This user sees eight source tags; the user in partnerSourceOnlyForLevel10 sees 10 on
        // this screen.
        assertEquals(8, count(ir, R.id.order_from_rv));

        click(ir, R.id.order_filter_iv);
        tap(ir.findViewById(R.id.order_from_rv), R.id.order_tag_tv, "现金红包");
        click(ir, R.id.filter_confirm_tv);
        // Red packets only add income, so the expenditure dropping to ¥0.00 shows that the
        // filtered reply has arrived.
        waitFor("red packets", () -> "¥0.00".equals(text(ir, R.id.income_expend_tv)));
        assertEquals("red_packet", last("CashFlow/index").queryParameter("source"));
        assertEquals(Arrays.asList("现金红包"), column(rows, R.id.income_order_from_tv));
        assertEquals(Arrays.asList("+"), column(rows, R.id.income_order_symbol_tv));
        assertEquals("¥5.00", text(ir, R.id.income_income_tv));

        click(ir, R.id.order_filter_iv);
        tap(ir.findViewById(R.id.order_from_rv), R.id.order_tag_tv, "平台奖励");
        click(ir, R.id.filter_confirm_tv);
        // The rows are not empty before the filter, so the test waits for the empty view rather
        // than for a row count.
        waitFor("no award in 7 days", () -> ir.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void ordersFilterAndGoHomeFromEmptyState() {
        login(MOBILE, PASSWORD);
        ActivityController<MainActivity> main = userTab();
        OrderActivity oa = open(main.get(), R.id.user_order_rl, OrderActivity.class);
        RecyclerView rows = oa.findViewById(R.id.order_rv);
        waitFor("orders", () -> rows.getAdapter().getItemCount() > 0);
        assertEquals(DateUtil.formatDaysAgo(6, "yyyy.MM.dd") + "-" + DateUtil.formatNow("yyyy.MM.dd"), text(oa, R.id.poster_date_tv));
        // The unfiltered total is kept, so the filtered reply can be detected by the number
        // falling below it.
        int all = Integer.parseInt(text(oa, R.id.order_total_num_tv));

        click(oa, R.id.order_filter_iv);
        tap(oa.findViewById(R.id.order_status_rv), R.id.order_tag_tv, "待结算");
        tap(oa.findViewById(R.id.order_from_rv), R.id.order_tag_tv, "邀请奖励");
        click(oa, R.id.filter_confirm_tv);
        waitFor("filtered orders", () -> Integer.parseInt(text(oa, R.id.order_total_num_tv)) < all);
        // The status tag is sent as wait_settle and the source tag as son, and the new filter
        // starts again from page 1.
        assertEquals(Arrays.asList("wait_settle", "son", "1"), Arrays.asList(last("Order/index").queryParameter("order_status"),
                last("Order/index").queryParameter("source"), last("Order/index").queryParameter("page")));
        List<String> sources = column(rows, R.id.order_from_tv);
        assertFalse(sources.isEmpty());
        for (String s : sources) assertEquals("邀请奖励", s);
        // Each pending row must show one of these three status texts.
        for (String s : column(rows, R.id.order_status_tv)) assertTrue(s, Arrays.asList("已支付", "已成团", "确认收货").contains(s));

        assertEquals(WordMeansActivity.class, open(oa, R.id.right_tv, WordMeansActivity.class).getClass());

        // The wheels map index i to 365 - i days ago (see
        // dateRangeIsAtMost31DaysStartingNoLaterThanItsEnd). So 10 and 20 select 355 to 345 days
        // ago, 11 days in all, which is within the 31-day limit.
        click(oa, R.id.poster_date_ll);
        ((WheelView) oa.findViewById(R.id.start_time_wv)).setSeletion(10);
        ((WheelView) oa.findViewById(R.id.end_time_wv)).setSeletion(20);
        click(oa, R.id.date_confirm_tv);
        waitFor("no orders a year ago", () -> oa.findViewById(R.id.order_empty_ll).getVisibility() == View.VISIBLE);

        click(oa, R.id.go_home_tv);
        // Going home starts MainActivity and finishes the order screen.
        Intent home = shadowOf(oa).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(oa.isFinishing());
        // The started intent is fed back to the same main screen through pause, newIntent and
        // resume, as the system would do for a running activity. This switches it to the home
        // fragment.
        main.pause().newIntent(home).resume();
        idle(300);
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("home").isVisible());
    }

    @Test
    public void teamTabsLevelFilterAndShare() {
        login(MOBILE, PASSWORD);
        MyTeamActivity team = open(userTab().get(), R.id.user_team_rl, MyTeamActivity.class);
        // The direct tab shows six invitees first, matching invite_direct_tv on the earnings
        // screen.
        waitFor("direct invitees", () -> count(team, R.id.team_rv) == 6);
        pullDown(team.findViewById(R.id.refresh_sr));
        // Pull-to-refresh sends a second inviteList request. The count stays 6 afterwards, so the
        // refresh replaces the rows rather than appending to them.
        waitFor("refreshed", () -> sent("User/inviteList").size() == 2);
        assertEquals(6, count(team, R.id.team_rv));
        click(team, R.id.team_redirect_ll);
        waitFor("indirect invitees", () -> count(team, R.id.team_rv) == 7);

        click(team, R.id.team_filter_iv);
        // Tapping a level hides the filter panel at once, before any reply.
        tap(team.findViewById(R.id.team_filter_rv), R.id.team_filter_level_tv, "V1推广员");
        assertEquals(View.GONE, team.findViewById(R.id.team_filter_rl).getVisibility());
        waitFor("indirect V1", () -> count(team, R.id.team_rv) == 2);
        // The indirect tab is sent as invite_level=other, and the V1 tag as level=1.
        assertEquals(Arrays.asList("other", "1"), Arrays.asList(last("User/inviteList").queryParameter("invite_level"),
                last("User/inviteList").queryParameter("level")));
        assertEquals(Arrays.asList("V1推广员", "V1推广员"), column(team.findViewById(R.id.team_rv), R.id.team_level_tv));

        click(team, R.id.team_filter_iv);
        tap(team.findViewById(R.id.team_filter_rv), R.id.team_filter_level_tv, "团长");
        // No indirect invitee has the leader level, so the empty view shows.
        waitFor("no leader below", () -> team.findViewById(R.id.order_empty_ll).getVisibility() == View.VISIBLE);
        assertEquals(0, count(team, R.id.team_rv));

        click(team, R.id.team_share_tv);
        assertEquals(ShareAppActivity.class.getName(), shadowOf(team).getNextStartedActivity().getComponent().getClassName());
    }

    /** A late reply for the other tab is dropped; after a failed tab switch, loading more asks that tab's page 1. */
    @Test
    public void teamKeepsTheChosenTabAfterALateOrFailedReply() {
        login(MOBILE, PASSWORD);
        String path = "User/inviteList";
        CountDownLatch late = new CountDownLatch(1);
        // A latch under this path holds the first inviteList reply. The request leaving
        // server.held shows that it was received.
        server.held.put(path, late);
        MyTeamActivity team = open(userTab().get(), R.id.user_team_rl, MyTeamActivity.class);
        waitFor("direct invitees asked", () -> !server.held.containsKey(path));
        // The tab is switched to indirect while the direct reply is still held.
        click(team, R.id.team_redirect_ll);
        waitFor("indirect invitees", () -> count(team, R.id.team_rv) == 7);
        // Releasing the held direct reply after the indirect list is shown leaves 7 rows, so the
        // stale reply was dropped.
        late.countDown();
        waitFor("late direct invitees", () -> sent(path).size() == 2);
        assertEquals(7, count(team, R.id.team_rv));

        // Switching back to direct while the path is in server.missing makes the third request the
        // one labelled as failed.
        server.missing.add(path);
        click(team, R.id.team_direct_ll);
        waitFor("failed", () -> sent(path).size() == 3);
        server.missing.remove(path);
        ((SmartRefreshLayout) team.findViewById(R.id.refresh_sr)).autoLoadMore();
        waitFor("more", () -> sent(path).size() == 4);
        assertEquals(Arrays.asList("1", 6), Arrays.asList(last(path).queryParameter("page"), count(team, R.id.team_rv)));
    }

    /**
     * The order of these paths matches the screens returned by ordersAndIncome.
     */
    static final String[] paths = {"Order/index", "CashFlow/index"};

    /** The order list (from the user tab) and the income record (from earnings): both have the date panel and pages. */
    static Activity[] ordersAndIncome(MainActivity main) {
        // The order list opens straight from the user tab; the income record opens through
        // earnings' right_tv. Both are opened from the same main screen.
        return new Activity[]{open(main, R.id.user_order_rl, OrderActivity.class),
                open(open(main, R.id.user_generalize_rl, GeneralizeProfitActivity.class), R.id.right_tv, IncomeRecordActivity.class)};
    }

    /** Drags the wheel to rest a third of a row past the given item: it snaps back to that item. */
    static void drag(WheelView wheel, int index) {
        // The row height is read from the first child of the wheel's first child. With rows of 100
        // px and index 365, the scroll rests at 36533.
        int row = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
        // The scroll happens between a down and an up touch event at the same point, so it ends
        // with a release.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.scrollTo(0, index * row + row / 3);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(300);
        // After idling, the selection must be back on the requested item, not on the next one.
        assertEquals(index, wheel.getSeletedIndex());
    }

    @Test
    public void dateRangeIsAtMost31DaysStartingNoLaterThanItsEnd() {
        login(MOBILE, PASSWORD);
        Activity[] screens = ordersAndIncome(userTab().get());
        for (int i = 0; i < 2; i++) {
            Activity screen = screens[i];
            String path = paths[i];
            // Waits for both screens' first requests each time through the loop, since both were
            // opened together.
            waitFor("first page", () -> !sent(paths[0]).isEmpty() && !sent(paths[1]).isEmpty());
            String week = text(screen, R.id.poster_date_tv);
            click(screen, R.id.poster_date_ll);
            idle(300);
            assertEquals(DateUtil.todayChinese(), text(screen, R.id.current_date_tv));
            WheelView start = screen.findViewById(R.id.start_time_wv), end = screen.findViewById(R.id.end_time_wv);
            // With index 365 as today, the default start 359 is six days ago, which is the week
            // shown.
            assertEquals(Arrays.asList(359, 365), Arrays.asList(start.getSeletedIndex(), end.getSeletedIndex()));
            View confirm = screen.findViewById(R.id.date_confirm_tv);

            // End yesterday (364) and start today (365) puts the start after the end: the confirm
            // button turns grey and a tap only shows a toast.
            drag(end, 364);
            drag(start, 365);
            assertEquals(R.drawable.shape_bg_gray, shadowOf(confirm.getBackground()).getCreatedFromResId());
            click(confirm);
            assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
            drag(end, 365);
            // Start 334 with end 365 spans 365 - 334 + 1 = 32 days, one more than allowed. The
            // shown range stays as it was.
            drag(start, 334);
            assertEquals(R.drawable.shape_bg_gray, shadowOf(confirm.getBackground()).getCreatedFromResId());
            click(confirm);
            assertEquals("最多可查看31天的数据", ShadowToast.getTextOfLatestToast());
            assertEquals(week, text(screen, R.id.poster_date_tv));
            // The request count is recorded, so a new request after the valid confirm can be
            // detected.
            int requests = sent(path).size();

            // Start 335 spans 31 days, so the confirm button gets its normal background.
            drag(start, 335);
            assertEquals(R.drawable.selector_whole_default, shadowOf(confirm.getBackground()).getCreatedFromResId());
            click(confirm);
            waitFor("31 days", () -> sent(path).size() > requests);
            assertEquals(View.GONE, screen.findViewById(R.id.date_select_ll).getVisibility());
            assertEquals(DateUtil.formatDaysAgo(30, "yyyy.MM.dd") + "-" + DateUtil.formatNow("yyyy.MM.dd"), text(screen, R.id.poster_date_tv));
            // Both the shown range and the sent start_day/end_day run from 30 days ago to today.
            assertEquals(Arrays.asList(DateUtil.daysAgo(30), DateUtil.today()),
                    Arrays.asList(last(path).queryParameter("start_day"), last(path).queryParameter("end_day")));
        }
    }

    @Test
    public void pagesOf20StopAtTheShortPageAndRefreshStartsOver() {
        login(MOBILE, PASSWORD);
        Activity[] screens = ordersAndIncome(userTab().get());
        for (int i = 0; i < 2; i++) {
            Activity screen = screens[i];
            String path = paths[i];
            RecyclerView rows = screen.findViewById(R.id.order_rv);
            // lastMonth leaves two requests sent: the default week and the 30-day range.
            lastMonth(screen, path);
            idle(300);
            assertEquals(20, rows.getAdapter().getItemCount());
            int pages = 1;
            // Loading continues while the rows exactly fill the pages so far. For example, 60 rows
            // after 3 pages loops again; if page 4 brings 7 rows, 67 is not 80 and the loop stops.
            while (rows.getAdapter().getItemCount() == 20 * pages) {
                rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
                // next is a fresh local because the lambda needs an effectively final value.
                int next = ++pages;
                waitFor("page " + next, () -> sent(path).size() == next + 1);
                idle(300);
            }
            // One request for the default week plus one per page of the 30-day range.
            int requests = pages + 1;
            // More than two pages means the range must hold more than 40 rows for this test to
            // mean anything.
            assertTrue(pages > 2);
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            idle(300);
            int total = rows.getAdapter().getItemCount();
            // Scrolling to the end after the short page must send nothing more.
            assertEquals("no request after the short page", requests, sent(path).size());
            assertEquals(String.valueOf(pages), last(path).queryParameter("page"));
            // Only the order list (i == 0) shows a total, and it must equal the number of rows
            // loaded.
            if (i == 0) assertEquals(text(screen, R.id.order_total_num_tv), String.valueOf(total));

            // The list is scrolled to the top before the pull-down.
            rows.scrollToPosition(0);
            idle(300);
            pullDown(screen.findViewById(R.id.refresh_srl));
            waitFor("refreshed", () -> sent(path).size() == requests + 1);
            idle(300);
            assertEquals("1", last(path).queryParameter("page"));
            // The refresh asks page 1 and drops back to a single page of 20 rows.
            assertEquals(20, rows.getAdapter().getItemCount());
        }
    }

    /** Picks a start 30 days back on the screen's date wheel and waits for that range's first page. */
    private static void lastMonth(Activity screen, String path) {
        // Index 335 is 30 days back, so the range is 31 days up to today. The wait for exactly two
        // requests assumes only the default-week request came before.
        click(screen, R.id.poster_date_ll);
        ((WheelView) screen.findViewById(R.id.start_time_wv)).setSeletion(335);
        click(screen, R.id.date_confirm_tv);
        waitFor("first page", () -> sent(path).size() == 2);
    }

    /** After a failed refresh a scroll to the end asks page 1 again; a page answered after a new filter is dropped. */
    @Test
    public void aFailedRefreshAsksPage1AgainAndALatePageIsDropped() {
        login(MOBILE, PASSWORD);
        Activity[] screens = ordersAndIncome(userTab().get());
        // The source view id of a row differs between the two screens, so it is chosen by the same
        // index.
        int[] from = {R.id.order_from_tv, R.id.income_order_from_tv};
        for (int i = 0; i < 2; i++) {
            Activity screen = screens[i];
            String path = paths[i];
            RecyclerView rows = screen.findViewById(R.id.order_rv);
            lastMonth(screen, path);
            server.missing.add(path);
            pullDown(screen.findViewById(R.id.refresh_srl));
            // The third request is the refresh made while the path is in server.missing.
            waitFor("failed refresh", () -> sent(path).size() == 3);
            server.missing.remove(path);
            // Row 19 is the last row of the first page. Because the refresh failed, the fourth
            // request must ask page 1 again rather than page 2.
            rows.scrollToPosition(19);
            waitFor("asked again", () -> sent(path).size() >= 4);
            assertEquals("1", sent(path).get(3).queryParameter("page"));
            waitFor("page 2", () -> sent(path).size() == 5);

            CountDownLatch late = new CountDownLatch(1);
            server.held.put(path, late);
            // Row 39 ends page 2, so this scroll asks page 3, whose reply is held by the latch.
            rows.scrollToPosition(39);
            waitFor("page 3 asked", () -> !server.held.containsKey(path));
            // The list is scrolled back to the top before a new source filter is applied while
            // page 3 is still held.
            rows.scrollToPosition(0);
            click(screen, R.id.order_filter_iv);
            tap(screen.findViewById(R.id.order_from_rv), R.id.order_tag_tv, "邀请奖励");
            click(screen, R.id.filter_confirm_tv);
            waitFor("invite rewards", () -> sent(path).size() == 6);
            late.countDown();
            waitFor("late page 3", () -> sent(path).size() == 7);
            // Only invite-reward rows remain, so the released page 3, which belongs to the old
            // filter, was not appended.
            assertEquals(new HashSet<>(Arrays.asList("邀请奖励")), new HashSet<>(column(rows, from[i])));
        }
    }

    @Test
    public void partnerSourceOnlyForLevel10() {
        // A different user from MOBILE.
        login("13900000000", PASSWORD);
        Activity[] screens = ordersAndIncome(userTab().get());
        // This user sees 6 source tags on the order list and 10 on the income record, against 8
        // income tags for MOBILE.
        assertEquals(Arrays.asList(6, 10), Arrays.asList(count(screens[0], R.id.order_from_rv), count(screens[1], R.id.order_from_rv)));
        Activity ir = screens[1];
        click(ir, R.id.order_filter_iv);
        tap(ir.findViewById(R.id.order_from_rv), R.id.order_tag_tv, "合伙人分成");
        click(ir, R.id.filter_confirm_tv);
        // Waits until a CashFlow/index request carries source=partner before reading rows.
        waitFor("partner share", () -> "partner".equals(last("CashFlow/index").queryParameter("source")));
        RecyclerView rows = ir.findViewById(R.id.order_rv);
        waitFor("rows", () -> rows.getAdapter().getItemCount() > 0);
        assertEquals(new HashSet<>(Arrays.asList("合伙人分成")), new HashSet<>(column(rows, R.id.income_order_from_tv)));
    }
}
