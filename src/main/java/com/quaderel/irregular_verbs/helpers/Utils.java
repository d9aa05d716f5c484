package com.quaderel.irregular_verbs.helpers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaderel.irregular_verbs.models.VerbArrayInfo;
import com.quaderel.irregular_verbs.models.VerbFormInfo;
import com.quaderel.irregular_verbs.models.VerbInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * Helpers for the verb data, the screen's views, sounds and toasts.
 */
public class Utils
{
    private final static String VERBS_FILE = "verbs.json";

    /**
     * Reads the verbs from the verb data. With exactMatch the name must equal verbName, else it
     * must start with it; verbIds, when not null, keeps only those ids. Translations are those in
     * langCode: "auto" takes the device's language, and "none" or a language the verb lacks gives
     * none.
     */
    public static VerbArrayInfo parseVerbsJson(Context context, String verbName, boolean exactMatch, List<String> verbIds, String langCode) throws IOException, JSONException
    {
        if ("auto".equals(langCode))
            langCode = Locale.getDefault().getLanguage();

        JSONArray verbs = new JSONArray(readAsset(context, VERBS_FILE));
        List<VerbInfo> result = new ArrayList<>();

        for (int i = 0; i < verbs.length(); i++)
        {
            JSONObject verb = verbs.getJSONObject(i);
            String name = verb.getString("name");

            if (exactMatch ? !name.equals(verbName) : !name.startsWith(verbName))
                continue;
            if (verbIds != null && !verbIds.contains(name))
                continue;

            VerbInfo info = new VerbInfo();
            info.Name = name;
            info.Transcription = verb.getString("transcription");
            info.FileName = verb.getString("file");
            info.Forms2 = parseForms(verb.getJSONArray("forms2"));
            info.Forms3 = parseForms(verb.getJSONArray("forms3"));

            // No language is stored under "none", so it gives no translations.
            JSONArray translations = verb.getJSONObject("translations").optJSONArray(langCode);
            info.Translations = new String[translations == null ? 0 : translations.length()];
            for (int j = 0; j < info.Translations.length; j++)
                info.Translations[j] = translations.getString(j);

            result.add(info);
        }

        VerbArrayInfo verbArray = new VerbArrayInfo();
        verbArray.VerbArray = result.toArray(new VerbInfo[0]);
        return verbArray;
    }

    private static VerbFormInfo[] parseForms(JSONArray forms) throws JSONException
    {
        VerbFormInfo[] result = new VerbFormInfo[forms.length()];

        for (int i = 0; i < forms.length(); i++)
        {
            JSONObject form = forms.getJSONObject(i);
            result[i] = new VerbFormInfo();
            result[i].Name = form.getString("name");
            result[i].Transcription = form.getString("transcription");
            result[i].FileName = form.getString("file");
        }

        return result;
    }

    private static String readAsset(Context context, String fileName) throws IOException
    {
        try (InputStream stream = context.getAssets().open(fileName);
             Scanner scanner = new Scanner(stream, "UTF-8"))
        {
            return scanner.useDelimiter("\\A").next();
        }
    }

    public static String makeTranscription(String transcription)
    {
        return "[" + transcription + "]";
    }

    public static void setTextViewText(View container, int textViewId, String text)
    {
        ((TextView) container.findViewById(textViewId)).setText(text);
    }

    /**
     * Sets the list's height to its rows' heights and dividers, so that it shows whole inside a
     * ScrollView.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter adapter = listView.getAdapter();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;

        for (int i = 0; i < adapter.getCount(); i++)
        {
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, widthSpec);
            height += row.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Plays a sound file of the app's assets through the given player. Any failure is thrown.
     */
    public static void playMP3(Context context, MediaPlayer player, String fileName) throws IOException
    {
        try (AssetFileDescriptor descriptor = context.getAssets().openFd(fileName))
        {
            player.reset();
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.prepare();
            player.start();
        }
    }

    public static void toastShow(Context context, String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
