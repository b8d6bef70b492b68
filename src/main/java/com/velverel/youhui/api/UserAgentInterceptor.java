package com.velverel.youhui.api;

import a.aa;
import a.ac;
import a.t;
import a.u;

import com.velverel.youhui.util.DeviceInfo;

import java.io.IOException;

public class UserAgentInterceptor implements u {
    private final String apiVersion = "3";

    @Override
    public ac a(u.a_2 chain) throws IOException {
        aa original = chain.kJ();
        t originalHttpUrl = original.jG().kE().kH();
        aa request = original.li().Z("User-Agent",
                "jintuitui/1.1.1" + " (" + DeviceInfo.getBrand() + "/" + DeviceInfo.getModel() + ";" + "Android" + DeviceInfo.getOsVersion() + ")")
                .a(original.method(), original.lh())
                .b(originalHttpUrl)
                .lk();
        return chain.b(request);
    }
}
