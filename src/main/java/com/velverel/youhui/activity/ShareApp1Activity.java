/*
 * Builds and shares invitation posters. requestShareInfo fetches the poster data, and
 * updateImageCache decides whether cached posters can be reused. The share link comes from a
 * stored deep link or from a new LinkedME link. After that, showQrCode and showShareImages either
 * load the cached files or download every source image. Each downloaded image gets the invite code
 * and a QR code of shareLink drawn on it and is saved; the paths are stored once all loads have
 * ended. showImageList pages the posters over a blurred background, and the chosen page picks the
 * file sent to WeChat, Moments or QQ. A local "update_invite_code" broadcast resets the cache and
 * repeats the whole sequence.
 */
package com.velverel.youhui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.microquation.linkedme.android.callback.LMLinkCreateListener;
import com.microquation.linkedme.android.referral.LMError;
import com.microquation.linkedme.android.indexing.LMUniversalObject;
import com.microquation.linkedme.android.util.LinkProperties;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velverel.youhui.R;
import com.velverel.youhui.adapter.SharePlatformAdapter;
import com.velverel.youhui.adapter.ViewPagerAdapter;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.listener.ItemCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.SharePlatform;
import com.velverel.youhui.model.SharePoster;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.util.FileCleaner;
import com.velverel.youhui.util.Logger;
import com.velverel.youhui.util.ShareImageUtil;
import com.velverel.youhui.util.SystemUtil;
import com.velverel.youhui.widget.ViewPagerIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The fields below are written by network and image callbacks, which arrive on the main thread.
 * Each step reads what the step before it stored: shareInfo, shareLink, hasUpdateCache and
 * imageIterator.
 */
public class ShareApp1Activity extends BaseActivity {

    @BindView(R.id.share_app_custom_iv)
    ImageView share_app_custom_iv;
    @BindView(R.id.share_app_code_tv)
    TextView share_app_code_tv;
    @BindView(R.id.share_bg_iv)
    ImageView share_bg_iv;
    @BindView(R.id.share_app_qr_iv)
    ImageView share_app_qr_iv;
    @BindView(R.id.share_app_tips_tv)
    TextView share_app_tips_tv;
    @BindView(R.id.share_app_platform_rv)
    RecyclerView share_app_platform_rv;
    @BindView(R.id.share_platform_ll)
    LinearLayout share_platform_ll;
    // 海报
    private SharePoster shareInfo;
    // 深度链接地址
    private String shareLink;
    // 微信
    private IWXAPI wxApi;

    // ViewPager
    @BindView(R.id.image_vp)
    ViewPager image_vp;
    @BindView(R.id.image_vpi)
    ViewPagerIndicator image_vpi;
    @BindView(R.id.share_select_ll)
    LinearLayout share_select_ll;

