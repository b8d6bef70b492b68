/*
 * Shows a full-screen share sheet over the given activity. The inflated view_goods_share layout
 * lists four share targets in a four-column grid, and the adapter hands each picked SharePlatform
 * to the caller's callback. The constructor inflates the view first, then setupPopup configures
 * the window around it and init fills the grid, so both steps depend on contentView already
 * existing. A touch released above the content_ll panel closes the popup.
 */
package com.velverel.youhui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velverel.youhui.R;
import com.velverel.youhui.adapter.SharePlatformAdapter;
import com.velverel.youhui.listener.ItemCallback;
import com.velverel.youhui.model.GoodsDetail;
import com.velverel.youhui.model.SharePlatform;

import java.util.ArrayList;

/**
 * PopupWindow重写
 */
public class SharePopup extends PopupWindow {
    /**
     * Root of the inflated layout; it is both the popup's content and the surface whose touches
     * decide dismissal.
     */
    private View contentView;
    private Activity activity;
    private GoodsDetail goods;
    /**
     * Passed to SharePlatformAdapter; the popup itself never invokes it.
     */
    private ItemCallback<SharePlatform> callback;

    public SharePopup(Activity context, GoodsDetail goods, ItemCallback callback) {
        super(context);
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_goods_share, null);
        this.activity = context;
        this.goods = goods;
        this.callback = callback;
        setupPopup();
        init();
    }



    private void init() {
        RecyclerView platformRv = contentView.findViewById(R.id.share_platform_rv);
        platformRv.setLayoutManager(new GridLayoutManager(activity, 4));
        SharePlatformAdapter adapter = new SharePlatformAdapter(buildPlatforms(), callback);
        platformRv.setAdapter(adapter);
    }

    /**
     * Order here is the grid order, and with four columns the four targets fill one row. The last
     * string of each entry is a key, separate from the localized label.
     */
    private ArrayList<SharePlatform> buildPlatforms() {
        ArrayList<SharePlatform> platforms = new ArrayList<>();
        platforms.add(new SharePlatform(R.drawable.ssdk_oks_classic_wechat, activity.getString(R.string.share_platform_wechat), "wechat"));
        platforms.add(new SharePlatform(R.drawable.ssdk_oks_classic_wechatmoments, activity.getString(R.string.share_platform_wechat_moments), "wechat_moments"));
        platforms.add(new SharePlatform(R.drawable.ssdk_oks_classic_qq, activity.getString(R.string.share_platform_qq), "qq"));
        platforms.add(new SharePlatform(R.mipmap.ic_share_mini_program, activity.getString(R.string.share_platform_mini_program), "mini_program"));
        return platforms;
    }

    private void setupPopup() {
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Consumes every touch by returning true. It dismisses only on an ACTION_UP whose y, in
        // contentView's coordinates, lies above the top edge of content_ll; releases on the panel
        // or below it leave the popup open.
        this.contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.content_ll).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
