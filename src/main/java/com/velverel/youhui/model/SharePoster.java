/*
 * Describes a share poster: a list of image strings in img_data, two layout boxes named code and
 * invite (each given as top, left, width and height strings), the invite code itself, a download
 * URL, and a title, description, path and cover picture for a mini-program share. The geometry
 * values are strings, so a renderer has to parse them (for example, Integer.parseInt("120") gives
 * 120) and decide on units and null handling itself. The class only stores and returns values,
 * with no checks.
 */
package com.velverel.youhui.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SharePoster implements Serializable {
    /**
     * The four code_* values and the four invite_* values each form one rectangle. Nothing checks
     * that they are numeric, non-negative or inside the poster.
     */
    private String code_top;
    private String code_left;
    private String code_width;
    private String code_height;
    private String invite_top;
    private String invite_left;
    private String invite_width;
    private String invite_height;
    /**
     * The invite code text, separate from the invite_* layout values above it.
     */
    private String invite_code;
    /**
     * The getter returns this stored list itself. It is null until set, so callers must tell that
     * apart from an empty list.
     */
    private ArrayList<String> img_data;
    private String mini_program_pic;//小程序分享专属的封面图片
    private String mini_program_path;
    private String mini_program_title;
    private String mini_program_desc;

    private String download_url;

    public String getCode_top() {
        return code_top;
    }

    public void setCode_top(String code_top) {
        this.code_top = code_top;
    }

    public String getCode_left() {
        return code_left;
    }

    public void setCode_left(String code_left) {
        this.code_left = code_left;
    }

    public String getCode_width() {
        return code_width;
    }

    public void setCode_width(String code_width) {
        this.code_width = code_width;
    }

    public String getCode_height() {
        return code_height;
    }

    public void setCode_height(String code_height) {
        this.code_height = code_height;
    }

    public String getInvite_top() {
        return invite_top;
    }

    public void setInvite_top(String invite_top) {
        this.invite_top = invite_top;
    }

    public String getInvite_left() {
        return invite_left;
    }

    public void setInvite_left(String invite_left) {
        this.invite_left = invite_left;
    }

    public String getInvite_width() {
        return invite_width;
    }

    public void setInvite_width(String invite_width) {
        this.invite_width = invite_width;
    }

    public String getInvite_height() {
        return invite_height;
    }

    public void setInvite_height(String invite_height) {
        this.invite_height = invite_height;
    }

    public ArrayList<String> getImg_data() {
        return img_data;
    }

    public void setImg_data(ArrayList<String> img_data) {
        this.img_data = img_data;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getMini_program_path() {
        return mini_program_path;
    }

    public void setMini_program_path(String mini_program_path) {
        this.mini_program_path = mini_program_path;
    }

    public String getMini_program_title() {
        return mini_program_title;
    }

    public void setMini_program_title(String mini_program_title) {
        this.mini_program_title = mini_program_title;
    }

    public String getMini_program_desc() {
        return mini_program_desc;
    }

    public void setMini_program_desc(String mini_program_desc) {
        this.mini_program_desc = mini_program_desc;
    }

    public String getMini_program_pic() {
        return mini_program_pic;
    }

    public void setMini_program_pic(String mini_program_pic) {
        this.mini_program_pic = mini_program_pic;
    }
}
