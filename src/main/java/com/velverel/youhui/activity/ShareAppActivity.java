/*
 * Shows the app's invite posters and shares them. It fetches the user's invite data, picks a share
 * link, and draws the invite code plus a QR code of that link onto each poster image. The user can
 * page through the posters and send the selected one to a platform, or send a WeChat mini program
 * card. fetchShareInfo's success callback drives the chain: updateCacheState decides whether saved
 * poster files can be reused, initializeData reuses or creates a deep link, and prepareImages
 * either decodes saved files or downloads source images one at a time through imageTarget. A local
 * "update_invite_code" broadcast clears the cached state and runs the chain again.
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

public class ShareAppActivity extends BaseActivity {
    //图片地址，图片信息
    private SharePoster sharePoster;
    /**
     * Link encoded in every QR code: the stored or newly created deep link, or sharePoster's
     * download URL when link creation fails. composePoster and showQrCode both read it, so it must
     * be set before either runs.
     */
    private String shareUrl;
    /**
     * Posters in pager order, either decoded from saved files or composed this session. Index i
     * must match savedBitmapPaths and the persisted poster paths at i, because page clicks and
     * sharing look up files by page index.
     */
    private ArrayList<Bitmap> shareImages = new ArrayList<Bitmap>();
    /**
     * File paths of posters written this session, appended only together with shareImages so the
     * two lists stay aligned; onAllImagesLoaded persists them to AppPrefs.
     */
    private ArrayList<String> savedBitmapPaths = new ArrayList<>();
    /**
     * True when the posters must be redrawn from the source URLs; false when the files saved
     * earlier can be decoded instead. Set by updateCacheState and possibly raised by the deep link
     * callback.
     */
    private boolean hasUpdateCache = false;

    @BindView(R.id.share_bg_iv) ImageView bgIv;
    @BindView(R.id.image_vp) ViewPager image_vp;
    @BindView(R.id.image_vpi) ViewPagerIndicator image_vpi;
    @BindView(R.id.share_select_ll) LinearLayout share_select_ll;//选择分享素材
    @BindView(R.id.share_app_platform_rv) RecyclerView platformRv;//分享平台
    @BindView(R.id.share_app_code_tv) TextView code_tv;//分享码
    @BindView(R.id.share_app_custom_iv) ImageView custom_iv;
    @BindView(R.id.share_app_qr_iv) ImageView qrCodeIv;//分享二维码
    @BindView(R.id.share_platform_ll) LinearLayout share_platform_ll;
    @BindView(R.id.share_app_tips_tv) TextView share_app_tips_tv;

    /**
     * Pager size in pixels, overwritten by every scaleBitmap call, so after showImages it holds
     * the size of the last scaled image.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Used only by miniProgramTarget to send the mini program card.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        init();
        // Assigned after init returns; miniProgramTarget reads it only after a user tap and an
        // image load, so it is set by then.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    }

    private void init() {
        Runtime.getRuntime().gc();
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.shareApp));

        IntentFilter filter = new IntentFilter();
        filter.addAction("update_invite_code");
        // Paired with the unregister in onDestroy; the receiver restarts the whole fetch when the
        // invite code changes.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        //初始化分享平台
        platformRv.setLayoutManager(new GridLayoutManager(this, 3));
        // Three platforms in a three-column grid fill one row; each item's alias is the key that
        // shareToPlatform switches on.
        SharePlatformAdapter platformAdapter = new SharePlatformAdapter(buildPlatformList(),platformClickListener);
        platformRv.setAdapter(platformAdapter);

        // An update_invite_time of "0" makes the button open the code editor and shows the tip.
        // Any other value makes it copy the code. The broadcast receiver switches to the copy
        // state after an update.
        if ("0".equals(AppPrefs.getUserInfo().getUpdate_invite_time())){
            custom_iv.setImageResource(R.mipmap.ic_edit);
            share_app_tips_tv.setVisibility(View.VISIBLE);
        }else {
            share_app_tips_tv.setVisibility(View.GONE);
            custom_iv.setImageResource(R.mipmap.ic_copy);
        }

        //获取分享码，分享图片,分享连接
        fetchShareInfo();
    }

    @OnClick(R.id.share_app_custom_iv)
    public void customCode(){
        // Same "0" test as init, read again on each tap so that a change saved by
        // CustomCodeActivity is taken into account.
        if ("0".equals(AppPrefs.getUserInfo().getUpdate_invite_time())){
            launchActivity(CustomCodeActivity.class);
        }else if (sharePoster != null){
            // sharePoster is set only after fetchShareInfo succeeds; until then the tap is ignored.
            copyText(sharePoster.getInvite_code());
            showToastShort("邀请码已复制");
        }
    }

    @OnClick(R.id.share_select_app_ll)
    public void selectApp(){
        // Shows the platform panel only once the poster data has arrived; the panel is hidden
        // again by a page change, a page tap or the mini program option.
        if (sharePoster != null){
            share_platform_ll.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.share_select_miniprogram_ll)
    public void selectMiniProgram(){
        if (sharePoster != null){
            // The picture is loaded asynchronously; miniProgramTarget's onBitmapLoaded builds and
            // sends the WeChat card once the bitmap arrives.
            share_platform_ll.setVisibility(View.GONE);
            Picasso.with(this)
                    .load(sharePoster.getMini_program_pic())
                    .into(miniProgramTarget);
        }
    }

    //显示分享素材图片
    private void showImages(List<Bitmap> images) {
        // The first image, if any, feeds the background. The pager is sized from imageWidth and
        // imageHeight, which hold the values left by scaling the last image.
        image_vp.removeAllViews();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            // Inflated without a parent, so the pager adapter supplies the layout parameters when
            // the page is added.
            ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_image, null);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // scaleBitmap returns a new bitmap for display and also updates imageWidth and
            // imageHeight; the unscaled image stays in the list for blurring.
            imageView.setImageBitmap(scaleBitmap(images.get(i)));
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A page tap first just closes an open platform panel; only a tap with the
                    // panel closed opens the preview.
                    if (share_platform_ll.getVisibility() == View.VISIBLE){
                        share_platform_ll.setVisibility(View.GONE);
                    }else {
                        Intent intent = new Intent(ShareAppActivity.this,ImagePreviewActivity.class);
                        // Looks up the file by page index in the persisted paths, which relies on
                        // those paths being in the same order as the images shown.
                        intent.putExtra("path",AppPrefs.getPosterPaths().get(position));
                        intent.putExtra("data",sharePoster);
                        intent.putExtra("url",shareUrl);
                        startActivity(intent);
                    }
                }
            });
            views.add(imageView);
        }
        if (!images.isEmpty()) {
            setBlurredBackground(images.get(0));
        }
        ViewGroup.LayoutParams layoutParams = image_vp.getLayoutParams();
        // Fixes the pager to the scaled image size, so all pages take the size computed for the
        // last image.
        layoutParams.height = imageHeight;
        layoutParams.width = imageWidth;
        image_vp.setLayoutParams(layoutParams);
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        image_vp.setAdapter(adapter);
        image_vpi.setIndicatorColors(getResources().getColor(R.color.tededed),getResources().getColor(R.color.wholeColor));
        image_vpi.setIndicatorSize(30,30);
        image_vpi.setIndicatorMargin(16);
        image_vpi.setupWithViewPager(image_vp);
        image_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // shareToPlatform uses this index to choose which saved poster file to send.
                currentIndex = position;
                // Reads the field list, not the images parameter; each call site passes
                // shareImages, so both are the same list.
                setBlurredBackground(shareImages.get(currentIndex));
                share_platform_ll.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Logger.error("setImageData == " + System.currentTimeMillis());
    }

    //图片地址有变化或本地图片缺失时，需要重新生成分享图片
    private void updateCacheState(ArrayList<String> data) {
        // JSON of the source URL list stored after the last redraw, or empty when none was stored
        // or the broadcast receiver cleared it.
        String cacheUrls = AppPrefs.getPoster();
        String currentUrls = "";
        if (data != null) {
            // Compared as a JSON string, so the same URLs in a different order also count as a
            // change and force a redraw.
            currentUrls = new Gson().toJson(data);
        }
        ArrayList<String> paths = AppPrefs.getPosterPaths();
        boolean isExists = true;
        // A list left short by a failed poster counts as missing too.
        if (paths == null || paths.size() == 0 || data == null || paths.size() != data.size()) {
            isExists = false;
        } else {
            // Every stored path is checked; a single missing file is enough to redraw all posters.
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                if (!file.exists()) {
                    isExists = false;
                }
            }
        }

        // Reuse only when all three hold: stored JSON non-empty, equal to the current JSON, and
        // every file present. Example: stored ["a","b"], current ["a","b"], both files present
        // gives false; delete one file and it gives true.
        if (!(TextUtils.isEmpty(cacheUrls) || !cacheUrls.equals(currentUrls) || !isExists)) {
            hasUpdateCache = false;
        } else {
            hasUpdateCache = true;
            // Records the current list at decision time, so the next launch compares against these
            // URLs.
            AppPrefs.setPoster(currentUrls);
        }
    }

    private void loadLocalImages() {
        ArrayList<String> posterPaths = AppPrefs.getPosterPaths();
        for (int i = 0; i < posterPaths.size(); i++) {
            // Decoded in stored order, which keeps page index and persisted path index aligned.
            shareImages.add(BitmapFactory.decodeFile(posterPaths.get(i)));
        }
        showImages(shareImages);
    }

    private void prepareImages() {
        if (hasUpdateCache) {
            FileCleaner.clearShareSave();
            // Starts only the first download; imageTarget's callbacks request each following one
            // until the iterator is exhausted.
            loadNextImage();
        } else {
            loadLocalImages();
            // For cached posters the selection bar shows at once; after a redraw onAllImagesLoaded
            // shows it.
            share_select_ll.setVisibility(View.VISIBLE);
        }
    }

    //根据分享链接生成二维码
    private void showQrCode() {
        // Fixed 200x200 pixel on-screen code, separate from the codes drawn into the posters.
        qrCodeIv.setImageBitmap(SystemUtil.createQrCode(shareUrl, 200, 200));
    }

    private void setBlurredBackground(Bitmap bitmap) {
        // A copy is blurred, so the stored image stays sharp for the next time its page is selected.
        bgIv.setImageBitmap(blurBitmap(this, bitmap.copy(bitmap.getConfig(), true)));
    }

    //获取分享信息，返回分享码，分享图片，分享连接地址
    private void fetchShareInfo() {
        // Asynchronous; the whole poster chain starts in onSuccess.
        getApiRetrofit(new ResultCallback<ApiResponse<SharePoster>>() {
            @Override
            public void onSuccess(ApiResponse<SharePoster> response) {
                // The cache state must be set before initializeData, because prepareImages reads
                // hasUpdateCache. An error response only shows its message.
                updateCacheState(response.getData().getImg_data());
                sharePoster = response.getData();
                code_tv.setText(response.getData().getInvite_code());
                // sharePoster is assigned before this call, so the deep link failure path can read
                // its download URL.
                initializeData(response.getData());
            }

            @Override
            public void onError(String info, Throwable tr) {
                showToastShort(tr.getMessage());
            }
        }, new TypeToken<ApiResponse<SharePoster>>() {
        }.getType()).loadSharePoster(getToken());
    }

    private void initializeData(SharePoster invitePoster) {
        Logger.error("hasUpdateCachehasUpdateCache == " + hasUpdateCache);
        Logger.error("hasUpdateCachehas111 == " + AppPrefs.getLinkedMeUrl());
        // Set before either branch because loadNextImage reads it, possibly later from the deep
        // link callback.
        iterator = invitePoster.getImg_data().iterator();
        // An empty stored link means none has been created since the last reset, so a new one is
        // made; otherwise the saved link is reused without a network call.
        if (TextUtils.isEmpty(AppPrefs.getLinkedMeUrl())) {
            createDeepLink(invitePoster.getInvite_code());
        } else {
            shareUrl = AppPrefs.getLinkedMeUrl();
            prepareImages();
            showQrCode();
        }
    }

    //生成LinkedME深度连接，以邀请码为标识
    public void createDeepLink(String inviteCode) {
        //创建一个标识
        LinkProperties linkProperties = new LinkProperties();
        // The invite code is part of the channel, so each code gets its own link; the receiver
        // clears the saved link when the code changes.
        linkProperties.setChannel(inviteCode + "agwhwetht");
        linkProperties.setFeature("Share");
        linkProperties.addTag("LinkedME");
        linkProperties.addTag("Demo");
        linkProperties.setStage("Live");
        linkProperties.setH5Url("https://linkedme.cc/h5/feature");
        linkProperties.addControlParameter("LinkedME", "Demo111");
        linkProperties.addControlParameter("View", "detail");
        //创建分享信息
        LMUniversalObject universalObject = new LMUniversalObject();
        universalObject.setTitle("标题");
        //创建深度链接
        universalObject.generateShortUrl(this, linkProperties, new LMLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, LMError linkedmeError) {
                // A new link changes the QR content, so success forces the posters to be redrawn.
                // On failure the download URL is used, and the cache state stays as
                // updateCacheState set it.
                hasUpdateCache = hasUpdateCache || linkedmeError == null;
                if (linkedmeError == null) {
                    shareUrl = url;
                    AppPrefs.setLinkedMeUrl(url);
                    Logger.error("创建深度链接成功！创建的深度链接为：" + url);
                } else {
                    shareUrl = sharePoster.getDownload_url();
                    Logger.error("创建深度链接失败！失败原因：" + linkedmeError.getMessage());
                }
                // shareUrl is set in both branches above, before prepareImages, because
                // composePoster draws it into every QR code.
                showQrCode();
                prepareImages();
            }
        });
    }

    //初始化分享平台
    private ArrayList<SharePlatform> buildPlatformList() {
        ArrayList<SharePlatform> platforms = new ArrayList<>();
        // Aliases "wechat", "wechat_moments" and "qq" must match the cases in shareToPlatform.
        platforms.add(new SharePlatform(R.drawable.ssdk_oks_classic_wechat, getString(R.string.share_platform_wechat), "wechat"));
        platforms.add(new SharePlatform(R.drawable.ssdk_oks_classic_wechatmoments, getString(R.string.share_platform_wechat_moments), "wechat_moments"));
        platforms.add(new SharePlatform(R.drawable.ssdk_oks_classic_qq, getString(R.string.share_platform_qq), "qq"));
        return platforms;
    }

    //屏幕尺寸
    private DisplayMetrics getDisplayMetrics() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics of the default display; scaleBitmap uses only widthPixels.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    //按屏幕宽度的70%缩放图片
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: a 1000 px wide screen gives newWidth 700. A 350x700 image then gives scaleWidth
        // 2.0 and newHeight 1400, keeping the aspect ratio.
        int newWidth = (int) (getDisplayMetrics().widthPixels * 0.7);
        float scaleWidth = ((float) newWidth) / width;
        int newHeight = (int) (scaleWidth * height);
        imageWidth = newWidth;
        imageHeight = newHeight;
        Logger.error("newWidth == " + newWidth);
        Logger.error("newHeight == " + newHeight);
        Matrix matrix = new Matrix();
        // Equals scaleWidth apart from the int truncation of newHeight, so the image is not
        // distorted.
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is on, so the resized bitmap is smoothed rather than nearest-pixel sampled.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    //选择分享平台---分享
    private void shareToPlatform(String alias, String content) {
        ArrayList<String> paths = AppPrefs.getPosterPaths();
        // Nothing to share until a page index maps to a saved file, for example before poster
        // paths were persisted.
        if (-1 == currentIndex || paths == null || currentIndex >= paths.size()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The share is not performed on this tap; once permission is granted the user has to
            // tap the platform again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            String platformName = "";
            switch (alias) {
                case "wechat":
                    platformName = Wechat.NAME;
                    // WeChat and QQ receive only the image; Moments keeps the text passed in from
                    // the adapter.
                    content = "";
                    break;
                case "wechat_moments":
                    platformName = WechatMoments.NAME;
                    break;
                case "qq":
                    platformName = QQ.NAME;
                    content = "";
                    break;
                case "mini_program":
                    // Goes through the same miniProgramTarget as selectMiniProgram and skips the
                    // image share below.
                    Picasso.with(this)
                            .load(sharePoster.getMini_program_pic())
                            .into(miniProgramTarget);
                    return;
                default:
                    break;
            }
            // Shares the saved file of the current page, not the in-memory bitmap.
            showShareForImage("", content, paths.get(currentIndex), "", platformName);
        }
    }

    private ItemCallback<SharePlatform> platformClickListener = new ItemCallback<SharePlatform>() {
        @Override
        public void onItem(SharePlatform data, int position, String extra) {
            // The adapter's extra string becomes the share content, which shareToPlatform may
            // clear per platform.
            shareToPlatform(data.getAlias(), extra);
        }
    };

    /**
     * Opens the same preview as a pager page tap, reading the persisted path at the given
     * position.
     */
    private ItemCallback imageClickListener = new ItemCallback() {
        @Override
        public void onItem(Object data, int position, String extra) {
            Intent intent = new Intent(ShareAppActivity.this,ImagePreviewActivity.class);
            intent.putExtra("path",AppPrefs.getPosterPaths().get(position));
            intent.putExtra("data",sharePoster);
            intent.putExtra("url",shareUrl);
            startActivity(intent);
        }
    };

    /**
     * Walks sharePoster's image URLs so each download starts only after the previous one finishes.
     */
    private Iterator<String> iterator;

    private void onAllImagesLoaded() {
        share_select_ll.setVisibility(View.VISIBLE);
        // Persisted before showImages so that page taps read the new paths and not those of an
        // earlier set.
        AppPrefs.setPosterPaths(savedBitmapPaths);
        showImages(shareImages);
    }

    private void loadNextImage() {
        // Also guards repeated calls after the last URL has been taken.
        if (iterator == null || !iterator.hasNext()) {
            return;
        }
        String next = iterator.next();
        // Recorded before the load so that onBitmapFailed can drop this URL as the last element.
        sourceUrls.add(next);
        Logger.error("onBitmapLoaded start == " + System.currentTimeMillis());
        Picasso.with(this)
                .load(next)
                .resize(540, 960)
                .into(imageTarget);
    }

    /**
     * Every layout field of the poster is a percentage of the image size, given as text. Each must
     * parse as a float; Float.parseFloat throws on null or non-numeric text. Example for a 540x960
     * image: invite_height "10" gives inviteHeight 96, halfHeight 48 and a text size of 72 px.
     */
    private Bitmap composePoster(Bitmap image) {
        float fontFloat = Float.parseFloat(sharePoster.getInvite_height());//字体高度占图片百分比
        int inviteHeight = (int) (image.getHeight() * fontFloat / 100);
        int halfHeight = inviteHeight / 2;
        int textSize = halfHeight + (inviteHeight / 2) / 2;
        Paint paint = new Paint();
        //絵畫的新位圖
        Bitmap newBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig());
        //創建二維碼
        float widthFloat = Float.parseFloat(sharePoster.getCode_width()) / 100;
        // Square code sized from the image width; code_width "30" on a 540 px wide image gives a
        // 162x162 code.
        Bitmap qrCode = SystemUtil.createQrCode(shareUrl, (int) (image.getWidth() * widthFloat), (int) (image.getWidth() * widthFloat));//獲取二維碼圖片
        //創建一個畫布
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(image, 0, 0, paint);
        float qrLeftFloat = Float.parseFloat(sharePoster.getCode_left());//左位置百分比
        float qrTopFloat = Float.parseFloat(sharePoster.getCode_top());//上位置百分比
        // Top-left corner from percentages: code_left "10" and code_top "70" on 540x960 give (54,
        // 672).
        canvas.drawBitmap(qrCode, image.getWidth() * qrLeftFloat / 100, image.getHeight() * qrTopFloat / 100, paint);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        float inviteLeftFloat = Float.parseFloat(sharePoster.getInvite_left());//左位置百分比
        float inviteTopFloat = Float.parseFloat(sharePoster.getInvite_top());//上位置百分比
        float inviteWidthFloat = Float.parseFloat(sharePoster.getInvite_width());//宽度百分比
        // With CENTER alignment x is the centre of the invite box: invite_left "20" and
        // invite_width "60" on 540 px give 108 + 81... more precisely 108 + 162 = 270. y is the
        // baseline: invite_top "80" on 960 px with textSize 72 gives 768 + 72 = 840.
        canvas.drawText(sharePoster.getInvite_code(), image.getWidth() * inviteLeftFloat / 100 + image.getWidth() * inviteWidthFloat / 100 / 2, textSize + image.getHeight() * inviteTopFloat / 100, paint);
        return newBitmap;
    }

    private boolean saveBitmap(Bitmap bitmap, String path) {
        try {
            // An IOException is reported as false so the caller can leave this poster out instead
            // of stopping the chain.
            ShareImageUtil.saveBitmap(bitmap, path);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in init so the receiver stops receiving after the activity is
        // gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        // Closes any progress dialog while the activity is leaving the foreground, before the base
        // class pause runs.
        closeProgressDialog();
        super.onPause();

    }

    /**
     * Source URLs requested in this session, in order; a failed download removes its own entry.
     */
    private ArrayList<String> sourceUrls = new ArrayList<>();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("update_invite_code".equals(action)) {
                // Clears the in-memory state so the refetched posters are not appended to the old
                // ones.
                shareImages.clear();
                sourceUrls.clear();
                savedBitmapPaths.clear();
                // Emptying the stored URL list forces updateCacheState to redraw, and emptying the
                // link forces a new deep link for the new code.
                AppPrefs.setPoster("");
                AppPrefs.setLinkedMeUrl("");
                custom_iv.setImageResource(R.mipmap.ic_copy);
                share_app_tips_tv.setVisibility(View.GONE);
                fetchShareInfo();
            }
        }
    };

    /**
     * Index of the selected pager page; it starts at 0 and changes only on a page selection.
     */
    private int currentIndex = 0;

    /**
     * Kept in a field because Picasso holds its Target only weakly; a local target could be
     * collected before the image arrives.
     */
    private Target miniProgramTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            // Web page link for WeChat versions that cannot open mini programs.
            miniProgramObject.webpageUrl = sharePoster.getDownload_url();//当前版本兼容低版本的网页链接
            miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";// 小程序原始ID
            miniProgramObject.path = sharePoster.getMini_program_path();//页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
            msg.title = sharePoster.getMini_program_title();
            msg.description = sharePoster.getMini_program_desc();
            int quality = 100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            //缩略图压缩到128KB以内
            while (baos.toByteArray().length / 1024 > 127 && quality > 0) {
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            msg.thumbData = baos.toByteArray();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Prefix plus the current time in milliseconds identifies this request in WeChat's
            // response.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Sends to a chat session; the Moments scene is not used for mini program cards here.
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
            wxApi.sendReq(req);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Held in a final field for the same weak-reference reason as miniProgramTarget; the one
     * instance serves every download in the chain.
     */
    private final Target imageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Logger.error("onBitmapLoaded == " + System.currentTimeMillis());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
            // Draws the QR code and invite code onto the downloaded image; it reads sharePoster
            // and shareUrl, both set before the chain starts.
            Bitmap poster = composePoster(bitmap);
            String path = ShareImageUtil.createSaveImagePath();
            // A poster whose file could not be written is left out, like a failed download.
            if (saveBitmap(poster, path)) {
                shareImages.add(poster);
                savedBitmapPaths.add(path);
            }
            // Continues the chain from inside the callback, so downloads run strictly one after
            // another.
            if (iterator.hasNext()) {
                loadNextImage();
            } else {
                Logger.error("onBitmapLoaded finish == " + System.currentTimeMillis());
                onAllImagesLoaded();
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Because loads are sequential, the last entry is always the URL that just failed.
            sourceUrls.remove(sourceUrls.size() - 1);
            if (iterator.hasNext()) {
                loadNextImage();
            } else {
                onAllImagesLoaded();
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond timestamp; otherwise the type is prefixed, for
        // example "webpage" followed by the timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Blurs the given bitmap in place and returns that same object, so callers pass a mutable copy
     * to keep the original sharp.
     */
    private static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        //创建RenderScript
        RenderScript renderScript = RenderScript.create(context);
        Logger.error("scale size:" + bitmap.getWidth() + "*" + bitmap.getHeight());
        // 创建Allocation对象，用于存储并发送数据
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        // 创建脚本
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // 设置属性
        intrinsicBlur.setInput(input);
        // ScriptIntrinsicBlur accepts radii above 0 up to 25; 15 gives a strong but bounded blur.
        intrinsicBlur.setRadius(15);
        // 调用 ScriptIntrinsicBlur的对应方法来实现模糊（高斯）
        intrinsicBlur.forEach(output);
        // 将输出数据保存到bitmap中
        output.copyTo(bitmap);
        // 释放资源
        renderScript.destroy();
        // Its pixels now hold the output allocation copied back; the RenderScript context was
        // destroyed once the copy finished.
        return bitmap;
    }
}
