/*
 * Robolectric tests that launch MainActivity with a verb id and check what the verb screen shows:
 * the starting verb and title, transcriptions, form rows and translations. They also check how
 * parseVerbsJson matches names and picks the language, and how sound playback behaves, including
 * its failure toast. The static helpers launch, text and rows are shared with VerbInfoMenuTest.
 * text and rows first idle the main looper so that posted work has run before any view is read.
 */
package com.quaderel.irregular_verbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.irregular_verbs.helpers.AppSettings;
import com.quaderel.irregular_verbs.helpers.Utils;
import com.quaderel.irregular_verbs.models.VerbInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * setup runs create, start and resume and makes the activity visible. A null id puts a null
     * extra, which MainActivity treats as absent.
     */
    static MainActivity launch(String verbId)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent.putExtra(MainActivity.EXTRA_VERB_ID, verbId)).setup().get();
    }

    static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id)
    {
        // Runs pending main-thread tasks so that the fragment's views are filled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Each row's form name, then its transcription. */
    static List<String> rows(Activity activity, int listId)
    {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(listId);
        List<String> result = new ArrayList<>();
        // Reads only the rows the list has laid out as children.
        for (int i = 0; i < list.getChildCount(); i++)
        {
            result.add(text(list.getChildAt(i), R.id.verb_info_form_name));
            result.add(text(list.getChildAt(i), R.id.verb_info_form_transription));
        }
        return result;
    }

    @After
    public void resetDebugMode()
    {
        // DebugMode is static, so it is cleared after each test to keep it from leaking into later
        // ones.
        AppSettings.DebugMode = false;
    }

    @Test
    public void startsOnTheFirstVerbOrOnTheGivenOne()
    {
        MainActivity activity = launch(null);
        assertEquals("be", text(activity, R.id.verb_info_infinitive_name));
        assertEquals("Verb info: be", activity.getTitle().toString());

        assertEquals("go", text(launch("go"), R.id.verb_info_infinitive_name));
        AppSettings.DebugMode = true;
        assertEquals("[DBG] Verb info: go", launch("go").getTitle().toString());
    }

    @Test
    public void showsTheVerbOrLeavesAnUnknownOneEmpty()
    {
        // Set before launch so the screen finds the language when it loads. The settings object
        // belongs to this test's application.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setVerbTranslationLangCode("es");
        MainActivity activity = launch("be");

        assertEquals("[biː]", text(activity, R.id.verb_info_infinitive_transription));
        assertEquals(List.of("was", "[wɒz]", "were", "[wɜː]"), rows(activity, R.id.verb_info_forms2));
        assertEquals(List.of("been", "[biːn]"), rows(activity, R.id.verb_info_forms3));
        assertEquals("ser;\nestar", text(activity, R.id.verb_info_translations));

        // An id that matches no verb leaves the name empty instead of failing.
        assertEquals("", text(launch("unknown"), R.id.verb_info_infinitive_name));
    }

    @Test
    @Config(qualifiers = "de")
    public void parseVerbsJsonMatchesNamesAndPicksTheLanguage() throws Exception
    {
        Activity context = launch("go");
        // An exact match on "g" finds nothing, while a prefix match finds get and go in the file's
        // order. Passing the id list narrows that to go alone.
        assertEquals(0, Utils.parseVerbsJson(context, "g", true, null, "ru").VerbArray.length);
        VerbInfo[] verbs = Utils.parseVerbsJson(context, "g", false, null, "ru").VerbArray;
        assertEquals("get go", verbs[0].Name + " " + verbs[1].Name);
        assertEquals(1, Utils.parseVerbsJson(context, "g", false, List.of("go"), "ru").VerbArray.length);

        // The de qualifier makes the device language German, so "auto" resolves to de. "en" has no
        // entry and gives an empty array.
        assertArrayEquals(new String[] {"gehen", "fahren"}, Utils.parseVerbsJson(context, "go", true, null, "auto").VerbArray[0].Translations);
        assertEquals(0, Utils.parseVerbsJson(context, "go", true, null, "en").VerbArray[0].Translations.length);
    }

    private static DataSource sound(Activity activity, String fileName) throws IOException
    {
        // Builds the data source the player is expected to hold, from the same kind of asset
        // descriptor that playMP3 opens.
        AssetFileDescriptor descriptor = activity.getAssets().openFd(fileName);
        return DataSource.toDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
    }

    @Test
    public void playButtonsPlayTheirWordOrToastFileNotFound() throws IOException
    {
        List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer the app creates, so the test can inspect the one the screen
        // made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Gives every source a duration of 100 and no preparation delay, so prepare succeeds at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Maps each descriptor to a string keyed by its offset, so data sources from separate
        // opens of the same asset compare equal.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);

        MainActivity activity = launch("be");
        ShadowMediaPlayer player = shadowOf(players.get(0));
        activity.findViewById(R.id.verb_info_image_play_v1).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(sound(activity, "be.mp3"), player.getDataSource());

        shadowOf(Looper.getMainLooper()).idle();
        View rowPlay = ((ListView) activity.findViewById(R.id.verb_info_forms2)).getChildAt(1).findViewById(R.id.verb_info_form_image_play);
        rowPlay.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(sound(activity, "were.mp3"), player.getDataSource());

        // Makes setting this source throw, so the next click takes the error path and shows a
        // toast.
        ShadowMediaPlayer.addException(sound(activity, "were.mp3"), new IOException());
        rowPlay.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());

        // Clicking play on the empty screen of an unknown verb adds a second toast.
        launch("unknown").findViewById(R.id.verb_info_image_play_v1).performClick();
        assertEquals(2, ShadowToast.shownToastCount());

        // After recreation the first player has reached END, the state that release leaves it in.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}
