/*
 * Search screen fragment: initView binds views, fills a four-column category grid from the
 * category JSON kept in preferences, sets up a two-column recommendation grid and starts loading
 * it, then shows a clipboard link banner when the host has one. Clicks on the search bars, a
 * category or the banner open SearchActivity or GoodsActivity, and the banner passes its text as
 * the search key. The host is cast to both MainActivity and BaseActivity, so it must be both.
 */
package com.velverel.youhui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.BaseActivity;
import com.velverel.youhui.activity.GoodsActivity;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.activity.SearchActivity;
import com.velverel.youhui.adapter.CategoryVerticalAdapter;
import com.velverel.youhui.adapter.GoodsAdapter;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.listener.ItemCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.Category;
import com.velverel.youhui.model.Goods;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.prefs.PrefKeys;
import com.velverel.youhui.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Collections;

public class SearchFragment extends BaseFragment {

    @BindView(R.id.search_category_rv)
    RecyclerView search_category_rv;

    //推荐商品数据列表
    private ArrayList<Goods> recommendList;
    //推荐商品的数据适配器
    private GoodsAdapter recommendAdapter;

    @BindView(R.id.search_recommend_rv)
    RecyclerView search_recommend_rv;
    /**
     * Host saved in onAttach; used as the Context for intents, layout managers and adapters, and
     * cast where MainActivity or BaseActivity methods are needed.
     */
    private Activity activity;
    @BindView(R.id.search_clipboard_ll)
    LinearLayout search_clipboard_ll;
    @BindView(R.id.search_clipboard_text_tv)
    TextView search_clipboard_text_tv;
    @BindView(R.id.search_clipboard_tips_rl)
    RelativeLayout search_clipboard_tips_rl;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_search;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        //分类列表为4列，推荐商品列表为2列
        search_category_rv.setLayoutManager(new GridLayoutManager(activity, 4));
        Gson gson = new Gson();
        // The TypeToken keeps the element type so Gson builds Category objects; the parsed list
        // goes to the adapter as is.
        ArrayList<Category> list = gson.fromJson(AppPrefs.getCategoryJson(), new TypeToken<ArrayList<Category>>() {
        }.getType());
        search_category_rv.setAdapter(new CategoryVerticalAdapter(activity, list, itemClickListener));
        // Created empty and shared with the adapter; loadRecommendList later appends to this same
        // list.
        recommendList = new ArrayList<>();
        search_recommend_rv.setLayoutManager(new GridLayoutManager(activity, 2));
        recommendAdapter = new GoodsAdapter(activity, recommendList, null);
        search_recommend_rv.setAdapter(recommendAdapter);
        search_recommend_rv.setNestedScrollingEnabled(false);
        loadRecommendList();

        // A non-empty clipboard link is shown in the banner and saved under sp_link_text; an empty
        // or null link skips both.
        String link = ((MainActivity) activity).getClipboardLink();
        if (!TextUtils.isEmpty(link)) {
            showClipboardText(link);
            PrefsUtil.putString(PrefKeys.PREF_NAME, "sp_link_text", link);
        }

    }

    /**
     * 跳转到搜索页
     */
    private void startSearchActivity() {
        Intent intent = new Intent(activity, SearchActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.search_tv)
    public void search() {
        startSearchActivity();
    }

    @OnClick(R.id.search_tv1)
    public void search1() {
        startSearchActivity();
    }

    @OnClick(R.id.search_clipboard_close_iv)
    public void closeClipboardTips() {
        search_clipboard_ll.setVisibility(View.GONE);
    }

    @OnClick(R.id.search_clipboard_tips_rl)
    public void goSearch() {
        // The banner's current text, not the saved preference, is what is passed on, and the
        // banner is hidden after launching.
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("key", search_clipboard_text_tv.getText().toString());
        startActivity(intent);
        search_clipboard_ll.setVisibility(View.GONE);
    }

    /**
     * 分类的点击事件监听
     */
    private ItemCallback itemClickListener = new ItemCallback() {
        @Override
        public void onItem(Object item, int position, String type) {
            // The adapter hands back the clicked Category as an Object; it is cast back so
            // GoodsActivity receives it as the data extra.
            Intent intent = new Intent(activity, GoodsActivity.class);
            intent.putExtra("data", (Category) item);
            startActivity(intent);
        }
    };


    /**
     * 加载推荐商品
     */
    private void loadRecommendList() {
        ((BaseActivity) activity).getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleRecommendList((ApiResponse<ArrayList<Goods>>) response);
            }

            @Override
            public void onError(String message, Throwable cause) {

            }

            public void handleRecommendList(ApiResponse<ArrayList<Goods>> response) {
                ArrayList<Goods> list = response.getData();
                // The fetched list is shuffled in place and only its first eight entries are kept,
                // giving a random pick: 20 results yield 8 random goods, 5 results yield all 5 in
                // random order. They are appended to recommendList and the adapter is reset with
                // it.
                Collections.shuffle(list);
                ArrayList<Goods> tempList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (i < 8) {
                        tempList.add(list.get(i));
                    }
                }
                recommendList.addAll(tempList);
                recommendAdapter.resetLoadCount(recommendList);
            }
        }, new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType(), null, false).loadSearchGoods(getToken(), "1");
    }

    public void showClipboardText(String content) {
        // Non-empty content replaces the text and makes the banner visible; empty or null content
        // hides it rather than showing a blank line.
        if(!TextUtils.isEmpty(content)){
            search_clipboard_text_tv.setText(content);
            search_clipboard_ll.setVisibility(View.VISIBLE);
        }else{
            search_clipboard_ll.setVisibility(View.GONE);
        }
    }
}
