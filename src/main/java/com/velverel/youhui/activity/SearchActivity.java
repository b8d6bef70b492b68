/*
 * Runs a keyword goods search and shows the results in a two-column grid. While the input is empty
 * or focused, it shows saved-history and hot-keyword tags instead. runSearch clears the list,
 * records the keyword in history, restarts at page 1 and calls fetchGoods. fetchGoods posts the
 * current page and then advances the counter. Each reply is applied only if no newer search has
 * started since. Sort tabs, the coupon switch and tag clicks all restart the search through the
 * same path. Later pages load when the handler given to the adapter receives message 1, but only
 * if the last page was full and no request is pending.
 */
package com.velverel.youhui.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.velverel.youhui.R;
import com.velverel.youhui.adapter.GoodsAdapter;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.Goods;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.prefs.PrefKeys;
import com.velverel.youhui.util.PrefsUtil;
import com.velverel.youhui.widget.FlowLayout;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.search_input_et) EditText search_et;
    @BindView(R.id.search_with_coupon_sw) SwitchCompat search_with_coupon_sw;

    @BindView(R.id.search_tag_sv) ScrollView search_tag_sv;
    @BindView(R.id.search_history_ll) LinearLayout search_history_ll;
    @BindView(R.id.search_hot_ll) LinearLayout search_hot_ll;
    @BindView(R.id.search_history_fl) FlowLayout search_history_fl;
    @BindView(R.id.search_hot_fl) FlowLayout search_hot_fl;

    @BindView(R.id.search_goods_rl) RelativeLayout search_goods_rl;
    @BindView(R.id.goods_rv) RecyclerView search_goods_rv;
    @BindView(R.id.search_empty_ll) LinearLayout search_empty_ll;

    @BindView(R.id.sort_all_tv) TextView sort_all_tv;
    @BindView(R.id.sort_sales_tv) TextView sort_sales_tv;
    @BindView(R.id.sort_price_tv) TextView sort_price_tv;
    @BindView(R.id.sort_commission_tv) TextView sort_commission_tv;
    @BindView(R.id.sort_commission_rl) RelativeLayout sort_commission_rl;
    @BindView(R.id.sort_all_v) View sort_all_v;
    @BindView(R.id.sort_sales_v) View sort_sales_v;
    @BindView(R.id.sort_price_v) View sort_price_v;
    @BindView(R.id.sort_commission_v) View sort_commission_v;
    @BindView(R.id.sort_price_up_iv) ImageView sort_price_up_iv;
    @BindView(R.id.sort_price_down_iv) ImageView sort_price_down_iv;
    @BindView(R.id.sort_commission_up_iv) ImageView sort_commission_up_iv;
    @BindView(R.id.sort_commission_down_iv) ImageView sort_commission_down_iv;

    /**
     * Selected sort tabs are drawn in wholeColor and all others in grayColor; both are read from
     * resources once in init.
     */
    private int wholeColor, grayColor;
    private GoodsAdapter goodsAdapter;
    /**
     * One shared params object is passed to addView for every history and hot tag, so changing it
     * changes the spacing of all tags.
     */
    private ViewGroup.MarginLayoutParams tagLayoutParams;

    /**
     * These codes are sent as the sort argument of the search call. They are final fields set from
     * literals, which makes them constants, and that is required for them to work as case labels
     * in changeSort's switch.
     */
    private final String SORT_ALL = "0";
    private final String SORT_SALES = "6";
    private final String SORT_PRICE_UP = "3";
    private final String SORT_PRICE_DOWN = "4";
    private final String SORT_COMMISSION_UP = "1";
    private final String SORT_COMMISSION_DOWN = "2";

    private ArrayList<Goods> goodsList = new ArrayList<>();
    /**
     * A reply with exactly this many items means another page may exist, which sets hasNext.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Next page number to request; fetchGoods sends it and then increments it, so while the first
     * page's reply is handled it already reads 2.
     */
    private int page = 1;
    /**
     * Set from the size of the last reply; together with loading it gates the handler's next-page
     * fetch.
     */
    private boolean hasNext = true;
    /**
     * True from the moment a request is sent until its current-query reply or error arrives; it
     * stops overlapping page requests.
     */
    private boolean loading = false;
    // runSearch starts a new query; a reply to a request of an older one is dropped.
    private int query = 0;
    private String sortType = SORT_ALL;
    /**
     * Passed to GoodsAdapter; messages sent to it drive paging.
     */
    private final SearchHandler handler = new SearchHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        // The commission tab is hidden when there is no token, or when the stored user level is
        // "0"; otherwise it is shown.
        sort_commission_rl.setVisibility(TextUtils.isEmpty(getToken()) || (!TextUtils.isEmpty(getToken()) && "0".equals(AppPrefs.getUserInfo().getLevel())) ? View.GONE : View.VISIBLE);

        wholeColor = getResources().getColor(R.color.wholeColor);
        grayColor = getResources().getColor(R.color.t666666);

        initTagMargins();

        // Two columns per row.
        search_goods_rv.setLayoutManager(new GridLayoutManager(this, 2));
        goodsAdapter = new GoodsAdapter(this, goodsList, handler);
        search_goods_rv.setAdapter(goodsAdapter);

        // Filling the history also makes the tag area visible, through refreshHistoryView and
        // showSearchTags.
        refreshHistoryView();/*历史搜索*/
        ArrayList<String> hots = getInitInfo().getHot_search_keyword();
        if (hots != null) {
            for (int i = 0; i < hots.size(); i++) {
                addHotTag(hots.get(i));
            } /*搜索热词*/
        }

        bindListeners();

        // A non-empty "key" extra fills the input, puts the cursor at its end and searches at
        // once.
        String key = getIntent().getStringExtra("key");
        if (!TextUtils.isEmpty(key)) {
            search_et.setText(key);
            search_et.setSelection(search_et.getText().toString().length());
            startSearch();
        }
    }

    private void bindListeners() {
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the input, by typing or by the clear button, switches back from results
                // to the tag area.
                if (TextUtils.isEmpty(s)) {
                    showSearchTags();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSearchTags();
                } else {
                    // Losing focus hides the tags but does not bring back the results panel.
                    search_tag_sv.setVisibility(View.GONE);
                }
            }
        });

        search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchTags();
            }
        });

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search action with blank or whitespace-only text does nothing, but it is
                    // still reported as handled.
                    if (!TextUtils.isEmpty(search_et.getText().toString().trim())) {
                        startSearch();
                    }
                    return true;
                }
                return false;
            }
        });

        search_goods_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll of the results hides the soft keyboard.
                hideKeyboard();
            }
        });

        search_with_coupon_sw.setOnCheckedChangeListener(couponCheckListener);
    }

    /**
     * Kept as a field so runSearch can detach it and attach it again around a programmatic
     * setChecked.
     */
    private CompoundButton.OnCheckedChangeListener couponCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A toggle keeps the current sort and restarts at page 1, with the coupon flag read
            // fresh when the request is built.
            startSearch();
        }
    };

    private void showSearchTags() {
        search_tag_sv.setVisibility(View.VISIBLE);
        search_goods_rl.setVisibility(View.GONE);
        search_empty_ll.setVisibility(View.GONE);
    }

    /**
     * Besides setting the page, this also clears hasNext and loading, which runSearch alone does
     * not touch.
     */
    private void resetPaging() {
        page = 1;
        hasNext = true;
        loading = false;
    }

    @OnClick(R.id.search_back_iv)
    public void back() {
        finish();
    }

    @OnClick(R.id.search_tv)
    public void search() {
        startSearch();
    }

    @OnClick(R.id.search_input_clear_iv)
    public void clearInput() {
        search_et.setText("");
    }

    @OnClick(R.id.search_tag_sv)
    public void clickSpace() {
        hideKeyboard();
    }

    @OnClick(R.id.search_history_clear_iv)
    public void clearHistory() {
        // Storing null makes loadHistory return an empty list afterwards.
        PrefsUtil.putObject(SearchActivity.this, PrefKeys.PREF_NAME, "SP_SEARCH_HISTORY", null);
        search_history_fl.removeAllViews();
        search_history_ll.setVisibility(View.GONE);
    }

    @OnClick(R.id.sort_all_rl)
    public void sortOfAll() {
        changeSort(SORT_ALL);
    }

    @OnClick(R.id.sort_sales_rl)
    public void sortOfSales() {
        changeSort(SORT_SALES);
    }

    @OnClick(R.id.sort_price_rl)
    public void sortOfPrice() {
        // Pressing price from any other sort starts ascending; each further press swaps ascending
        // and descending.
        if (sortType.equals(SORT_PRICE_UP)) {
            changeSort(SORT_PRICE_DOWN);
        } else {
            changeSort(SORT_PRICE_UP);
        }
    }

    @OnClick(R.id.sort_commission_rl)
    public void sortOfCommission() {
        // Commission starts descending on the first press, then swaps on each further press.
        if (sortType.equals(SORT_COMMISSION_DOWN)) {
            changeSort(SORT_COMMISSION_UP);
        } else {
            changeSort(SORT_COMMISSION_DOWN);
        }
    }

    private void updateSortPriceIcons() {
        // mutate() gives these views their own drawable state, so the color filters do not tint
        // other users of the same drawable.
        Drawable up = sort_price_up_iv.getDrawable().mutate(), down = sort_price_down_iv.getDrawable().mutate();
        if (sortType.equals(SORT_PRICE_UP)) {
            up.setColorFilter(getResources().getColor(R.color.wholeColor), android.graphics.PorterDuff.Mode.SRC_ATOP);
            down.setColorFilter(getResources().getColor(R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else if (sortType.equals(SORT_PRICE_DOWN)) {
            up.setColorFilter(getResources().getColor(R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            down.setColorFilter(getResources().getColor(R.color.wholeColor), android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            up.setColorFilter(getResources().getColor(R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            down.setColorFilter(getResources().getColor(R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void updateSortCommissionIcons() {
        Drawable up = sort_commission_up_iv.getDrawable().mutate(), down = sort_commission_down_iv.getDrawable().mutate();
        if (sortType.equals(SORT_COMMISSION_UP)) {
            up.setColorFilter(getResources().getColor(R.color.wholeColor), android.graphics.PorterDuff.Mode.SRC_ATOP);
            down.setColorFilter(getResources().getColor(R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else if (sortType.equals(SORT_COMMISSION_DOWN)) {
            up.setColorFilter(getResources().getColor(R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            down.setColorFilter(getResources().getColor(R.color.wholeColor), android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            up.setColorFilter(getResources().getColor(R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            down.setColorFilter(getResources().getColor(R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Every tab is greyed and its underline hidden first, then the switch highlights only the tab
     * that matches. A value that matches no constant, such as the "" sent by tag clicks, falls to
     * default. That highlights "All", but the "" itself is what gets sent as the sort argument.
     */
    private void changeSort(String sortType) {
        this.sortType = sortType;

        sort_all_tv.setTextColor(grayColor);
        sort_sales_tv.setTextColor(grayColor);
        sort_price_tv.setTextColor(grayColor);
        sort_commission_tv.setTextColor(grayColor);

        sort_all_v.setVisibility(View.INVISIBLE);
        sort_sales_v.setVisibility(View.INVISIBLE);
        sort_price_v.setVisibility(View.INVISIBLE);
        sort_commission_v.setVisibility(View.INVISIBLE);

        updateSortPriceIcons();
        updateSortCommissionIcons();

        // The parameter shadows the field, but both now hold the same value.
        switch (sortType) {
            case SORT_SALES:
                sort_sales_tv.setTextColor(wholeColor);
                sort_sales_v.setVisibility(View.VISIBLE);
                break;
            case SORT_PRICE_UP:
            case SORT_PRICE_DOWN:
                sort_price_tv.setTextColor(wholeColor);
                sort_price_v.setVisibility(View.VISIBLE);
                break;
            case SORT_COMMISSION_UP:
            case SORT_COMMISSION_DOWN:
                sort_commission_tv.setTextColor(wholeColor);
                sort_commission_v.setVisibility(View.VISIBLE);
                break;
            default:
                sort_all_tv.setTextColor(wholeColor);
                sort_all_v.setVisibility(View.VISIBLE);
                break;
        }

        // Paging flags are reset before the search so that the handler cannot fetch a stale next
        // page.
        resetPaging();
        startSearch();
    }

    private void startSearch() {
        runSearch(false);
    }

    /**
     * With an empty input the keyboard is only hidden. When forceShowCouponOnly is true and the
     * switch is off, the switch is turned on with its listener detached, so the change does not
     * start a second search.
     */
    private void runSearch(boolean forceShowCouponOnly) {
        if (!TextUtils.isEmpty(search_et.getText())) {
            if (forceShowCouponOnly && !search_with_coupon_sw.isChecked()) {
                search_with_coupon_sw.setOnCheckedChangeListener(null);
                search_with_coupon_sw.setChecked(true);
                search_with_coupon_sw.setOnCheckedChangeListener(couponCheckListener);
            }

            // Bumping the counter makes fetchGoods callbacks from earlier searches ignore their
            // replies.
            query++;
            goodsList.clear();
            goodsAdapter.resetLoadCount(goodsList);

            // saveHistory redraws the history through showSearchTags, which hides the results. The
            // visibility calls after it undo that, so they must stay after this call.
            saveHistory(search_et.getText().toString());
            page = 1;
            search_tag_sv.setVisibility(View.GONE);
            search_goods_rl.setVisibility(View.VISIBLE);
            fetchGoods();
        }
        hideKeyboard();
    }

    private void initTagMargins() {
        // Margins and the tag padding below are raw pixels, not dp.
        tagLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagLayoutParams.leftMargin = 20;
        tagLayoutParams.rightMargin = 10;
        tagLayoutParams.topMargin = 20;
        tagLayoutParams.bottomMargin = 10;
    }

    private void addHistoryTag(final String keyword) {
        search_history_fl.addView(createTagView(keyword), tagLayoutParams);
    }

    private void addHotTag(final String keyword) {
        search_hot_fl.addView(createTagView(keyword), tagLayoutParams);
    }

    private TextView createTagView(final String keyword) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(35, 18, 35, 18);
        textView.setBackgroundResource(R.drawable.shape_bg_f2_radius99);
        textView.setText(keyword);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag text is non-empty, so the text watcher does not switch back to the tags.
                // changeSort("") then resets paging and runs the search.
                search_et.setText(keyword);
                search_et.setSelection(keyword.length());
                changeSort("");
            }
        });
        return textView;
    }

    private void fetchGoods() {
        // Set before the request so that the handler ignores scroll-triggered load messages while
        // this page is pending.
        loading = true;

        // The query number and the keyword are captured when the request is sent. A reply is
        // compared against the query number at that point, so a reply to an older search is
        // discarded.
        final int sentQuery = query;
        final String keyword = search_et.getText().toString();
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (sentQuery == query) handleResponse((ApiResponse<ArrayList<Goods>>) result);
            }

            public void handleResponse(ApiResponse<ArrayList<Goods>> result) {
                search_empty_ll.setVisibility(View.GONE);
                search_tag_sv.setVisibility(View.GONE);
                search_goods_rl.setVisibility(View.VISIBLE);
                loading = false;
                // A full page of 20 leaves hasNext true; 13 items or null data sets it false, and
                // further pages stop.
                hasNext = result.getData() != null && result.getData().size() == PAGE_SIZE;
                if (result.getData() == null || result.getData().size() == 0) {
                    // page was already incremented when the request was sent, so 2 marks the first
                    // page's reply. An empty later page leaves the current list as it is.
                    if (2 == page) {
                        search_empty_ll.setVisibility(View.VISIBLE);
                    }
                } else {
                    goodsList.addAll(result.getData());
                    goodsAdapter.resetLoadCount(goodsList);
                }
            }

            @Override
            public void onError(String errorMsg, Throwable throwable) {
                if (sentQuery != query) return;
                loading = false;
                search_tag_sv.setVisibility(View.GONE);
                // On error the results panel stays visible; the empty view appears only when the
                // failed request was for the first page.
                if (2 == page) {
                    search_empty_ll.setVisibility(View.VISIBLE);
                }
            }
        }, new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType(), null, page < 2).searchGoodsByKeyword(keyword, sortType, search_with_coupon_sw.isChecked() ? "1" : "0", String.valueOf(page++));
    }

    private void refreshHistoryView() {
        ArrayList<String> historyList = loadHistory();
        showSearchTags();
        search_history_fl.removeAllViews();
        // The history block is hidden entirely when nothing is stored.
        search_history_ll.setVisibility(historyList.size() > 0 ? View.VISIBLE : View.GONE);
        // At most the 20 newest keywords are shown; the stored list itself is not trimmed.
        int size = historyList.size() < 20 ? historyList.size() : 20;
        for (int i = 0; i < size; i++) {
            addHistoryTag(historyList.get(i));
        }
    }

    private void saveHistory(String keyword) {
        ArrayList<String> historyList = loadHistory();
        // An existing entry is removed so that repeating a keyword moves it to the front instead
        // of listing it twice.
        if (historyList.contains(keyword)) {
            historyList.remove(keyword);
        }
        try {
            String text;
            // URL-encoding shows a newline as %0A. Replacing that with "+" and decoding turns each
            // newline into a space, so "a\nb" becomes "a%0Ab", then "a+b", then "a b".
            text = URLEncoder.encode(keyword, "utf-8");
            if (text.contains("%0A")) { // 含换行符时替换为空格
                historyList.remove(keyword);
                keyword = URLDecoder.decode(text.replaceAll("%0A", "+"), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Newest first, which is also the order refreshHistoryView draws.
        historyList.add(0, keyword);

        PrefsUtil.putObject(SearchActivity.this, PrefKeys.PREF_NAME, "SP_SEARCH_HISTORY", historyList);
        refreshHistoryView();
    }

    private ArrayList<String> loadHistory() {
        Object object = PrefsUtil.getObject(SearchActivity.this, PrefKeys.PREF_NAME, "SP_SEARCH_HISTORY");
        if (object == null) {
            return new ArrayList<>();
        } else {
            // The stored object is assumed to be the list of strings that saveHistory wrote.
            return (ArrayList<String>) object;
        }
    }

    /**
     * Being static and holding only a weak reference, the handler's pending messages do not keep a
     * finished activity alive; once the activity is gone, messages are dropped.
     */
    private static class SearchHandler extends Handler {
        private final WeakReference<SearchActivity> activityRef;

        public SearchHandler(SearchActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchActivity activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                case 1: // load next page
                    // The next page loads only when the last reply was a full page and no request
                    // is pending, so repeated scroll messages cause at most one fetch.
                    if (activity.hasNext && !activity.loading) {
                        activity.fetchGoods();
                    }
                    break;
                default:
            }
        }
    }

}
