/*
 * Saves the chosen language type in preferences through SPUtil. It also wraps a context in a copy
 * of its configuration that carries the matching Locale. One lazily created instance is shared.
 */
package com.veltatix.nopowerlock.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language (LanguageType): kept in SP "language_type" and applied to each screen's context.
 */
public class MultiLanguageUtil {

    private static final String KEY = "language_type";
    /**
     * volatile together with the double check in getInstance keeps threads from seeing a
     * half-built instance. It also ensures only one instance is created.
     */
    private static volatile MultiLanguageUtil instance;

    public static MultiLanguageUtil getInstance() {
        if (instance == null) {
            synchronized (MultiLanguageUtil.class) {
                if (instance == null) {
                    instance = new MultiLanguageUtil();
                }
            }
        }
        return instance;
    }

    public int getLanguageType() {
        // While nothing has been saved yet, the device language is followed.
        return SPUtil.getSpUtil().getInt(KEY, LanguageType.LANGUAGE_FOLLOW_SYSTEM);
    }

    public void updateLanguage(int type) {
        SPUtil.getSpUtil().saveValue(type, KEY);
    }

    /** The context with the chosen language's resources. */
    public Context attachBaseContext(Context context) {
        // The configuration is copied, so the passed context's own resources stay as they were.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(getLocale());
        return context.createConfigurationContext(config);
    }

    private Locale getLocale() {
        switch (getLanguageType()) {
            case LanguageType.LANGUAGE_CHINESE_SIMPLIFIED:
                return Locale.SIMPLIFIED_CHINESE;
            case LanguageType.LANGUAGE_EN:
                return Locale.ENGLISH;
            default:
                // Resources.getSystem() reports the device configuration, not one this app has
                // overridden, so the device's first locale is used.
                return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
    }
}
