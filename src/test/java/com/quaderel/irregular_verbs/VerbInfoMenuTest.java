/*
 * Robolectric tests of the verb screen's options menu: the favourite toggle, the transcription
 * toggle and the choice of translation language. Each is checked on screen and in the stored
 * preferences, then again after a fresh launch that must read the stored value back. select drives
 * a menu item the way the options panel would, then returns the item as fetched again from the
 * menu. The last test reads the analytics events from the log under the FirebaseAnalytics tag.
 */
package com.quaderel.irregular_verbs;

import static com.quaderel.irregular_verbs.MainActivityTest.launch;
import static com.quaderel.irregular_verbs.MainActivityTest.rows;
import static com.quaderel.irregular_verbs.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.quaderel.irregular_verbs.helpers.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerbInfoMenuTest
{
    private MainActivity mActivity;

    private MenuItem item(int id)
    {
        // Looks up the item in the options menu that Robolectric recorded for the activity.
        return shadowOf(mActivity).getOptionsMenu().findItem(id);
    }

    private MenuItem select(int id)
    {
        mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(id));
        // Fetched again after the handler runs, so the caller sees the item's state as the menu
        // now holds it.
        return item(id);
    }

    private SharedPreferences stored()
    {
        // The same preferences AppSettings writes to, read directly to check what was stored.
        return PreferenceManager.getDefaultSharedPreferences(mActivity);
    }

    @Test
    public void favouriteTogglesAndIsKept()
    {
        mActivity = launch("go");
        MenuItem favourite = select(R.id.action_item_favourites);
        assertTrue(favourite.isChecked());
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(favourite.getIcon()).getCreatedFromResId());
        assertEquals(List.of("go"), AppSettings.getInstance(mActivity).VerbsFavourites);
        assertEquals("go", stored().getString("verbs_favourites", null));

        // A second launch in the same test finds the favourite already set, so selecting it again
        // removes it, and the stored value becomes an empty string.
        mActivity = launch("go");
        favourite = item(R.id.action_item_favourites);
        assertTrue(favourite.isChecked());
        select(R.id.action_item_favourites);
        assertFalse(favourite.isChecked());
        assertEquals(android.R.drawable.btn_star_big_off, shadowOf(favourite.getIcon()).getCreatedFromResId());
        assertEquals(List.of(), AppSettings.getInstance(mActivity).VerbsFavourites);
        assertEquals("", stored().getString("verbs_favourites", null));
    }

    @Test
    public void transcriptionToggleHidesThemAndIsKept()
    {
        mActivity = launch("go");
        select(R.id.action_item_show_transcription);
        assertEquals(View.GONE, mActivity.findViewById(R.id.verb_info_infinitive_transription).getVisibility());
        // Hidden transcriptions show as empty text in the rows.
        assertEquals(List.of("went", ""), rows(mActivity, R.id.verb_info_forms2));
        assertFalse(stored().getBoolean("show_transcription", true));

        // Launching another verb checks that the stored false is read back.
        mActivity = launch("get");
        assertFalse(item(R.id.action_item_show_transcription).isChecked());
        assertEquals(List.of("got", "", "gotten", ""), rows(mActivity, R.id.verb_info_forms3));
    }

    @Test
    public void translationLanguageReloadsAndIsKept()
    {
        mActivity = launch("go");
        select(R.id.action_item_translation_lang_pl);
        assertEquals("iść;\njechać", text(mActivity, R.id.verb_info_translations));
        assertEquals("pl", stored().getString("verb_translation_lang_code", null));

        mActivity = launch("go");
        assertTrue(item(R.id.action_item_translation_lang_pl).isChecked());
        select(R.id.action_item_translation_lang_none);
        assertEquals("-", text(mActivity, R.id.verb_info_translations));

        // A code with no menu item makes the auto item the checked one.
        AppSettings.getInstance(mActivity).setVerbTranslationLangCode("xx");
        mActivity = launch("go");
        assertTrue(item(R.id.action_item_translation_lang_auto).isChecked());
    }

    @Test
    public void usageEventsReachTheAnalyticsLog()
    {
        mActivity = launch("go");
        select(R.id.action_item_translation_lang_de);

        // Each tracked event is logged as its category followed by key=value pairs.
        List<String> events = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg).toList();
        assertTrue(events.toString(), events.containsAll(List.of("VerbInfo action=Show label=go", "VerbInfo action=LangCode label=de")));
    }
}
