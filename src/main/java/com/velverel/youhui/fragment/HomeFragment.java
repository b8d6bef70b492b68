/*
 * Builds the home screen as a ViewPager. Page 0 is a recommended feed: a header with banners, an
 * advert list and three shortcuts, above a goods list. Each further page is a sortable goods grid
 * for one category read from the saved category JSON. Selecting a page, a tab or a category moves
 * the pager, and onPageSelected switches the shared cateId, pageNo and goodsAdapter to that page,
 * saving and restoring per-category page numbers in pageStates. More pages load when message 1
 * reaches the weak-referenced handler; each request captures its list, page and a generation
 * number from queries, so answers for a list restarted since are dropped and failed pages are
 * handed back. Login and logout broadcasts rebuild the pager and reload the home data.
 */
package com.velverel.youhui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.squareup.picasso.Picasso;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.BaseActivity;
import com.velverel.youhui.activity.GoodsActivity;
import com.velverel.youhui.activity.GoodsDetailsActivity;
import com.velverel.youhui.activity.LoginActivity;
import com.velverel.youhui.activity.SearchActivity;
import com.velverel.youhui.activity.SpecialGoodsActivity;
import com.velverel.youhui.activity.WebViewActivity;
import com.velverel.youhui.adapter.BannerImageAdapter;
import com.velverel.youhui.adapter.CategoryHorizontalAdapter;
import com.velverel.youhui.adapter.CategoryVerticalAdapter;
import com.velverel.youhui.adapter.GoodsAdapter;
import com.velverel.youhui.adapter.GoodsWithHeaderAdapter;
import com.velverel.youhui.adapter.ViewPagerAdapter;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.listener.ItemCallback;
import com.velverel.youhui.model.Advert;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.Category;
import com.velverel.youhui.model.Goods;
import com.velverel.youhui.model.GoodsPlaceholder;
import com.velverel.youhui.model.HomeData;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.util.Logger;
import com.velverel.youhui.widget.BannerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends BaseFragment {

    /**
     * Set in onAttach and used as the Context for every inflater, adapter, intent and broadcast
     * registration below, so initView relies on attach having run first.
     */
    private Activity activity;
    @BindView(R.id.top_rl)
    RelativeLayout top_rl;
    @BindView(R.id.home_choice_tv)
    TextView home_choice_tv;
    @BindView(R.id.home_choice_v)
    View home_choice_v;
    @BindView(R.id.home_category_rv)
    RecyclerView home_category_rv;
    @BindView(R.id.home_category_rl)
    RelativeLayout home_category_rl;
    @BindView(R.id.home_vp)
    ViewPager home_vp;
    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;//刷新控件
    //tab选择集合
    private ArrayList<Category> categories;
    private CategoryHorizontalAdapter categoryAdapter;
    private LinearLayoutManager categoryLayoutManager;
    //首页
    private View homeView;
    /**
     * Built once in initHome; the pager rebuild after a login or logout reuses homeView and this
     * header rather than inflating them again.
     */
    private View headerView;
    private ViewFlipper notice_vf;
    private BannerView bannerView;
    private BannerImageAdapter bannerAdapter;
    private ImageView netErrorIv;
    private RecyclerView homeRv;
    private GoodsWithHeaderAdapter homeAdapter;
    /**
     * Home feed items; replaced by each index load in handleHomeResponse and extended by each
     * recommend page in handleGoodsResponse.
     */
    private ArrayList<Goods> goodsList;
    /**
     * Key used in cateId, queries and pageStates for the home page; an empty cateId is treated the
     * same way, and any other value means a category page.
     */
    private final String choiceId = "choice";
    /**
     * Next page to request for the selected list. The load methods post-increment it when sending,
     * so right after a send it already names the following page.
     */
    private int pageNo = 1;//页码
    /**
     * Set when a page request is sent and cleared by its answer or error; the handler and
     * onLoadMore start nothing while it is true. It is one flag for all lists, not one per page.
     */
    private boolean loading = false;//加载中...
    /**
     * True while the last answered page held exactly 20 items; a shorter page stops the handler
     * from asking for more until a refresh or page change resets it.
     */
    private boolean hasNext = true;//是否有下一页
    /**
     * Raised for a list, under its cateId, when it restarts from page 1 (pull to refresh, a new
     * sort). Answers to that list's requests made before it are dropped; other lists keep theirs.
     */
    private final HashMap<String, Integer> queries = new HashMap<>();
    //商品列表
    private String cateId = "";//当前所选的分类ID
    /**
     * Sort code sent with category requests: 0 for all, 6 for sales, 3 and 4 for the two price
     * orders, 2 and 1 for the two commission orders, as chosen by the sort bar. Reset to 0 on
     * every page change.
     */
    private String sortType = "0";//排序规则，价格等字段
    /**
     * Maps a cateId to the pageNo it had when the user left that page; created empty each time
     * setupCategoryPager runs.
     */
    private HashMap<String, Integer> pageStates;//缓存各分类的页码
    /**
     * Points at the adapter of the category page last selected; stays null until a category page
     * is first selected.
     */
    private GoodsAdapter goodsAdapter;//商品列表
    /**
     * Built on first open and reused for later opens.
     */
    private AlertDialog categoryDialog;//分类弹窗
    //handler处理
    private final HomeHandler handler = new HomeHandler(HomeFragment.this);//Handler，防止内存泄漏

    /**
     * 重新赋值该界面的Activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Must come first: every bound field used below is filled by this call.
        ButterKnife.bind(this, view);
        //注册通知广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        intentFilter.addAction("user_exit");
        // Unregistered in onDestroy through the same activity-based manager.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);

        //初始化首页的轮播和活动
        initHome();

        //排版分类
        categories = new Gson().fromJson(AppPrefs.getCategoryJson(), new TypeToken<ArrayList<Category>>() {
        }.getType());
        Logger.error("SharedPreferenceData.getCategory() == " + AppPrefs.getCategoryJson());

        //关于选择的分类的排版
        categoryAdapter = new CategoryHorizontalAdapter(activity, categories, categoryClickListener);
        // Kept in a field because scrollCategoryTab needs findFirstVisibleItemPosition from it.
        categoryLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        home_category_rv.setLayoutManager(categoryLayoutManager);
        home_category_rv.setAdapter(categoryAdapter);

        //下拉刷新
        refresh_srl.setEnableLoadMore(false);
        // Load more is switched off just above, so further pages come through the handler's
        // message 1; this listener's active path is onRefresh.
        refresh_srl.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                //假如不再加载中就继续加载其他的
                if (!loading) {
                    loadGoodsPage();
                } else {//否则结束刷新
                    refresh_srl.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                // Restarting at page 1: raising the generation for cateId makes any answer still
                // in flight for this list be ignored, and loading is cleared so a request that
                // will be ignored does not block the new one.
                pageNo = 1;
                hasNext = true;
                queries.put(cateId, queryOf(cateId) + 1);
                loading = false;
                // A category page is emptied and refilled from page 1 with the current sortType;
                // the home page reloads the whole index instead, whose answer replaces goodsList.
                if (!TextUtils.isEmpty(cateId) && !cateId.equals(choiceId)) {
                    if (goodsAdapter != null)
                        goodsAdapter.clearGoods();
                    loadGoodsPage();
                } else {
                    loadHomeData();
                }
            }
        });

        // Runs after initHome because it places homeView as pager page 0; it also sets cateId to
        // the home key.
        setupCategoryPager(categories);

        ArrayList<GoodsPlaceholder> goods = new ArrayList<>();
        goods.add(new GoodsPlaceholder());
        goods.add(new GoodsPlaceholder());
        goods.add(new GoodsPlaceholder());
        goods.add(new GoodsPlaceholder());

        // First fill of page 0; if it fails, netErrorIv is shown because goodsList is still empty.
        loadHomeData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home;
    }

    //界面控件点击事件
    @OnClick(R.id.search_content)
    public void search() {
        startActivity(new Intent(activity, SearchActivity.class));
    }

    @OnClick(R.id.home_choice_tv)
    public void selectChoice() {
        // Page 0 is the home feed; onPageSelected then restyles this tab as active.
        home_vp.setCurrentItem(0);
    }

    @OnClick(R.id.net_error_iv)
    public void refreshPage() {
        // Retries the index request; a successful answer hides the error image again in
        // handleHomeResponse.
        loadHomeData();
    }


    //Home
    private void initHome() {
        // The header is inflated first because the home adapter is handed headerView when it is
        // built.
        initHeader();

        homeView = LayoutInflater.from(activity).inflate(R.layout.view_home, null);
        homeRv = (RecyclerView) homeView.findViewById(R.id.home_rv);
        goodsList = new ArrayList<>();
        // The handler passed here is the one whose message 1 loads the next recommend page.
        homeAdapter = new GoodsWithHeaderAdapter(activity, headerView, goodsList, handler);
        homeRv.setLayoutManager(new LinearLayoutManager(activity));
        homeRv.setAdapter(homeAdapter);
    }

    private void initHeader() {
        headerView = LayoutInflater.from(activity).inflate(R.layout.view_home_header, null);
        bannerView = (BannerView) headerView.findViewById(R.id.home_banner_bv);
        RecyclerView banner2Rv = (RecyclerView) headerView.findViewById(R.id.home_banner_2_rv);
        notice_vf = (ViewFlipper) headerView.findViewById(R.id.notice_vf);
        netErrorIv = (ImageView) headerView.findViewById(R.id.net_error_iv);
        netErrorIv.setOnClickListener(v -> refreshPage()); // the binder reaches only frag_home's net_error_iv

        //广告
        banner2Rv.setLayoutManager(new LinearLayoutManager(activity));
        // Starts with no data; handleHomeResponse fills it only while it is still empty, so later
        // refreshes keep the first advert list.
        bannerAdapter = new BannerImageAdapter(activity, null, bannerClickListener);
        banner2Rv.setAdapter(bannerAdapter);

        //活动
        headerView.findViewById(R.id.home_active_1_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each shortcut opens the special goods screen with a fixed type key and a fixed
                // title as string extras.
                openSpecialGoods("nine_nine", "9\u57579\u5305\u90ae");
            }
        });

        headerView.findViewById(R.id.home_active_2_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSpecialGoods("large_coupon", "\u5927\u989d\u5238\u4e13\u533a");
            }
        });

        headerView.findViewById(R.id.home_active_3_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSpecialGoods("sale_list", "\u6392\u884c\u699c");
            }
        });
    }

    private void openSpecialGoods(String type, String title) {
        Intent intent = new Intent(activity, SpecialGoodsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    //ViewPager和分类
    private void setupCategoryPager(final ArrayList<Category> categoryList) {
        //当前选护的是首页
        cateId = choiceId;
        //用于缓存分类的页数
        pageStates = new HashMap<>();

        // Page index 0 is homeView and index i + 1 is the page for categoryList element i;
        // onPageSelected and categoryClickListener both rely on this offset of one.
        final ArrayList<View> pageViews = new ArrayList<>();//用于缓存Goodslist页面数据

        //首页的界面数据
        pageViews.add(homeView);

        //分类填充
        for (int i = 0; i < categoryList.size(); i++) {
            // Each page carries its own GoodsAdapter in its tag, read back when the page is
            // selected.
            pageViews.add(createGoodsPage());
        }

        // New page views under a new adapter, so after a rebuild every category page starts empty
        // and is filled again when first selected.
        home_vp.setAdapter(new ViewPagerAdapter(pageViews));
        home_vp.clearOnPageChangeListeners(); // rebuilt on login/logout: drop the old listener
        home_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // hasNext is shared, so it is reset to let the new page ask for more. The old
                // cateId's pageNo is saved before cateId changes, then the new page's saved number
                // is restored: leaving category A at pageNo 3 stores A as 3, and returning later
                // sets pageNo back to 3 instead of 1.
                sortType = "0";//默认排序规则
                hasNext = true;
                pageStates.put(cateId, pageNo);//缓存当前页数。当自动加载数据时使用，没有缓存则默认为1

                if (position > 0) {
                    // goodsAdapter now points at the selected page's adapter. applySortType and
                    // loadCategoryGoods use whatever it holds.
                    goodsAdapter = (GoodsAdapter) pageViews.get(position).getTag();
                    // categoryList index is position minus 1 because page 0 is the home feed; on
                    // page 0 the tab list is given -1 below.
                    cateId = categoryList.get(position - 1).getCate_id();
                } else {
                    cateId = choiceId;
                }

                //假如该cateId的缓存页数不为空
                pageNo = pageStates.get(cateId) == null ? 1 : pageStates.get(cateId);

                //处理分类商品的排版
                categoryAdapter.setSelection(position - 1);//当前选择的城分类商品tab

                // The home tab is styled active, with its underline shown, only on page 0.
                if (position > 0) {
                    home_choice_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_normal));
                    home_choice_tv.setTextColor(getResources().getColor(R.color.txt_color_normal));
                    home_choice_v.setVisibility(View.GONE);
                } else {
                    home_choice_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_medium));
                    home_choice_tv.setTextColor(getResources().getColor(R.color.wholeColor));
                    home_choice_v.setVisibility(View.VISIBLE);
                }

                scrollCategoryTab(position, categoryList.size());

                // Home is never loaded from here, and a category page that already has items keeps
                // them; only an empty category page requests, starting from the restored pageNo.
                if (position == 0 || goodsAdapter.getItemCount() != 0)
                    return;

                //加载更多的
                loadGoodsPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    //Home  Goodslist  pageviews creattions
    private View createGoodsPage() {
        // Builds one category page: a sort bar over a two-column grid. The sort clicks read the
        // shared sortType, so repeated taps on price or commission flip between that field's two
        // codes.
        final View goodsPage = LayoutInflater.from(activity).inflate(R.layout.view_home_goods, null);
        //排版
        RecyclerView goodsRv = (RecyclerView) goodsPage.findViewById(R.id.goods_rv);

        final ImageView priceUpIv = (ImageView) goodsPage.findViewById(R.id.sort_price_up_iv);
        final ImageView priceDownIv = (ImageView) goodsPage.findViewById(R.id.sort_price_down_iv);
        final ImageView commissionUpIv = (ImageView) goodsPage.findViewById(R.id.sort_commission_up_iv);
        final ImageView commissionDownIv = (ImageView) goodsPage.findViewById(R.id.sort_commission_down_iv);

        RelativeLayout sort_commission_rl = (RelativeLayout) goodsPage.findViewById(R.id.sort_commission_rl);

        // Commission sorting is hidden when there is no token or the saved user's level is "0";
        // this is decided per page build, which happens again after each login or logout.
        boolean hideCommission = TextUtils.isEmpty(getToken()) || "0".equals(AppPrefs.getUserInfo().getLevel());
        int visibility = hideCommission ? View.GONE : View.VISIBLE;
        sort_commission_rl.setVisibility(visibility);

        goodsPage.findViewById(R.id.sort_all_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plain sorts grey both arrow pairs.
                updateSortArrows(priceUpIv, priceDownIv, -1);
                updateSortArrows(commissionUpIv, commissionDownIv, -1);
                applySortType(goodsPage, "0");
            }
        });

        goodsPage.findViewById(R.id.sort_sales_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateSortArrows(priceUpIv, priceDownIv, -1);
                updateSortArrows(commissionUpIv, commissionDownIv, -1);
                applySortType(goodsPage, "6");
            }
        });

        goodsPage.findViewById(R.id.sort_price_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateSortArrows(commissionUpIv, commissionDownIv, -1);
                // Worked from sortType 0: the first tap sends 3 and lights the up arrow, the
                // second sends 4 and lights the down arrow, a third sends 3 again.
                if ("3".equals(sortType)) {
                    applySortType(goodsPage, "4");
                    updateSortArrows(priceUpIv, priceDownIv, 0);
                } else {
                    applySortType(goodsPage, "3");
                    updateSortArrows(priceUpIv, priceDownIv, 1);
                }

            }
        });

        goodsPage.findViewById(R.id.sort_commission_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateSortArrows(priceUpIv, priceDownIv, -1);
                // Order differs from price: the first tap sends 2 and lights the down arrow, the
                // second sends 1 and lights the up arrow.
                if ("2".equals(sortType)) {
                    applySortType(goodsPage, "1");
                    updateSortArrows(commissionUpIv, commissionDownIv, 1);
                } else {
                    applySortType(goodsPage, "2");
                    updateSortArrows(commissionUpIv, commissionDownIv, 0);
                }
            }
        });

        // Two columns; the adapter starts with no data and is given the shared handler for paging.
        goodsRv.setLayoutManager(new GridLayoutManager(activity, 2));
        GoodsAdapter goodsAdapter = new GoodsAdapter(activity, null, handler);
        goodsRv.setAdapter(goodsAdapter);

        // The tag is how onPageSelected finds this page's adapter later.
        goodsPage.setTag(goodsAdapter);
        return goodsPage;
    }

    /**
     * Restyles the sort bar of the given page, then restarts the selected list under the new sort.
     */
    private void applySortType(View goodsPage, String type) {
        sortType = type;

        TextView sort_all_tv = (TextView) goodsPage.findViewById(R.id.sort_all_tv);
        View sort_all_v = goodsPage.findViewById(R.id.sort_all_v);
        TextView sort_sales_tv = (TextView) goodsPage.findViewById(R.id.sort_sales_tv);
        View sort_sales_v = goodsPage.findViewById(R.id.sort_sales_v);
        TextView sort_price_tv = (TextView) goodsPage.findViewById(R.id.sort_price_tv);
        View sort_price_v = goodsPage.findViewById(R.id.sort_price_v);
        TextView sort_commission_tv = (TextView) goodsPage.findViewById(R.id.sort_commission_tv);
        View sort_commission_v = goodsPage.findViewById(R.id.sort_commission_v);

        // Every label and underline is reset first, so exactly one label is highlighted for the
        // six known codes; an unknown code leaves all plain.
        sort_all_tv.setTextColor(getResources().getColor(R.color.txt_color_normal));
        sort_sales_tv.setTextColor(getResources().getColor(R.color.txt_color_normal));
        sort_price_tv.setTextColor(getResources().getColor(R.color.txt_color_normal));
        sort_commission_tv.setTextColor(getResources().getColor(R.color.txt_color_normal));

        sort_all_v.setVisibility(View.INVISIBLE);
        sort_sales_v.setVisibility(View.INVISIBLE);
        sort_price_v.setVisibility(View.INVISIBLE);
        sort_commission_v.setVisibility(View.INVISIBLE);

        switch (type) {
            case "0":
                sort_all_tv.setTextColor(getResources().getColor(R.color.wholeColor));
                sort_all_v.setVisibility(View.VISIBLE);
                break;
            case "6":
                sort_sales_tv.setTextColor(getResources().getColor(R.color.wholeColor));
                sort_sales_v.setVisibility(View.VISIBLE);
                break;
            case "3":
                sort_price_tv.setTextColor(getResources().getColor(R.color.wholeColor));
                sort_price_v.setVisibility(View.VISIBLE);
                break;
            case "4":
                sort_price_tv.setTextColor(getResources().getColor(R.color.wholeColor));
                sort_price_v.setVisibility(View.VISIBLE);
                break;
            case "2":
                sort_commission_tv.setTextColor(getResources().getColor(R.color.wholeColor));
                sort_commission_v.setVisibility(View.VISIBLE);
                break;
            case "1":
                sort_commission_tv.setTextColor(getResources().getColor(R.color.wholeColor));
                sort_commission_v.setVisibility(View.VISIBLE);
                break;
        }

        // The generation bump drops answers still due under the old sort, and goodsAdapter, the
        // selected page's adapter, is emptied before page 1 is asked for.
        queries.put(cateId, queryOf(cateId) + 1);
        goodsAdapter.clearGoods();
        pageNo = 1;
        loadGoodsPage();
    }

    /**
     * Worked for 10 categories: pager positions below 4 (10 / 2 - 1) jump the tab list to its
     * start, positions above 7 (10 - 10 / 3) jump to its end, and every position is then centred
     * below if its tab is attached.
     */
    private void scrollCategoryTab(int position, int totalCategory) {
        if (position < totalCategory / 2 - 1)
            home_category_rv.scrollToPosition(0);
        else if (position > totalCategory - totalCategory / 3)
            home_category_rv.scrollToPosition(totalCategory - 1);
        // The tab's adapter position is one less than the pager position. getChildAt takes an index
        // among attached children, so the first visible adapter position is subtracted. A tab that
        // is off screen gives null and is not scrolled.
        View targetView = home_category_rv.getChildAt(position - 1 - categoryLayoutManager.findFirstVisibleItemPosition());
        if (targetView != null) {
            Logger.error("onPageSelected1 == " + targetView.getX());
            Logger.error("onPageSelected1 == " + getScreenMetrics().widthPixels / 2);
            // Scroll distance is the tab's left edge minus half the screen width plus half the
            // tab's width: a tab at x 600 and 200 wide on a 1080 screen gives 600 - 540 + 100 =
            // 160 pixels to the right.
            float scroll = targetView.getX() - getScreenMetrics().widthPixels / 2;
            home_category_rv.smoothScrollBy((int) (scroll + targetView.getWidth() / 2), 0);
        }
    }

    /*
     * 轮播banner
     */
    private void showBanners(ArrayList<Advert> advertList) {
        // With no banner adverts the carousel is hidden; otherwise it gets a new factory and data
        // list and is started again on each home load.
        if (advertList == null || advertList.size() == 0) {
            bannerView.setVisibility(View.GONE);
            return;
        }

        bannerView.setVisibility(View.VISIBLE);
        bannerView.setViewFactory(new BannerViewFactory());
        bannerView.setDataList(advertList);
        bannerView.start();
    }

    /**
     * Makes one stretched image per advert, loaded by Picasso with the application context, and
     * routes taps to handleAdvertClick like the second advert list.
     */
    public class BannerViewFactory implements BannerView.ViewFactory<Advert> {
        @Override
        public View makeView(final Advert advert, int index, ViewGroup container) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            //加载图片
            Picasso.with(container.getContext().getApplicationContext())
                    .load(advert.getImg_url()).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAdvertClick(advert);
                }
            });
            return imageView;
        }
    }

    /**
     * Tab positions count categories from 0, so the pager page is position + 1; the dialog is
     * closed too if it is open.
     */
    private ItemCallback categoryClickListener = new ItemCallback() {
        @Override
        public void onItem(Object object, int position, String status) {
            //第0页为首页，分类页从1开始
            home_vp.setCurrentItem(position + 1);
            if (categoryDialog != null && categoryDialog.isShowing())
                categoryDialog.dismiss();
        }
    };

    /**
     * Used by the category dialog: opens GoodsActivity with the tapped item as a Category extra
     * instead of moving the pager.
     */
    private ItemCallback goodsClickListener = new ItemCallback() {
        @Override
        public void onItem(Object object, int position, String status) {
            Intent intent = new Intent(activity, GoodsActivity.class);
            intent.putExtra("data", (Category) object);
            startActivity(intent);
        }
    };

    /**
     * Used by the second advert list; handled the same way as a carousel tap.
     */
    private ItemCallback bannerClickListener = new ItemCallback() {
        @Override
        public void onItem(Object object, int position, String status) {
            Advert advert = (Advert) object;
            handleAdvertClick(advert);
        }
    };


    //显示分类弹窗
    @OnClick(R.id.home_category_iv)
    public void showCategoryDialog() {
        // Built once; its grid parses the saved category JSON again, apart from the categories
        // field.
        if (categoryDialog == null) {
            categoryDialog = new AlertDialog.Builder(activity, R.style.MyDialogStyle).create();

            View categoryView = LayoutInflater.from(activity).inflate(R.layout.dialog_home_category, null);
            RecyclerView categoryRv = (RecyclerView) categoryView.findViewById(R.id.home_category_vertical_rv);
            categoryRv.setLayoutManager(new GridLayoutManager(activity, 4));
            ArrayList<Category> categories = new Gson().fromJson(AppPrefs.getCategoryJson(), new TypeToken<ArrayList<Category>>() {
            }.getType());
            categoryRv.setAdapter(new CategoryVerticalAdapter(activity, categories, goodsClickListener));

            //关闭分类弹窗
            categoryView.findViewById(R.id.home_category_close_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    categoryDialog.dismiss();
                }
            });

            //空白处选择分类dialog消失
            categoryView.findViewById(R.id.home_category_vertical_v).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    categoryDialog.dismiss();
                }
            });

            categoryDialog.setView(categoryView);
        }

        //假如显示了那就隐藏
        if (categoryDialog.isShowing()) {
            categoryDialog.dismiss();
        } else {
            categoryDialog.show();
        }

        // Placement is applied after show on every call: at the top, padded by top_rl's height so
        // the title bar stays visible, and sized to fill the screen.
        Window window = categoryDialog.getWindow();
        window.setGravity(Gravity.TOP);

        Logger.error("top_rl.getY() == " + top_rl.getHeight());
        Logger.error("top_rl.getY()1 == " + home_category_rl.getY());
        window.getDecorView().setPadding(0, top_rl.getHeight(), 0, 0);  //顶部留出标题栏的高度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //设置宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }


    /*
     * 按当前所选的分类加载商品，首页则加载推荐商品
     */
    private void loadGoodsPage() {
        // Set before dispatch so a handler message arriving meanwhile starts no second request;
        // the request callbacks clear it.
        loading = true;
        if (!TextUtils.isEmpty(cateId) && !cateId.equals(choiceId))
            loadCategoryGoods();
        else
            loadRecommendGoods();
    }

    /*
     * 加载首页数据
     */
    private void loadHomeData() {
        ((BaseActivity) activity).getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                ApiResponse<HomeData> response = (ApiResponse<HomeData>) object;
                handleHomeResponse(response);
            }

            @Override
            public void onError(String message, Throwable cause) {
                Logger.error("onFailureonFailureonFailure");
                // The error image appears only when nothing is listed yet, so a failed refresh
                // leaves existing goods on screen.
                if (goodsList == null || goodsList.isEmpty()) {
                    netErrorIv.setVisibility(View.VISIBLE);
                }
            }
        }, new TypeToken<ApiResponse<HomeData>>() {
        }.getType(), refresh_srl, false).loadIndex(getToken());
    }

    /**
     * Replaces rather than appends: goodsList becomes the server's list, which later recommend
     * pages extend.
     */
    private void handleHomeResponse(ApiResponse<HomeData> response) {
        netErrorIv.setVisibility(View.GONE);
        HomeData data = response.getData();
        //显示banner
        showBanners(data.getBanner1_advert_list());
        //假如bannerData为空
        if (bannerAdapter.getItemCount() == 0)
            bannerAdapter.setBannerList(data.getBanner2_advert_list());
        //显示商品列表
        goodsList = data.getGoods_list();
        homeAdapter.setGoodsList(goodsList);
    }

    /*
     *获取推荐的商品列表
     */
    private void loadRecommendGoods() {
        // Page, list and generation are captured now because pageNo is post-incremented as the
        // call is made and cateId or queries may change before the answer: with pageNo 2 the
        // request sends "2", pageNo becomes 3, and page stays 2 for givePageBack.
        final int page = pageNo;//本次请求的页码
        final String cate = cateId;//请求所属的列表
        final int sentQuery = queryOf(cate);
        ((BaseActivity) activity).getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                ApiResponse<ArrayList<Goods>> response = (ApiResponse<ArrayList<Goods>>) object;
                // An answer for a list restarted since sending is ignored, leaving loading as the
                // restart set it.
                if (sentQuery == queryOf(cate))
                    handleGoodsResponse(response);
            }

            @Override
            public void onError(String message, Throwable cause) {
                if (sentQuery != queryOf(cate))
                    return;
                // On an error for a live list, the page is handed back and the adapter's load
                // guard cleared so the same page can be asked for again.
                loading = false;
                givePageBack(cate, page);//失败的页下次重新请求
                homeAdapter.clearLoadGuard();
            }
        }, new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType(), refresh_srl, false).loadSearchGoods(getToken(), String.valueOf(pageNo++));
    }

    private void handleGoodsResponse(ApiResponse<ArrayList<Goods>> response) {
        loading = false;
        // A full page is 20 items: 20 keeps hasNext true, 13 sets it false.
        hasNext = response.getData().size() == 20;
        // Appended to the feed, then handed to the home adapter again.
        goodsList.addAll(response.getData());
        homeAdapter.setGoodsList(goodsList);
    }

    /*
     * 根据分类获取商品列表
     */
    private void loadCategoryGoods() {
        final GoodsAdapter adapter = goodsAdapter;//请求所属分类页的列表
        final int page = pageNo;//本次请求的页码
        final String cate = cateId;//请求所属的分类
        final int sentQuery = queryOf(cate);
        ((BaseActivity) activity).getApiRetrofit(new ResultCallback() {
            // Same post-increment for category pages. cateId, sortType and the page's adapter are
            // read when the request is made. An answer is dropped only when its own page has
            // restarted since, whichever page is selected.
            @Override
            public void onSuccess(Object object) {
                ApiResponse<ArrayList<Goods>> response = (ApiResponse<ArrayList<Goods>>) object;
                if (sentQuery == queryOf(cate))
                    handleCategoryResponse(response, adapter);
            }

            @Override
            public void onError(String message, Throwable cause) {
                if (sentQuery != queryOf(cate))
                    return;
                loading = false;
                givePageBack(cate, page);//失败的页下次重新请求
                adapter.clearLoadGuard();
            }
        }, new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType(), refresh_srl, false).loadCategoryGoods(getToken(), cateId, sortType, String.valueOf(pageNo++));
    }

    /**
     * Generation number of a list; a list never restarted counts as 0.
     */
    private int queryOf(String cate) {
        return queries.get(cate) == null ? 0 : queries.get(cate);
    }

    /**
     * A failed page is asked for again: the selected list's pageNo, or the page number saved for
     * a list the user has left, goes back to it if no later page was asked for since.
     */
    private void givePageBack(String cate, int page) {
        // Example: page 2 fails while pageNo is 3, so pageNo returns to 2; if page 3 had also been
        // sent, pageNo is 4 and stays, since a later page is already out.
        if (cate.equals(cateId)) {
            if (pageNo == page + 1)
                pageNo = page;
        } else if (pageStates.get(cate) != null && pageStates.get(cate) == page + 1) {
            pageStates.put(cate, page);
        }
    }

    /**
     * Appends to the adapter of the page the request was made for, even if another page is
     * selected by the time the response arrives.
     */
    private void handleCategoryResponse(ApiResponse<ArrayList<Goods>> response, GoodsAdapter adapter) {
        // loading and hasNext are fields shared by all pages, so this answer sets them whichever
        // page is selected.
        loading = false;
        hasNext = response.getData().size() == 20;
        adapter.appendGoods(response.getData());
    }

    //更新排版顺序图标
    private void updateSortArrows(ImageView up, ImageView down, int select) {
        Logger.error("select == " + select);
        // mutate gives these drawables their own state, so the tint does not spread to other views
        // sharing the same drawable resource.
        Drawable upDrawable = up.getDrawable().mutate();
        Drawable downDrawable = down.getDrawable().mutate();

        switch (select) {
            case 0:
                upDrawable.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
                downDrawable.setColorFilter(getResources().getColor(R.color.wholeColor), PorterDuff.Mode.SRC_ATOP);
                break;
            case 1:
                upDrawable.setColorFilter(getResources().getColor(R.color.wholeColor), PorterDuff.Mode.SRC_ATOP);
                downDrawable.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
                break;
            default:
                Logger.error("defaultdefault");
                upDrawable.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
                downDrawable.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
                break;
        }
    }

    /**
     * Jump types: 2 opens the content in WebViewActivity, 3 sends it to the system as a VIEW
     * intent, 4 treats it as a goods id that needs a token or else opens login; 1 and any other
     * type do nothing.
     */
    private void handleAdvertClick(Advert advert) {
        String content = advert.getContent();
        switch (advert.getJump_type()) {
            case "1":

                break;
            case "2":
                Intent intent = new Intent();
                intent.setClass(activity, WebViewActivity.class);
                intent.putExtra("url", content);
                startActivity(intent);


                break;
            case "3":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content)));
                break;
            case "4":

                // Content holding a comma is not taken as a single goods id and is ignored.
                if (content.contains(","))
                    return;

                //商品id
                if (!TextUtils.isEmpty(getToken())) {
                    Intent goodsDetails = new Intent(activity, GoodsDetailsActivity.class);
                    goodsDetails.putExtra("id", content);
                    startActivity(goodsDetails);
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
        }
    }

    /*
     * 获取屏幕尺寸
     */
    private DisplayMetrics getScreenMetrics() {
        // Fresh metrics on each call; scrollCategoryTab uses half the screen width from them.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();//创建了一张白纸
        windowManager.getDefaultDisplay().getMetrics(dm);//给白纸设置宽高
        return dm;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both events reset paging, remove the old pages and rebuild them, so the commission
            // sort bar follows the new token and cateId returns to the home page before the index
            // reloads.
            if ("login_success".equals(intent.getAction()) || "user_exit".equals(intent.getAction())) {
                pageNo = 1;
                hasNext = true;
                home_vp.removeAllViews();

                //重新装载
                setupCategoryPager(categories);
                loadHomeData();
            }
        }
    };

    //弱引用持有Fragment，防止内存泄漏
    private static class HomeHandler extends Handler {

        private final WeakReference<HomeFragment> fragmentRef;

        public HomeHandler(HomeFragment fragment) {
            fragmentRef = new WeakReference<HomeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final HomeFragment fragment = fragmentRef.get();

            if (fragment == null)
                return;

            // Message 1 is the only one handled: a request for the next page of the selected list,
            // refused while a load is running or after a short page.
            switch (msg.what) {
                case 1:
                    Logger.error("handler loadhandler loadhandler load");
                    if (!fragment.hasNext || fragment.loading)
                        return;
                    fragment.loadGoodsPage();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

}
