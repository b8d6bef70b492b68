/*
 * Serves as the Tinker entry Application. Its constructor enables all patch types and names
 * AppApplication as the delegate and TinkerLoader as the loader.
 */
package com.velverel.youhui;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class SampleApplication extends TinkerApplication {

    public SampleApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.velverel.youhui.AppApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
