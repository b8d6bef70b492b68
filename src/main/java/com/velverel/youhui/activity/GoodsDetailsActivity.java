/*
 * Shows one product's detail screen and lets the user buy it or share it. onCreate calls init,
 * which binds views, sets up an empty two-column similar-goods grid and requests the detail for
 * the "id" intent extra. On success the response is stored in goodsDetail and drawn by
 * bindGoodsDetail; on error the screen shows a toast and closes. The buy, share and detail-page
 * handlers all read the product through getGoodsDetail, which returns null and sends a new request
 * until the first response has arrived. Sharing opens SharePopup, whose channel callback reaches
 * shareTo; the mini-program channel loads the first gallery image into a Picasso Target that
 * builds and sends the WeChat request.
 */
package com.velverel.youhui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velverel.youhui.R;
import com.velverel.youhui.adapter.ViewPagerAdapter;
import com.velverel.youhui.adapter.GoodsAdapter;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.popup.SharePopup;
import com.velverel.youhui.listener.ItemCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.Goods;
import com.velverel.youhui.model.GoodsDetail;
import com.velverel.youhui.model.GoodsPlaceholder;
import com.velverel.youhui.model.SharePlatform;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.util.StringUtil;
import com.velverel.youhui.util.SystemUtil;
import com.velverel.youhui.widget.ViewPagerIndicator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class GoodsDetailsActivity extends BaseActivity {
	
	@BindView(R.id.notice_vf)
	ViewFlipper notice_vf;
	@BindView(R.id.goods_details_vp)
	ViewPager goods_details_vp;
	@BindView(R.id.goods_details_title_tv)
	TextView goods_details_title_tv;
	@BindView(R.id.goods_details_old_price_tv)
	TextView goods_details_old_price_tv;
	@BindView(R.id.goods_details_sold_tv)
	TextView goods_details_sold_tv;
	@BindView(R.id.goods_details_price_tv)
	TextView goods_details_price_tv;
	@BindView(R.id.goods_details_commission_tv)
	TextView goods_details_commission_tv;
	@BindView(R.id.goods_details_super_commission_tv)
	TextView goods_details_super_commission_tv;
	@BindView(R.id.goods_details_coupon_tv)
	TextView goods_details_coupon_tv;
	@BindView(R.id.buy_tv)
	TextView buy_tv;
	@BindView(R.id.coupon_ll)
	LinearLayout coupon_ll;
	@BindView(R.id.goods_details_commission_ll)
	LinearLayout goods_details_commission_ll;
	@BindView(R.id.goods_details_super_commission_ll)
	LinearLayout goods_details_super_commission_ll;
	@BindView(R.id.similar_goods_rv)
	RecyclerView similar_goods_rv;
	@BindView(R.id.similar_goods_ll)
	LinearLayout similar_goods_ll;
	@BindView(R.id.goods_details_tb)
	Toolbar goods_details_tb;
	@BindView(R.id.shade_v)
	View shade_v;
	@BindView(R.id.image_vpi)
	ViewPagerIndicator image_vpi;
	
	private GoodsAdapter goodsAdapter;
	private ArrayList<Goods> similarGoods;
	private String goodsId;
	private GoodsDetail goodsDetail;
	private IWXAPI wxApi;
	private SharePopup sharePopup;
	/**
	 * Receives the platform picked in SharePopup; its alias chooses the branch in shareTo. While
	 * the detail is still null the tap is dropped and getGoodsDetail starts another load instead.
	 */
	private ItemCallback<SharePlatform> channelListener = new ItemCallback<SharePlatform>() {

		@Override
		public void onItem(SharePlatform item, int position, String key) {
			if(getGoodsDetail()!=null) {
				shareTo(item.getAlias());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_details);
		init();
	}
	
	private void init() {
		ButterKnife.bind(this);
		ImmersionBar.with(this)
			.statusBarColor(R.color.colorPrimaryDark)
			.statusBarDarkFont(false)
			.init();
		ImmersionBar.setTitleBar(this, goods_details_tb);
		// The list starts empty so the adapter has something to hold before the detail response
		// arrives; bindGoodsDetail later replaces it with the server's list.
		similarGoods = new ArrayList<>();
		similar_goods_rv.setLayoutManager(new GridLayoutManager(this, 2));
		goodsAdapter = new GoodsAdapter(this, similarGoods, null);
		similar_goods_rv.setAdapter(goodsAdapter);
		// The grid does not start nested scrolls of its own, so scroll gestures pass to the
		// surrounding layout.
		similar_goods_rv.setNestedScrollingEnabled(false);
		// If the extra is missing, goodsId is null and is still sent as is by loadGoodsDetail.
		goodsId = getIntent().getStringExtra("id");
		ArrayList<GoodsPlaceholder> watchings = new ArrayList<>();
		watchings.add(new GoodsPlaceholder());
		watchings.add(new GoodsPlaceholder());
		watchings.add(new GoodsPlaceholder());
		watchings.add(new GoodsPlaceholder());
		loadGoodsDetail();
		// wxApi is only used in miniProgramTarget, which runs after a share tap, so creating it
		// after the request has started is enough.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
	}
	
	/**
	 * A new popup is built on each call. With no detail yet, nothing is shown and a reload is
	 * triggered instead.
	 */
	private void showSharePopup() {
		if(getGoodsDetail()!=null) {
			sharePopup = new SharePopup(this, goodsDetail, channelListener);
			// 设置弹窗背景，传入透明色对应COLOR常量
			sharePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
			// 设置Popup弹窗关闭监听
			sharePopup.setOnDismissListener(dismissListener);
			// 在父布局顶部居中显示
			sharePopup.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			// The shade is shown together with the popup and hidden again by dismissListener when
			// the popup closes.
			shade_v.setVisibility(View.VISIBLE);
		}
		
	}
	
	@OnClick(R.id.back_iv)
	public void back() {
		finish();
	}
	
	@OnClick(R.id.goods_details_rl)
	public void loadDetails() {
		if(getGoodsDetail()!=null) {
			Intent intent = new Intent(this, GoodsDetailsWebViewActivity.class);
			// Uses the goods_id of the loaded detail, not the goodsId intent extra.
			intent.putExtra("url", "http://mobile.yangkeduo.com/goods.html?goods_id=" + getGoodsDetail().getGoods_id());
			startActivity(intent);
		}
	}
	
	@OnClick(R.id.return_home_ll)
	public void returnHome() {
		launchActivity(MainActivity.class);
		finish();
	}
	
	@OnClick(R.id.share_tv)
	public void share() {
		showSharePopup();
	}
	
	@OnClick(R.id.buy_tv)
	public void buy() {
		jumpToBuy();
	}

	private void jumpToBuy() {
		// An empty token sends the user to login first; the buy tap is not resumed after logging
		// in.
		if(TextUtils.isEmpty(getToken())) {
			launchActivity(LoginActivity.class);
		} else {
			if(getGoodsDetail()!=null) {
				// If the app with this package is installed, the web host prefix is stripped from
				// the detail URL and the remaining path, e.g. goods.html?goods_id=5, is appended
				// to that app's scheme prefix so the app opens the product directly.
				if(SystemUtil.isAppInstalled(this, "com.xunmeng.pinduoduo")) {
					String url = "pinduoduo://com.xunmeng.pinduoduo/" + getGoodsDetail().getUrl().replace("http://mobile.yangkeduo.com/", "");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}else {
					Intent intent = new Intent(this, GoodsDetailsWebViewActivity.class);
					intent.putExtra("url", getGoodsDetail().getUrl());
					startActivity(intent);
				}
			}
		}
	}
	
	@OnClick(R.id.goods_details_super_commission_ll)
	public void levelPage() {
		// The grade page opens only when the stored init info supplies a non-empty URL; the
		// showShare extra is passed on to WebViewActivity.
		String url = AppPrefs.getInitInfo().getH5_user_grade();
		if(!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("showShare", true);
			startActivity(intent);
		}
	}
	
	private void bindGoodsDetail(GoodsDetail goods ) {
		// Each gallery image is decoded at half the screen width, e.g. 540x540 on a
		// 1080-pixel-wide screen, and RGB_565 uses two bytes per pixel instead of four; FIT_XY
		// then stretches the image to fill the page.
		int width = (int)(getScreenMetrics().widthPixels * 0.5);
		ArrayList<View> imageViews = new ArrayList<>();
		for (int i = 0; i < goods.getGoods_gallery_urls().size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			Picasso.with(this).load(goods.getGoods_gallery_urls().get(i)).resize(width, width).config(Bitmap.Config.RGB_565).into(imageView);
			imageViews.add(imageView);
		}
		ViewGroup.LayoutParams layoutParams = goods_details_vp.getLayoutParams();
		// The pager's height is set to the full screen width, so each page is square.
		layoutParams.height = getScreenMetrics().widthPixels;
		goods_details_vp.setLayoutParams(layoutParams);
		goods_details_vp.setAdapter(new ViewPagerAdapter(imageViews));
		image_vpi.setIndicatorColors(getResources().getColor(R.color.tededed), getResources().getColor(R.color.wholeColor));
		image_vpi.setIndicatorSize(20, 20);
		image_vpi.setIndicatorMargin(16);
		image_vpi.setupWithViewPager(goods_details_vp);
		goods_details_title_tv.setText(goods.getGoods_name());
		goods_details_old_price_tv.setText(getString(R.string.oldPrice) + goods.getMin_group_price());
		// setFlags replaces all of the paint's flags, so anti-aliasing is set again together with
		// the strike-through.
		goods_details_old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		goods_details_sold_tv.setText(StringUtil.formatCount(goods.getSold_quantity()));
		goods_details_price_tv.setText(goods.getAfter_coupon_price());
		goods_details_commission_tv.setText(goods.getCommission());
		goods_details_super_commission_tv.setText(goods.getGroup_leader_commission());
		goods_details_coupon_tv.setText("￥" + goods.getCoupon_discount());
		// Both commission rows are hidden when the user has no token or the stored user level is
		// "0".
		boolean commissionHideCondition = TextUtils.isEmpty(getToken()) || "0".equals(AppPrefs.getUserInfo().getLevel());
		goods_details_commission_ll.setVisibility(commissionHideCondition ? View.GONE : View.VISIBLE);
		goods_details_super_commission_ll.setVisibility(commissionHideCondition ? View.GONE : View.VISIBLE);
		// An empty or "0" coupon hides the coupon row (INVISIBLE keeps its space) and the button
		// reads as a plain purchase; a coupon of "5" shows the row and labels the button "抢券 ￥ 5".
		coupon_ll.setVisibility(TextUtils.isEmpty(goods.getCoupon_discount()) || "0".equals(goods.getCoupon_discount()) ? View.INVISIBLE : View.VISIBLE);
		buy_tv.setText(TextUtils.isEmpty(goods.getCoupon_discount()) || "0".equals(goods.getCoupon_discount()) ? "购买" : "抢券 ￥ " + goods.getCoupon_discount());
		// The field now points at the server's list; resetLoadCount hands it to the adapter, and a
		// null or empty list hides both the header and the grid.
		similarGoods = goods.getSimilar_list();
		goodsAdapter.resetLoadCount(similarGoods);
		if(similarGoods==null||similarGoods.size()==0) {
			similar_goods_ll.setVisibility(View.GONE);
			similar_goods_rv.setVisibility(View.GONE);
		} else {
			similar_goods_ll.setVisibility(View.VISIBLE);
			similar_goods_rv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Null means the detail has not loaded yet: a fresh request is sent and null is returned, so
	 * callers must treat null as "try again later". Each call made during loading sends one more
	 * request.
	 */
	private GoodsDetail getGoodsDetail() {
		if(goodsDetail==null) {
			loadGoodsDetail();
			return null;
		}
		return goodsDetail;
	}
	
	private void loadGoodsDetail() {
		// getApiRetrofit takes the callback and the response type used to parse the body;
		// loadGoodsDetail then sends the token and goodsId.
		getApiRetrofit(new ResultCallback<ApiResponse<GoodsDetail>>() {

			@Override
			public void onSuccess(ApiResponse<GoodsDetail> response) {
				// The detail is stored before binding, so handlers see it as soon as the screen
				// shows it.
				goodsDetail = response.getData();
				bindGoodsDetail(response.getData());
			}

			@Override
			public void onError(String state, Throwable t) {
				// Any failure closes the screen; this page has no retry.
				showToastShort(t.getMessage());
				finish();
			}
		}, new TypeToken<ApiResponse<GoodsDetail>>() {
		}.getType()).loadGoodsDetail(getToken(), goodsId);
	}
	
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			shade_v.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Sharing needs write-storage permission. Without it, the permission is requested with code 1
	 * and this share is dropped, so the user taps again after granting.
	 */
	private void shareTo(String channel) {
		GoodsDetail goods = getGoodsDetail();
		if(goods!=null) {
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				showToastShort(getString(R.string.getFilePermissionTip));
			} else {
				String title = buildShareTitle();
				String text = goods.getGoods_desc();
				String platform = "";
				// The alias picks the sharing platform's name; mini_program instead returns early,
				// because the image load is asynchronous and the request is sent from
				// miniProgramTarget.
				switch(channel) {
					case "wechat_moments" :
						platform = WechatMoments.NAME;
						break;
					case "wechat" :
						platform = Wechat.NAME;
						break;
					case "qq" :
						platform = QQ.NAME;
						break;
					case "mini_program" :
						// Picasso keeps only a weak reference to a Target, so the target is held
						// in a field to keep the load from being lost.
						Picasso.with(this).load(goods.getGoods_gallery_urls().get(0)).into(miniProgramTarget);
						return;
				}
				// showShare receives the title, description, first gallery image, product URL and
				// platform name.
				showShare(title, text, goods.getGoods_gallery_urls().get(0), goods.getUrl(), platform);
			}
		}
	}
	
    /**
     * Builds and sends the mini-program share once the first gallery image has loaded. Failure and
     * preparation callbacks do nothing, so a failed image load sends nothing and shows nothing.
     */
    private Target miniProgramTarget = new Target() {
		
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
			// webpageUrl carries the short URL, while path carries the goods id and the current
			// user's invite code.
			miniProgramObj.webpageUrl = getGoodsDetail().getShort_url();
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_USERNAME";
            miniProgramObj.path     =  "/pages/goodsDetail/goodsInfo?goods_id=" + getGoodsDetail().getGoods_id() + "&invite_code=" + AppPrefs.getUserInfo().getInvite_code();
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = buildShareTitle();
            msg.description = getGoodsDetail().getGoods_desc();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The first pass uses full quality; the loop below lowers it only if the result is too
            // large.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 100;
            // Quality drops 10 per pass, down to 0 at most, until the integer KB count is at most
            // 127. Anything under 131072 bytes passes, so 130000 bytes (126 KB) stops the loop.
            while (baos.toByteArray().length / 1024 > 127 && options > 0) {
            	 baos.reset();//重置baos即清空baos
            	 options -= 10;//每次都减少10
            	 bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            // The thumbnail is the last compressed output of the loop.
            msg.thumbData = baos.toByteArray();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is "webpage" followed by the current millisecond clock.
            req.transaction = buildTransactionId("webpage");
            req.message = msg;
            // WXSceneSession sends the message to a chat rather than to moments.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
		}
		
		@Override
		public void onBitmapFailed(Drawable drawable) {
			
		}

		@Override
		public void onPrepareLoad(Drawable drawable) {
			
		}
	};
	
	/**
	 * Reads goodsDetail directly, so it must only run once the detail is loaded. With coupon "3",
	 * price "9.9" and name "Cup" the result is "【抢3元无门槛优惠券】 我9.9元拼了Cup"; without a coupon the
	 * bracketed part is left out.
	 */
	private String buildShareTitle(){
		StringBuilder sb = new StringBuilder();
		if(!TextUtils.isEmpty(goodsDetail.getCoupon_discount()) && !"0".equals(goodsDetail.getCoupon_discount())) {
			sb.append("【抢" + goodsDetail.getCoupon_discount() + "元无门槛优惠券】 ");
		}
		sb.append("我" + goodsDetail.getMin_group_price() + "元拼了").append(goodsDetail.getGoods_name());
		return sb.toString();
	}
	
    private String buildTransactionId(String type) {
        // A null type gives the millisecond value alone, with no prefix.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    
	/**
	 * widthPixels from the default display sizes the gallery pager and its images.
	 */
	private DisplayMetrics getScreenMetrics(){
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
