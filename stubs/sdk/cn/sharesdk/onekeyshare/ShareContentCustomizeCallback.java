// Stand-in for ShareSDK OnekeyShare's ShareContentCustomizeCallback: lets the app change the
// share params for the chosen platform just before the share.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
