/*
 * Carries the six string fields of a WeChat access-token result between Android components through
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * since a Parcel is read back by position. Adding a field means updating both at the same spot.
 * CREATOR is the static factory Android uses to rebuild instances.
 */
package com.velverel.youhui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeChatAccessToken implements Parcelable {
    private String accessToken;
    private String expiresIn;
    private String refreshToken;
    private String openId;
    private String scope;
    private String unionId;

    protected WeChatAccessToken(Parcel in) {
        accessToken = in.readString();
        expiresIn = in.readString();
        refreshToken = in.readString();
        openId = in.readString();
        scope = in.readString();
        unionId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(expiresIn);
        dest.writeString(refreshToken);
        dest.writeString(openId);
        dest.writeString(scope);
        dest.writeString(unionId);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public static final Creator<WeChatAccessToken> CREATOR = new Creator<WeChatAccessToken>() {
        @Override
        public WeChatAccessToken createFromParcel(Parcel in) {
            return new WeChatAccessToken(in);
        }

        @Override
        public WeChatAccessToken[] newArray(int size) {
            return new WeChatAccessToken[size];
        }
    };
}
