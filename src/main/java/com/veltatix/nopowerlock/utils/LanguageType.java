/*
 * Integer codes for the app language setting: follow system, simplified Chinese, English.
 */
package com.veltatix.nopowerlock.utils;

public class LanguageType {
    public static final int LANGUAGE_FOLLOW_SYSTEM = 0;
    public static final int LANGUAGE_CHINESE_SIMPLIFIED = 1;
    public static final int LANGUAGE_EN = 2;
}
