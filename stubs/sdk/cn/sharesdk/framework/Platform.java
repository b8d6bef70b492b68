// Stand-in for ShareSDK's Platform: a social platform that takes a share. Sharing is a host
// service (the platform's app), so share() checks the image file and the SDK init, keeps the
// share as the last one (getLastShare/getLastPlatform, for tests) and reports the result to the
// listener on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mob.MobSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private static ShareParams lastShare;
    private static String lastPlatform;
    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub only checks the image file and the SDK init, records the share and reports to the
     * listener, and it opens no platform app and sends nothing, unlike ShareSDK, where the share
     * goes to the platform.
     */
    public void share(final ShareParams params) {
        final Throwable error;
        if (!TextUtils.isEmpty(params.getImagePath()) && !new File(params.getImagePath()).isFile()) {
            error = new FileNotFoundException(params.getImagePath());
        } else if (MobSDK.getContext() == null) {
            error = new IllegalStateException("MobSDK.init was not called");
        } else {
            error = null;
            synchronized (Platform.class) {
                lastShare = params;
                lastPlatform = getName();
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(Platform.this, ACTION_SHARE, error);
                } else {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public static synchronized ShareParams getLastShare() {
        return lastShare;
    }

    public static synchronized String getLastPlatform() {
        return lastPlatform;
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String imagePath;
        private String imageUrl;
        private String url;
        private String site;
        private String siteUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getSite() {
            return site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public String getSiteUrl() {
            return siteUrl;
        }
    }
}
