/*
 * One team list row as received: avatar, nickname, mobile, level label and join time. All are
 * read-only strings that stay null when absent.
 */
package com.velverel.youhui.model;

public class TeamMember {
    private String avatar;
    private String nickname;
    private String mobile;
    private String level_view;
    private String add_time;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLevel_view() {
        return level_view;
    }

    public String getAdd_time() {
        return add_time;
    }
}
