/*
 * Pairs a display name with a tagValue. Both are mutable strings that stay null until their
 * setters are called.
 */
package com.velverel.youhui.model;

public class FilterItem {
    private String name;
    private String tagValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }
}
