/*
 * Describes one share target: an icon drawable id, a display name and an alias, all fixed in the
 * constructor.
 */
package com.velverel.youhui.model;

public class SharePlatform {
    private int drawableId;
    private String name;
    private String alias;

    public SharePlatform(int drawableId, String name, String alias) {
        this.drawableId = drawableId;
        this.name = name;
        this.alias = alias;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }
}
