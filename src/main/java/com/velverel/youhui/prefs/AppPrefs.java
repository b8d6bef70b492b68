/*
 * Provides static accessors over PrefsUtil for app state. Most values sit in the
 * PrefKeys.PREF_NAME file, while the login token has its own file. Values are stored as plain
 * strings and booleans or as whole serialized objects. Object accessors pass
 * AppApplication.getInstance(), so they work only after the application's onCreate. saveUserInfo
 * also clears cached share data when the invite code changes and syncs the JPush alias and tag.
 * Browsing history is a capped, insertion-ordered map keyed by goods id that is grouped by day and
 * pruned of week-old entries when read.
 */
package com.velverel.youhui.prefs;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.velverel.youhui.AppApplication;
import com.velverel.youhui.model.AppConfig;
import com.velverel.youhui.model.Goods;
import com.velverel.youhui.model.GoodsViewRecord;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.util.DateUtil;
import com.velverel.youhui.util.JPushManager;
import com.velverel.youhui.util.Logger;
import com.velverel.youhui.util.PrefsUtil;
import com.velverel.youhui.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class AppPrefs {

    /**
     * 类目 JSON
     */
    public static String getCategoryJson() {
        return PrefsUtil.getString(PrefKeys.PREF_NAME, "sp_category_json_1");
    }

    public static void setCategoryJson(String json) {
        PrefsUtil.putString(PrefKeys.PREF_NAME, "sp_category_json_1", json);
    }

    public static AppConfig getInitInfo() {
        return PrefsUtil.getObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.PREF_NAME, PrefKeys.PREF_IMAGE_INFO);
    }

    public static void saveImageInfo(AppConfig appConfig) {
        PrefsUtil.putObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.PREF_NAME, PrefKeys.PREF_IMAGE_INFO, appConfig);
    }

    public static String getToken() {
        String token = PrefsUtil.getObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.PREF_TOKEN_NAME, PrefKeys.PREF_TOKEN_DATA);
        // A missing token becomes an empty string, so callers never get null.
        if (token == null) {
            return "";
        }
        return token;
    }

    public static void setToken(String data) {
        PrefsUtil.putObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.PREF_TOKEN_NAME, PrefKeys.PREF_TOKEN_DATA, data);
    }

    // 用户信息
    public static UserInfo getUserInfo() {
        UserInfo userInfo = PrefsUtil.getObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.PREF_NAME, PrefKeys.PREF_USER_INFO);
        if (userInfo == null) {
            return new UserInfo();
        }
        return userInfo;
    }

    public static void saveUserInfo(UserInfo userInfo) {
        //邀请码变化时清空海报和 linked me URL
        if (userInfo == null || getUserInfo() == null || TextUtils.isEmpty(getUserInfo().getInvite_code()) || !getUserInfo().getInvite_code().equals(userInfo.getInvite_code())) {
            AppPrefs.setPoster("");
            AppPrefs.setLinkedMeUrl("");
        }
        // A null userInfo is still written, but JPush is synced only for a non-null one.
        PrefsUtil.putObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.PREF_NAME, PrefKeys.PREF_USER_INFO, userInfo);
        //同步极光方式
        if (userInfo != null) {
            syncJpush(userInfo.getUser_id(), userInfo.getLevel());
        }
    }

    public static void setShowClip(boolean isShow) {
        PrefsUtil.putBoolean(PrefKeys.PREF_NAME, "sp_show_clip", isShow);
    }

    public static boolean isShowClip() {
        // When the flag was never set, this defaults to true.
        return PrefsUtil.getBoolean(PrefKeys.PREF_NAME, "sp_show_clip", true);
    }

    /**
     * 获取本地图片路径
     */
    public static ArrayList<String> getPosterPaths() {
        return PrefsUtil.getObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.PREF_NAME, "sp_poster_path");
    }

    public static void setPosterPaths(ArrayList<String> paths) {
        PrefsUtil.putObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.PREF_NAME, "sp_poster_path", paths);
    }

    public static String getPoster() {
        return PrefsUtil.getString(PrefKeys.PREF_NAME, "sp_poster");
    }

    public static void setPoster(String poster) {
        PrefsUtil.putString(PrefKeys.PREF_NAME, "sp_poster", poster);
    }

    /**
     * linked me URL 和 code
     */
    public static String getLinkedMeUrl() {
        return PrefsUtil.getString(PrefKeys.PREF_NAME, "linked_me_url");
    }

    public static void setLinkedMeUrl(String url) {
        PrefsUtil.putString(PrefKeys.PREF_NAME, "linked_me_url", url);
    }

    public static String getLinkedMeCode() {
        return PrefsUtil.getString(PrefKeys.PREF_NAME, "linked_me_code");
    }

    public static void setLinkedMeCode(String code) {
        PrefsUtil.putString(PrefKeys.PREF_NAME, "linked_me_code", code);
    }


    /**
     * jpush 推送信息
     */
    public static String getJpushTags() {
        return PrefsUtil.getString(PrefKeys.PREF_NAME, "jpush_tags");
    }

    public static void setJpushTags(String tags) {
        PrefsUtil.putString(PrefKeys.PREF_NAME, "jpush_tags", tags);
    }

    private static String getJpushAlias() {
        return PrefsUtil.getString(PrefKeys.PREF_NAME, "jpush_alias");
    }

    public static void setJpushAlias(String alias) {
        PrefsUtil.putString(PrefKeys.PREF_NAME, "jpush_alias", alias);
    }

    /**
     * 同步极光别名和标签
     */
    public static void syncJpush(String userId, String level) {
        String aliasSet = getJpushAlias();
        // When userId is empty, nothing is sent, neither alias nor tags.
        if (!TextUtils.isEmpty(userId)) {
            //上传别名
            if (TextUtils.isEmpty(aliasSet) || !userId.equals(aliasSet)) {
                setAlias(userId);
            }
            //上传tag
            String tagsSet = getJpushTags();
            Logger.error("tagsSet == " + tagsSet + " &tags == " + level);
            // With no stored tags, the level is set as the single tag. When stored tags differ
            // from the level, tags are only cleared and the level is not pushed in this call.
            if (TextUtils.isEmpty(tagsSet)) {
                pushJpushTags(level);
            } else if (!tagsSet.equals(level)) {
                JPushInterface.cleanTags(AppApplication.getInstance(), 4);
            }
        }
    }

    private static void setAlias(String alias) {
        // An alias that is empty or fails StringUtil.isValidName is dropped without a request.
        if (!TextUtils.isEmpty(alias) && StringUtil.isValidName(alias)) {
            JPushManager.JPushRequest request = new JPushManager.JPushRequest();
            request.action = JPushManager.ACTION_SET;
            request.alias = alias;
            request.isAlias = true;
            JPushManager.getInstance().send(AppApplication.getInstance(), JPushManager.ALIAS_SEQUENCE, request);
        }
    }

    private static void pushJpushTags(String tag) {
        if (!TextUtils.isEmpty(tag) && StringUtil.isValidName(tag)) {
            Set<String> sets = new HashSet<>();
            sets.add(tag);
            JPushManager.JPushRequest request = new JPushManager.JPushRequest();
            request.action = JPushManager.ACTION_SET;
            request.tags = sets;
            request.isAlias = false;
            // Tag requests use sequence 2, while alias requests use ALIAS_SEQUENCE.
            JPushManager.getInstance().send(AppApplication.getInstance(), 2, request);
        }
    }


    /**
     * 浏览记录
     */
    public static void addLookHistory(Goods goods) {
        LinkedHashMap map = getLookHistory();
        if (map == null) {
            map = new LinkedHashMap();
        } else {
            // Removing before re-inserting moves a re-viewed item to the end of the insertion
            // order, so the map stays ordered oldest-first.
            if (map.keySet().contains(goods.getGoods_id())) {
                //先移除
                map.remove(goods.getGoods_id());
            }
        }
        // This caps history at 100 entries. With 100 stored and a new id, the first (oldest) key
        // is removed, leaving 99, and the put brings it back to 100. A re-viewed id has already
        // been removed, so nothing else is evicted.
        if (map.size() > 99) {
            //大于99条时,移除最早的记录
            List keyList = new ArrayList(map.keySet());
            map.remove(keyList.get(0));
        }
        // Stores the time of the view.
        goods.setLook_time(System.currentTimeMillis());
        map.put(goods.getGoods_id(), goods);
        saveLookHistory(map);
    }

    private static void saveLookHistory(LinkedHashMap<String, Goods> map) {
        PrefsUtil.putObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.PREF_NAME, "sp_look_history", map);
    }

    private static LinkedHashMap<String, Goods> getLookHistory() {
        return PrefsUtil.getObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.PREF_NAME, "sp_look_history");
    }


    /**
     * Builds a newest-first list in which a header record (null goods plus the date) comes before
     * the first item of each day, followed by item records tagged with that date. Because each add
     * refreshes look_time and moves the item to the end, reversing the insertion order also sorts
     * by time, so each date's items stay together. With no saved history, the result is an empty
     * list.
     */
    public static ArrayList<GoodsViewRecord> getLookHistoryItems() {
        LinkedHashMap<String, Goods> map = getLookHistory();
        List<String> expiredKeys = new ArrayList<>();
        ArrayList<GoodsViewRecord> viewRecords = new ArrayList<>();
        if (map != null) {
            List<Goods> goodsList = new ArrayList(map.values());
            List<String> dateList = new ArrayList<>();
            Collections.reverse(goodsList);
            for (Goods item : goodsList) {
                // The limit is 604,800,000 ms, which fits in an int. An item viewed 8 days ago is
                // skipped and queued for removal, while one viewed 6 days ago is listed.
                if (System.currentTimeMillis() - item.getLook_time() > 7 * 24 * 60 * 60 * 1000) {
                    //超过1周,清除
                    expiredKeys.add(item.getGoods_id());
                    continue;
                }
                String timeStr = DateUtil.formatMillis(item.getLook_time(), "MM月dd日");
                if (!dateList.contains(timeStr)) {
                    dateList.add(timeStr);
                    viewRecords.add(new GoodsViewRecord(null, timeStr));
                }
                viewRecords.add(new GoodsViewRecord(item, timeStr));
            }

            // Expired keys are collected during the loop and removed afterwards, so storage is
            // rewritten only once and only when something actually expired.
            if (!expiredKeys.isEmpty()) {
                for (String key : expiredKeys) {
                    map.remove(key);
                }
                //保存
                saveLookHistory(map);
            }
        }
        return viewRecords;
    }


}
