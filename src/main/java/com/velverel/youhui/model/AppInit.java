package com.velverel.youhui.model;

/**
 * Splash advert: jump_type "1" none, "2" web URL, "3" VIEW URI, "4" goods id, with content as the target.
 */
public class AppInit extends Advert {
}
