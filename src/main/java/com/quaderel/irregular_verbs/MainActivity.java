/*
 * Starts the app by setting up analytics, then adds the verb screen fragment on a fresh start
 * only. The fragment shows the verb named in the intent extra or, when that is empty, the first
 * verb in the verb data. The fragment reports favourite changes back through onVerbSetFavourite,
 * which writes the favourites list to the settings.
 */
package com.quaderel.irregular_verbs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.quaderel.irregular_verbs.helpers.AppSettings;
import com.quaderel.irregular_verbs.helpers.FirebaseService;
import com.quaderel.irregular_verbs.helpers.Utils;

/**
 * The launcher activity: shows the verb screen on the verb of the "verb_id" extra, or on the
 * first verb of the verb data.
 */
public class MainActivity extends FragmentActivity implements VerbInfoFragment.OnFragmentInteractionListener
{
    public final static String EXTRA_VERB_ID = "verb_id";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FirebaseService.getInstance().init(getApplicationContext());

        // Skipped when restoring, because the fragment manager brings back the earlier fragment
        // and adding it again would put a second one on screen.
        if (savedInstanceState == null)
        {
            String verbId = getIntent().getStringExtra(EXTRA_VERB_ID);
            if (TextUtils.isEmpty(verbId))
                verbId = getFirstVerbId();

            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, VerbInfoFragment.newInstance(verbId), VerbInfoFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onVerbSetFavourite(String verbName)
    {
        AppSettings.getInstance(this).saveVerbsFavourites();
    }

    private String getFirstVerbId()
    {
        try
        {
            // An empty prefix with exactMatch false matches every name, so element 0 is the first
            // verb in the file. "none" skips the translations. If there are no verbs, the index
            // throws and null is returned.
            return Utils.parseVerbsJson(this, "", false, null, "none").VerbArray[0].Name;
        }
        catch (Exception exc)
        {
            Log.e(null, "getFirstVerbId", exc);
            return null;
        }
    }
}
