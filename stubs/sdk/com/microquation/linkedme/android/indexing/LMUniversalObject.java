// Stand-in for LinkedME's LMUniversalObject: the content a deep link points at. generateShortUrl
// builds the link on the local base LinkedME.LINK_BASE with the link properties encoded as query
// params (LinkedME.openLink reads them back) and calls the listener on the main thread (with an
// error while LinkedME.linkServiceUp is false); the served SDK asks its maker's hosts for the
// short link, which no run here may do.
package com.microquation.linkedme.android.indexing;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.callback.LMLinkCreateListener;
import com.microquation.linkedme.android.referral.LMError;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.Map;

public class LMUniversalObject {
    private String title = "";

    public LMUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public void generateShortUrl(Context context, LinkProperties properties, final LMLinkCreateListener listener) {
        final String url;
        final LMError error;
        if (LinkedME.getInstance() == null) {
            url = null;
            error = new LMError("LinkedME.getInstance(Context) was not called", -1);
        } else if (!LinkedME.linkServiceUp) {
            url = null;
            error = new LMError("the link service did not answer", -2);
        } else {
            Uri.Builder builder = Uri.parse(LinkedME.LINK_BASE).buildUpon()
                    .appendQueryParameter("channel", properties.getChannel())
                    .appendQueryParameter("feature", properties.getFeature())
                    .appendQueryParameter("stage", properties.getStage())
                    .appendQueryParameter("tags", TextUtils.join(",", properties.getTags()))
                    .appendQueryParameter("h5_url", properties.getH5Url())
                    .appendQueryParameter("title", title);
            for (Map.Entry<String, String> param : properties.getControlParams().entrySet()) {
                builder.appendQueryParameter("cp_" + param.getKey(), param.getValue());
            }
            url = builder.build().toString();
            error = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLinkCreate(url, error);
            }
        });
    }
}