    // 海报源地址
    private ArrayList<String> sourceUrls = new ArrayList<>();
    // 包含了邀请码的海报
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    // 保存包含了邀请码的海报地址
    private ArrayList<String> savedPaths = new ArrayList<>();
    // 下载或保存失败的海报数
    private int failedCount = 0;
    // Picasso holds a Target only weakly, so the poster targets are kept here until their loads end.
    private ArrayList<Target> imageTargets = new ArrayList<>();
    // 是否需要重新生成海报缓存
    private boolean hasUpdateCache = false;
    // 海报源地址迭代器
    private Iterator<String> imageIterator;
    // 选中海报
    private int selectedPosition = 0;
    // 海报的高度、宽度
    private int imageHeight;
    /**
     * scaleToScreenWidth overwrites this field and imageHeight for every poster it scales, so
     * after showImageList's loop they hold the size of the last poster. That size is then used for
     * the ViewPager's layout.
     */
    private int imageWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        // init must run before anything else because it binds the views. The WeChat API object is
        // created after it and is first used only when a mini program picture finishes loading.
        init();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    }

    private void init() {
        Runtime.getRuntime().gc();
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.shareApp));
        // 注册自定义邀请码广播意图
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_invite_code");
        // It is registered here and unregistered in onDestroy, so invite-code updates are heard
        // for the whole life of the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        // 设置分享软件平台
        share_app_platform_rv.setLayoutManager(new GridLayoutManager(this, 3));
        SharePlatformAdapter adapter = new SharePlatformAdapter(buildPlatformList(), platformListener);
        share_app_platform_rv.setAdapter(adapter);
        // 如果还没有设置邀请码，显示提示标语
        if ("0".equals(AppPrefs.getUserInfo().getUpdate_invite_time())) {
            // 设置海报编辑图标
            share_app_custom_iv.setImageResource(R.mipmap.ic_edit);
            share_app_tips_tv.setVisibility(View.VISIBLE);
        } else {
            share_app_tips_tv.setVisibility(View.GONE);
            // 设置复制邀请码图标
            share_app_custom_iv.setImageResource(R.mipmap.ic_copy);
        }
        // The request runs last, after the grid and icons exist, because its success callback
        // writes to these views.
        requestShareInfo();
    }

    @OnClick(R.id.share_app_custom_iv)
    public void customCode() {
        // 如果还没有设置邀请码，则去自定义邀请码页面
        if ("0".equals(AppPrefs.getUserInfo().getUpdate_invite_time())) {
            launchActivity(CustomCodeActivity.class);
        } else if (shareInfo != null) {
            // shareInfo is set only after requestShareInfo succeeds; until then the tap is ignored.
            copyText(shareInfo.getInvite_code());
            showToastShort("邀请码已复制");
        }
    }

    @OnClick(R.id.share_select_ll)
    public void selectApp() {
        share_platform_ll.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.share_app_mini_iv)
    public void selectMiniProgram() {
        share_platform_ll.setVisibility(View.GONE);
        // shareInfo is dereferenced here without a check, so this depends on requestShareInfo
        // having succeeded. The share itself is sent from miniProgramTarget.onBitmapLoaded, and
        // nothing is sent if the load fails.
        Picasso.with(this).load(shareInfo.getMini_program_pic()).into(miniProgramTarget);
    }

    /**
     * Each poster is scaled to 70% of the screen width. The first poster, if any, is used for the
     * background.
     */
    private void showImageList(List<Bitmap> bitmaps) {
        // This clears views left from an earlier call, such as the one made after an invite-code
        // broadcast, before a new adapter is set.
        image_vp.removeAllViews();
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < bitmaps.size(); i++) {
            ImageView itemView = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_image, null);
            itemView.setScaleType(ImageView.ScaleType.CENTER);
            // Scaling inside the loop also updates imageWidth and imageHeight, so the layout
            // params below can only be set after the loop.
            itemView.setImageBitmap(scaleToScreenWidth(bitmaps.get(i)));
            final int position = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (share_platform_ll.getVisibility() == View.VISIBLE) {
                        share_platform_ll.setVisibility(View.GONE);
                    } else {
                        Intent intent = new Intent(ShareApp1Activity.this, ImagePreviewActivity.class);
                        // The tapped page's index is used into the stored path list.
                        // onImageGenerated saves savedPaths before it calls this method, and that
                        // list is built in the same order as bitmaps, so each index maps to its
                        // own file.
                        intent.putExtra("path", AppPrefs.getPosterPaths().get(position));
                        intent.putExtra("data", shareInfo);
                        intent.putExtra("url", shareLink);
                        startActivity(intent);
                    }
                }
            });
            viewList.add(itemView);
        }
        // 设置背景图
        if (!bitmaps.isEmpty()) {
            setBlurredBackground(bitmaps.get(0));
        }
        // The pager is sized to the scaled poster, which is 70% of the screen width with height
        // kept in proportion.
        ViewGroup.LayoutParams layoutParams = image_vp.getLayoutParams();
        layoutParams.height = imageHeight;
        layoutParams.width = imageWidth;
        image_vp.setLayoutParams(layoutParams);
        image_vp.setAdapter(new ViewPagerAdapter(viewList));
        image_vpi.setIndicatorColors(getResources().getColor(R.color.tededed), getResources().getColor(R.color.wholeColor));
        image_vpi.setIndicatorSize(30, 30);
        image_vpi.setIndicatorMargin(16);
        image_vpi.setupWithViewPager(image_vp);
        // 监听滑动事件，记录选中海报
        image_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                // The field is read here instead of the parameter; both callers pass that same
                // list. The unscaled poster is blurred, not the copy shown in the page.
                setBlurredBackground(ShareApp1Activity.this.bitmaps.get(selectedPosition));
                share_platform_ll.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        Logger.error("setImageData == " + System.currentTimeMillis());
    }

    /**
     * The cached posters are reused only when the stored source JSON equals the new URL list's
     * JSON and there is a cached file for every URL. An empty or null cache list, or one left
     * short by a failed poster, counts as missing. The
     * JSON comparison depends on order, so the same URLs in a different order also force
     * regeneration.
     */
    private void updateImageCache(ArrayList<String> newImageList) {
        String oldSourceData = AppPrefs.getPoster();
        String newSourceData = "";
        if (newImageList != null) {
            // A null list leaves newSourceData empty, so a stored non-empty JSON will not match it
            // and the cache is rebuilt.
            newSourceData = new Gson().toJson(newImageList);
        }
        ArrayList<String> posterCache = AppPrefs.getPosterPaths();
        boolean fileExists = false;
        if (posterCache != null && posterCache.size() != 0 && newImageList != null && posterCache.size() == newImageList.size()) {
            fileExists = true;
            for (int i = 0; i < posterCache.size(); i++) {
                // Every path is checked, and one missing file is enough to force regeneration.
                if (!new File(posterCache.get(i)).exists()) {
                    fileExists = false;
                }
            }
        }
        if (TextUtils.isEmpty(oldSourceData) || !oldSourceData.equals(newSourceData) || !fileExists) {
            // 源海报发生变化，更新缓存
            hasUpdateCache = true;
            // The new source JSON is stored right away, before any poster is built. The poster
            // paths are written later, in onImageGenerated or the failure callback.
            AppPrefs.setPoster(newSourceData);
        } else {
            hasUpdateCache = false;
        }
    }

    private void loadCachedImages() {
        ArrayList<String> posterCache = AppPrefs.getPosterPaths();
        // Posters are decoded at full size, in the order their paths were stored.
        for (int i = 0; i < posterCache.size(); i++) {
            bitmaps.add(BitmapFactory.decodeFile(posterCache.get(i)));
        }
        showImageList(bitmaps);
    }

    private void showShareImages() {
        // 源海报发生变化，使用新的邀请码重新生成海报
        if (hasUpdateCache) {
            // The clear runs before generateImages, so it is done before any new poster file is
            // written.
            FileCleaner.clearShareSave();
            // 生成海报
            generateImages();
        } else {
            // 加载已缓存的海报
            loadCachedImages();
            // On the cached path the share bar is shown here. On the generated path it appears
            // only after the first load ends.
            share_select_ll.setVisibility(View.VISIBLE);
        }
    }

    private void showQrCode() {
        // The QR code is 200 by 200 pixels and encodes shareLink, so it must be called only after
        // shareLink is set.
        share_app_qr_iv.setImageBitmap(SystemUtil.createQrCode(shareLink, 200, 200));
    }

    /**
     * 设置图片高斯模糊背景
     *
     * @param bitmap
     */
    private void setBlurredBackground(Bitmap bitmap) {
        // A copy is blurred, so the stored poster stays sharp for the next time its page is selected.
        share_bg_iv.setImageBitmap(blurBitmap(ShareApp1Activity.this, bitmap.copy(bitmap.getConfig(), true)));
    }

    /**
     * 获取邀请码信息
     */
    private void requestShareInfo() {
        getApiRetrofit(new ResultCallback<ApiResponse<SharePoster>>() {

            @Override
            public void onSuccess(ApiResponse<SharePoster> response) {
                // 更新海报缓存
                updateImageCache(response.getData().getImg_data());
                // 海报邀请码信息
                shareInfo = response.getData();
                // 设置邀请码
                share_app_code_tv.setText(response.getData().getInvite_code());
                Logger.error("hasUpdateCachehasUpdateCache == " + hasUpdateCache);
                Logger.error("hasUpdateCachehas111 == " + AppPrefs.getLinkedMeUrl());
                // The iterator is made fresh for each response, so generateImages gets a new
                // cursor after a broadcast too.
                imageIterator = response.getData().getImg_data().iterator();
                // 创建深度链接
                if (TextUtils.isEmpty(AppPrefs.getLinkedMeUrl())) {
                    createDeepLink(response.getData().getInvite_code());
                } else {
                    shareLink = AppPrefs.getLinkedMeUrl();
                    showShareImages();
                    showQrCode();
                }
            }

            @Override
            public void onError(String message, Throwable error) {
                // Only the throwable's message is shown; the cache, links and views are left as
                // they were.
                showToastShort(error.getMessage());
            }

        }, new TypeToken<ApiResponse<SharePoster>>() {}.getType()).loadSharePoster(getToken());
    }

    /**
     * 创建深度链接
     *
     * @param inviteCode
     */
    public void createDeepLink(String inviteCode) {
        LinkProperties linkProperties = new LinkProperties();
        // The invite code is the link's channel, so every user's link carries their own code.
        linkProperties.setChannel(inviteCode);
        linkProperties.setFeature("Share");
        linkProperties.addTag("LinkedME");
        linkProperties.addTag("Demo");
        linkProperties.setStage("Live");
        linkProperties.setH5Url("https://linkedme.cc/h5/feature");
        linkProperties.addControlParameter("LinkedME", "Demo111");
        linkProperties.addControlParameter("View", "detail");

        LMUniversalObject lmUniversalObject = new LMUniversalObject();
        lmUniversalObject.setTitle("标题");

        lmUniversalObject.generateShortUrl(this, linkProperties, new LMLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, LMError error) {
                // A newly created link always forces regeneration, because the QR code drawn into
                // any cached poster encodes the previous shareLink. On failure the cache state
                // stays as updateImageCache set it.
                hasUpdateCache = hasUpdateCache || error == null;
                if (error == null) {
                    shareLink = url;
                    AppPrefs.setLinkedMeUrl(url);
                    Logger.error("创建深度链接成功！创建的深度链接为：" + url);
                } else {
                    // On failure the download URL from the response becomes the share link. It is
                    // not stored, so the next request tries to create a link again.
                    shareLink = shareInfo.getDownload_url();
                    Logger.error("创建深度链接失败！失败原因：" + error.getMessage());
                }
                // The QR code is updated before the posters are built so both encode the same
                // shareLink.
                showQrCode();
                showShareImages();
            }
        });
    }

    /**
     * 初始化平台资源
     */
    private ArrayList<SharePlatform> buildPlatformList() {
        ArrayList<SharePlatform> platforms = new ArrayList<>();
        // The alias strings ("wechat", "wechat_moments", "qq") must match the cases in
        // shareToPlatform; any other alias falls into its default case.
        platforms.add(new SharePlatform(R.drawable.ssdk_oks_classic_wechat, getString(R.string.share_platform_wechat), "wechat"));
        platforms.add(new SharePlatform(R.drawable.ssdk_oks_classic_wechatmoments, getString(R.string.share_platform_wechat_moments), "wechat_moments"));
        platforms.add(new SharePlatform(R.drawable.ssdk_oks_classic_qq, getString(R.string.share_platform_qq), "qq"));
        return platforms;
    }

    /**
     * 平台选择监听
     */
    private ItemCallback<SharePlatform> platformListener = new ItemCallback<SharePlatform>() {
        @Override
        public void onItem(SharePlatform value, int position, String extra) {
            // The adapter's extra string is passed on as the share description.
            shareToPlatform(value.getAlias(), extra);
        }
    };

    /**
     * 海报点击监听，打开海报预览
     */
    private ItemCallback previewListener = new ItemCallback() {
        @Override
        public void onItem(Object value, int position, String extra) {
            Intent intent = new Intent(ShareApp1Activity.this, ImagePreviewActivity.class);
            // The path is looked up by position in the stored poster list, the same way the
            // pager's own click handler does it.
            intent.putExtra("path", AppPrefs.getPosterPaths().get(position));
            intent.putExtra("data", shareInfo);
            intent.putExtra("url", shareLink);
            startActivity(intent);
        }
    };

    /**
     * 分享
     *
     * @param platform
     */
    private void shareToPlatform(String platform, String des) {
        ArrayList<String> paths = AppPrefs.getPosterPaths();
        int position = selectedPosition;
        // The share stops silently if no poster is selected, if no paths are stored yet, or if the
        // selected page has no stored path.
        if (-1 == position || paths == null || position >= paths.size()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When storage permission is missing, only the request (code 1) is made in this call
            // and nothing is shared; the user has to choose a platform again after granting it.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            String shareDes = "";
            String shareName = "";
            int idx = 0;
            // The alias is first mapped to an index and the index then picks the platform name.
            // For example, "wechat_moments" gives index 1, so the description is passed and the
            // Moments platform name is used.
            switch (platform) {
                case "wechat":
                    idx = 0;
                    break;
                case "wechat_moments":
                    idx = 1;
                    break;
                case "qq":
                    idx = 2;
                    break;
                case "mini_program":
                    idx = 3;
                    break;
                default:
                    // An unknown alias leaves the platform name empty but still passes the
                    // description to the share call.
                    idx = -1;
                    break;
            }
            switch (idx) {
                case 0:
                    shareName = Wechat.NAME;
                    break;
                case 1:
                    shareDes = des;
                    shareName = WechatMoments.NAME;
                    break;
                case 2:
                    shareName = QQ.NAME;
                    break;
                case 3:
                    // The mini program path returns early, so the selected poster file is not
                    // used; the picture is loaded and sent from miniProgramTarget.
                    Picasso.with(this).load(shareInfo.getMini_program_pic()).into(miniProgramTarget);
                    return;
                default:
                    shareDes = des;
                    break;
            }
            // Only the selected poster's file path and the platform name are passed on; the title
            // and URL arguments are empty.
            showShareForImage("", shareDes, paths.get(position), "", shareName);
        }
    }

    /**
     * 显示生成的图片
     *
     * @param bitmap
     */
    private void onImageGenerated(Bitmap bitmap) {
        Logger.error("onBitmapLoaded == " + System.currentTimeMillis());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
        // The invite code and QR code are drawn on a new bitmap, which is then saved.
        Bitmap watermarkBitmap = drawInviteCode(bitmap);
        // 保存生成的临时图片
        String path = ShareImageUtil.createSaveImagePath();
        // A poster whose file could not be written is counted as failed.
        if (saveBitmap(watermarkBitmap, path)) {
            bitmaps.add(watermarkBitmap);
            // bitmaps and savedPaths are added to together, in the order the loads finish, which
            // can differ from the URL order.
            savedPaths.add(path);
        } else {
            failedCount++;
        }
        share_select_ll.setVisibility(View.VISIBLE);
        // Saved and failed posters together must reach the number of source URLs before the paths
        // are stored and the pager is built. For example, with 3 URLs, 2 saves and 1 failure end
        // the run with 2 stored paths.
        if (savedPaths.size() + failedCount == shareInfo.getImg_data().size()) {
            Logger.error("onBitmapLoaded finish == " + System.currentTimeMillis());
            // 保存缓存记录
            AppPrefs.setPosterPaths(savedPaths);
            showImageList(bitmaps);
        }
    }

    private void generateImages() {
        Logger.error("onBitmapLoaded start == " + System.currentTimeMillis());
        // A null or empty iterator ends the run before any load is started, and then the pager is
        // never built.
        if (imageIterator == null || !imageIterator.hasNext()) {
            return;
        }
        // Only one URL is taken from the iterator and recorded. The loop below still starts a load
        // for every URL in img_data.
        String url = imageIterator.next();
        sourceUrls.add(url);
        // 图片文件
        ArrayList<String> urls = shareInfo.getImg_data();
        for (int i = 0; i < urls.size(); i++) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    onImageGenerated(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // A failed download adds no path or bitmap. It is counted so the completion
                    // count still reaches the total, and the paths of the others are saved.
                    failedCount++;
                    share_select_ll.setVisibility(View.VISIBLE);
                    if (savedPaths.size() + failedCount == shareInfo.getImg_data().size()) {
                        AppPrefs.setPosterPaths(savedPaths);
                        showImageList(bitmaps);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {}
            };
            imageTargets.add(target);
            // Picasso's resize, used without a crop mode, scales every image to exactly 540 by
            // 960. That gives drawInviteCode a fixed base for its percentages.
            Picasso.with(this).load(urls.get(i)).resize(540, 960).into(target);
        }
    }

    private Bitmap drawInviteCode(Bitmap bitmap) {
        // All layout values in shareInfo are percentages stored as strings, and Float.parseFloat
        // throws on a null or non-numeric value. For example, on a 540 by 960 poster an invite
        // height of "5" gives an offset of 48.
        int offset = (int) (bitmap.getHeight() * Float.parseFloat(shareInfo.getInvite_height()) / 100);
        // With integer division the text size is three quarters of the offset: 48 / 2 / 2 + 48 / 2
        // = 12 + 24 = 36.
        int textSize = offset / 2 / 2 + offset / 2;
        // drawText places the baseline at y, so textSize is added to put the whole line below the
        // invite top. An invite top of "80" gives 36 + 768 = 804.
        float top = textSize + bitmap.getHeight() * Float.parseFloat(shareInfo.getInvite_top()) / 100;
        float left = bitmap.getWidth() * Float.parseFloat(shareInfo.getInvite_left()) / 100;
        // This is the horizontal center of the invite box, because the text is center aligned. An
        // invite left of "10" and an invite width of "40" give 54 + 108 = 162.
        float leftPoint = bitmap.getWidth() * Float.parseFloat(shareInfo.getInvite_width()) / 100 / 2 + left;
        // 绘制邀请码
        Paint paint = new Paint();
        Bitmap watermarkBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        // 生成二维码
        int width = (int) (bitmap.getWidth() * (Float.parseFloat(shareInfo.getCode_width()) / 100));
        Bitmap qrCode = SystemUtil.createQrCode(shareLink, width, width);
        Canvas canvas = new Canvas(watermarkBitmap);
        // The drawing order is poster, then QR code, then text, so the code and text end up on top
        // of the picture.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.drawBitmap(qrCode,
                bitmap.getWidth() * Float.parseFloat(shareInfo.getCode_left()) / 100,
                bitmap.getHeight() * Float.parseFloat(shareInfo.getCode_top()) / 100, paint);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // The paint keeps its default color, so the code is drawn in black.
        canvas.drawText(shareInfo.getInvite_code(), leftPoint, top, paint);
        return watermarkBitmap;
    }

    /**
     * An IOException is printed, and false tells the caller not to record the path.
     */
    private boolean saveBitmap(Bitmap bitmap, String path) {
        try {
            ShareImageUtil.saveBitmap(bitmap, path);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 小程序图片下载回调
     */
    private Target miniProgramTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // A mini program message is built from shareInfo, with the download URL as its webpage
            // URL, and sent to a single chat.
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = shareInfo.getDownload_url();
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";                   // 小程序原始ID
            miniProgramObj.path = shareInfo.getMini_program_path();             // 小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = shareInfo.getMini_program_title();                      // 小程序消息标题
            msg.description = shareInfo.getMini_program_desc();                 // 小程序消息描述
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            // Compression starts at full quality, and the loop below lowers it only while the
            // output is too large.
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Integer division means anything up to 130047 bytes (127 * 1024 + 1023) passes. Each
            // pass lowers the JPEG quality by 10, down to 0 at the least.
            while (baos.toByteArray().length / 1024 > 127 && options > 0) {
                baos.reset();
                options -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            // 设置小程序封面图
            msg.setThumbImage(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "webpage" followed by the current time in milliseconds.
            req.transaction = buildTransaction("webpage");                     //transaction字段用于唯一标识一个请求
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;                    //分享给微信好友
            // The request goes through the API object created in onCreate; no result is checked
            // here.
            wxApi.sendReq(req);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {}

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {}
    };

    /**
     * 更新邀请码监听
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update_invite_code".equals(intent.getAction())) {
                // 清除缓存
                bitmaps.clear();
                sourceUrls.clear();
                savedPaths.clear();
                failedCount = 0;
                // An empty poster JSON makes updateImageCache rebuild the posters. An empty link
                // makes requestShareInfo create a new deep link, whose success also forces
                // regeneration.
                AppPrefs.setPoster("");
                AppPrefs.setLinkedMeUrl("");
                // 设置复制邀请码图标
                share_app_custom_iv.setImageResource(R.mipmap.ic_copy);
                share_app_tips_tv.setVisibility(View.GONE);
                // 重新请求数据
                requestShareInfo();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in init.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        // Any open progress dialog is closed whenever the activity leaves the foreground.
        closeProgressDialog();
        super.onPause();
    }

    private DisplayMetrics getScreenMetrics() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // The display's full metrics are used, so widthPixels is the screen width in pixels.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    private Bitmap scaleToScreenWidth(Bitmap bitMap) {
        int oldWidth = bitMap.getWidth();
        int oldHeight = bitMap.getHeight();
        // A 1080-pixel-wide screen gives 756 here, so a 540 by 960 poster is scaled by 1.4 to 756
        // by 1344.
        int newWidth = (int) (getScreenMetrics().widthPixels * 0.7);
        float value = (float) newWidth / oldWidth;
        int newHeight = (int) (oldHeight * value);
        imageHeight = newHeight;
        imageWidth = newWidth;
        Logger.error("newWidth == " + newWidth);
        Logger.error("newHeight == " + newHeight);
        float scaleWidth = (float) newWidth / oldWidth;
        // Both factors come from the same ratio, so the aspect ratio is kept, apart from
        // truncating the height to an int.
        float scaleHeight = (float) newHeight / oldHeight;

        Matrix matrix = new Matrix();//创建操作图片用的Matrix对象
        matrix.postScale(scaleWidth, scaleHeight);//执行图片的缩放
        // createBitmap with a filtering matrix returns a new scaled bitmap and leaves the source
        // bitmap as it is.
        return Bitmap.createBitmap(bitMap, 0, 0, oldWidth, oldHeight, matrix, true);
    }

    // 生成分享请求id
    private String buildTransaction(final String type) {
        // A null type gives just the millisecond time; otherwise the type is put before it.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    // 高斯模糊
    private static Bitmap blurBitmap(Context context, Bitmap bitmap) {

        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

        // The blur result is written back into the bitmap that was passed in. That is why
        // setBlurredBackground passes a copy.
        Logger.error("scale size:" + bitmap.getWidth() + "*" + bitmap.getHeight());
        //Create the input Allocation from the bitmap and an output Allocation of the same type
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        // The output allocation has the same type and size as the input, so it can be copied
        // straight back into the bitmap.
        Allocation allOut = Allocation.createTyped(rs, allIn.getType());

        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //Perform the Renderscript
        blurScript.setInput(allIn);

        //Set the radius of the blur
        blurScript.setRadius(15.f);

        // ScriptIntrinsicBlur allows radii up to 25, so 15 is a strong but valid blur.
        blurScript.forEach(allOut);

        //Copy the blurred result back into the source bitmap
        allOut.copyTo(bitmap);

        //After finishing everything, we destroy the Renderscript.
        rs.destroy();
        // The same bitmap object that was passed in is returned, now holding the blurred pixels.
        return bitmap;
    }

}
