package com.velverel.youhui.model;

import java.io.Serializable;

/**
 * Splash advert: jump_type "1" none, "2" web URL, "3" VIEW URI, "4" goods id, with content as the target.
 */
public class AppInit implements Serializable {
    private String img_url;
    private String jump_type;
    private String content;

    public String getImg_url() {
        return img_url;
    }

    public String getJump_type() {
        return jump_type;
    }

    public String getContent() {
        return content;
    }
}
