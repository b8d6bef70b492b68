// Stand-in for LinkedME's LinkProperties: what a deep link carries (channel, feature, stage,
// tags, H5 fallback url, control params) and, on landing, the link itself and whether it brought
// a new install. Parcelable, as the handle activity gets it in the extra LinkedME.LM_LINKPROPERTIES.
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class LinkProperties implements Parcelable {
    private String channel = "";
    private String feature = "";
    private String stage = "";
    private String h5Url = "";
    private final ArrayList<String> tags = new ArrayList<>();
    private final HashMap<String, String> controlParams = new HashMap<>();
    private String lmLink = "";
    private boolean lmNewUser;

    public LinkProperties() {
    }

    public LinkProperties setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    public String getFeature() {
        return feature;
    }

    public LinkProperties setStage(String stage) {
        this.stage = stage;
        return this;
    }

    public String getStage() {
        return stage;
    }

    public LinkProperties setH5Url(String h5Url) {
        this.h5Url = h5Url;
        return this;
    }

    public String getH5Url() {
        return h5Url;
    }

    public LinkProperties addTag(String tag) {
        tags.add(tag);
        return this;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public LinkProperties addControlParameter(String key, String value) {
        controlParams.put(key, value);
        return this;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    /** The deep link that was opened (set by the SDK on landing). */
    public LinkProperties setLMLink(String lmLink) {
        this.lmLink = lmLink;
        return this;
    }

    public String getLMLink() {
        return lmLink;
    }

    /** Whether the link was opened on a new install (set by the SDK on landing). */
    public LinkProperties setLMNewUser(boolean lmNewUser) {
        this.lmNewUser = lmNewUser;
        return this;
    }

    public boolean isLMNewUser() {
        return lmNewUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(feature);
        dest.writeString(stage);
        dest.writeString(h5Url);
        dest.writeStringList(tags);
        dest.writeSerializable(controlParams);
        dest.writeString(lmLink);
        dest.writeInt(lmNewUser ? 1 : 0);
    }

    @SuppressWarnings("unchecked")
    private LinkProperties(Parcel in) {
        channel = in.readString();
        feature = in.readString();
        stage = in.readString();
        h5Url = in.readString();
        in.readStringList(tags);
        controlParams.putAll((HashMap<String, String>) in.readSerializable());
        lmLink = in.readString();
        lmNewUser = in.readInt() == 1;
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            return new LinkProperties(in);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
