// Stand-in for LinkedME's LMLinkCreateListener: receives the created short link or the error.
package com.microquation.linkedme.android.callback;

import com.microquation.linkedme.android.referral.LMError;

public interface LMLinkCreateListener {
    void onLinkCreate(String url, LMError error);
}
