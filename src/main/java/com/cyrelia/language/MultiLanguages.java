/*
 * The SDK's language: a locale that the game sets is kept on disk and applied to each context
 * that attach wraps, and to the application's resources at start; without one the system's
 * language stays.
 */
package com.cyrelia.language;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class MultiLanguages {

    private static final String SP_NAME = "sq_language";
    private static final String KEY_LANGUAGE = "language_tag";

    private MultiLanguages() {}

    /** The application's own resources start in the saved language. */
    public static void init(Application application) {
        Configuration config = configOf(application);
        if (config != null) {
            Resources res = application.getResources();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static Context attach(Context base) {
        Configuration config = configOf(base);
        return config == null ? base : base.createConfigurationContext(config);
    }

    public static boolean setAppLanguage(Context context, Locale locale) {
        return sp(context).edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).commit();
    }

    public static boolean clearAppLanguage(Context context) {
        return sp(context).edit().remove(KEY_LANGUAGE).commit();
    }

    private static Configuration configOf(Context context) {
        String tag = sp(context).getString(KEY_LANGUAGE, null);
        if (tag == null) {
            return null;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(tag));
        return config;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
