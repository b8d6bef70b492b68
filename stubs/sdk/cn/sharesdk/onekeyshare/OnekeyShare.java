// Stand-in for ShareSDK's OnekeyShare: collects the share (title, text, image path/url, url,
// site) and, on show(), hands it to the given platform, or to the one the user picks from a
// plain chooser when no platform is set. The Platform reports the result to the callback.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME};
    private static final String[] LABELS = {"微信好友", "微信朋友圈", "QQ"};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** The served SDK then authorizes through the web page rather than the platform's app (SSO); no run here authorizes. */
    public void disableSSOWhenAuthorize() {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void show(Context context) {
        if (!TextUtils.isEmpty(platform)) {
            share(platform);
            return;
        }
        // The stub offers only the three PLATFORMS entries as a plain list, unlike OnekeyShare,
        // which shows its own panel of platform icons.
        new AlertDialog.Builder(context)
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(PLATFORMS[which]);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel(null, Platform.ACTION_SHARE);
                        }
                    }
                })
                .show();
    }

    private void share(final String name) {
        Platform target;
        if (Wechat.NAME.equals(name)) {
            target = new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            target = new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            target = new QQ();
        } else {
            throw new IllegalArgumentException("unknown platform: " + name);
        }
        if (!TextUtils.isEmpty(params.getUrl())) {
            params.setShareType(Platform.SHARE_WEBPAGE);
        } else if (!TextUtils.isEmpty(params.getImagePath()) || !TextUtils.isEmpty(params.getImageUrl())) {
            params.setShareType(Platform.SHARE_IMAGE);
        } else {
            params.setShareType(Platform.SHARE_TEXT);
        }
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}
