/*
 * Carries a WeChat user profile between Android components through Parcelable: eight strings and a
 * privilege string array. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, because a parcel has no field names. The array sits between
 * headImgUrl and unionId in both, so moving it in one method alone would shift every later read.
 */
package com.velverel.youhui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeChatUserInfo implements Parcelable {
    private String openId;
    private String nickname;
    private String sex;
    private String province;
    private String city;
    private String country;
    private String headImgUrl;
    private String[] privilege;
    private String unionId;

    protected WeChatUserInfo(Parcel in) {
        openId = in.readString();
        nickname = in.readString();
        sex = in.readString();
        province = in.readString();
        city = in.readString();
        country = in.readString();
        headImgUrl = in.readString();
        // createStringArray pairs with writeStringArray and returns null when null was written, so
        // privilege can come back null.
        privilege = in.createStringArray();
        unionId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openId);
        dest.writeString(nickname);
        dest.writeString(sex);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(headImgUrl);
        dest.writeStringArray(privilege);
        dest.writeString(unionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WeChatUserInfo> CREATOR = new Creator<WeChatUserInfo>() {
        @Override
        public WeChatUserInfo createFromParcel(Parcel in) {
            return new WeChatUserInfo(in);
        }

        @Override
        public WeChatUserInfo[] newArray(int size) {
            return new WeChatUserInfo[size];
        }
    };
}
