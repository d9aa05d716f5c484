/*
 * Holds the user's preferences in the default SharedPreferences behind a per-application
 * singleton: transcription visibility, the translation language code and the favourite verb ids.
 * Getters read the stored value on each call, with a default. Setters write asynchronously with
 * apply. Favourites are loaded once into an in-memory list when the instance is built. They are
 * written back as a comma-joined string only when saveVerbsFavourites runs, so callers change the
 * list first and then save it.
 */
package com.quaderel.irregular_verbs.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quaderel.irregular_verbs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's settings, kept in its default SharedPreferences.
 */
public class AppSettings
{
    public static boolean DebugMode = false;

    private final static String KEY_SHOW_TRANSCRIPTION = "show_transcription";
    private final static String KEY_VERB_TRANSLATION_LANG_CODE = "verb_translation_lang_code";
    private final static String KEY_VERBS_FAVOURITES = "verbs_favourites";

    /**
     * LinkedHashMap keeps insertion order, so iteration yields the codes in the order they are put
     * below.
     */
    private final static Map<String, Integer> LANG_MAP = new LinkedHashMap<>();

    static
    {
        LANG_MAP.put("none", R.id.action_item_translation_lang_none);
        LANG_MAP.put("auto", R.id.action_item_translation_lang_auto);
        LANG_MAP.put("ru", R.id.action_item_translation_lang_ru);
        LANG_MAP.put("pl", R.id.action_item_translation_lang_pl);
        LANG_MAP.put("es", R.id.action_item_translation_lang_es);
        LANG_MAP.put("de", R.id.action_item_translation_lang_de);
        LANG_MAP.put("fr", R.id.action_item_translation_lang_fr);
        LANG_MAP.put("uk", R.id.action_item_translation_lang_uk);
    }

    private static AppSettings sInstance = null;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    /**
     * Favourite verb ids. Changed in place; saveVerbsFavourites stores them.
     */
    public final List<String> VerbsFavourites;

    private AppSettings(Context context)
    {
        mContext = context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String favourites = mPreferences.getString(KEY_VERBS_FAVOURITES, "");
        // TextUtils.split on an empty string yields an empty array, so a missing value gives an
        // empty list. Copying into an ArrayList makes the list resizable, since Arrays.asList has
        // a fixed size.
        VerbsFavourites = new ArrayList<>(Arrays.asList(TextUtils.split(favourites, ",")));
    }

    /**
     * One instance for the application; a new application (as each test has) gets its own.
     */
    public static synchronized AppSettings getInstance(Context context)
    {
        Context appContext = context.getApplicationContext();

        // The contexts are compared by identity. When a different application context arrives, a
        // new instance is built so that it reads that application's preferences.
        if (sInstance == null || sInstance.mContext != appContext)
            sInstance = new AppSettings(appContext);

        return sInstance;
    }

    public Boolean getShowTranscription()
    {
        return mPreferences.getBoolean(KEY_SHOW_TRANSCRIPTION, true);
    }

    public void setShowTranscription(Boolean showTranscription)
    {
        mPreferences.edit().putBoolean(KEY_SHOW_TRANSCRIPTION, showTranscription).apply();
    }

    public String getVerbTranslationLangCode()
    {
        return mPreferences.getString(KEY_VERB_TRANSLATION_LANG_CODE, "auto");
    }

    public void setVerbTranslationLangCode(String langCode)
    {
        mPreferences.edit().putString(KEY_VERB_TRANSLATION_LANG_CODE, langCode).apply();
    }

    public void saveVerbsFavourites()
    {
        // An empty list is stored as an empty string, which the constructor reads back as an empty
        // list.
        mPreferences.edit().putString(KEY_VERBS_FAVOURITES, TextUtils.join(",", VerbsFavourites)).apply();
    }

    /**
     * Translation language codes and the ids of their menu items.
     */
    public Map<String, Integer> GetLangMap()
    {
        return LANG_MAP;
    }
}
