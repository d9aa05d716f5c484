/*
 * Shows one irregular verb: its infinitive, its second and third forms and its translations, with
 * audio playback for each. The verb id arrives through the fragment arguments set by newInstance.
 * onCreate reads display settings from AppSettings, and onCreateView loads the verb with getVerb
 * and renders it through drawVerb. drawVerb fills two VerbInfoFormsAdapter lists that share this
 * fragment's MediaPlayer. Options menu changes to favourite status, transcription display and
 * translation language are saved to AppSettings and redrawn, and favourite changes are also
 * reported to the host through OnFragmentInteractionListener.
 */
package com.quaderel.irregular_verbs;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.quaderel.irregular_verbs.helpers.AppSettings;
import com.quaderel.irregular_verbs.helpers.FirebaseService;
import com.quaderel.irregular_verbs.helpers.Utils;
import com.quaderel.irregular_verbs.models.VerbArrayInfo;
import com.quaderel.irregular_verbs.models.VerbFormInfo;
import com.quaderel.irregular_verbs.models.VerbInfo;

public class VerbInfoFragment extends BaseFragment
{
    //region Fields
    public final static String TAG = "verb_info";

    /**
     * Bundle key under which newInstance stores the verb id and onCreate reads it back.
     */
    private final static String ARG_VERB_ID = "verb_id";

    private OnFragmentInteractionListener mListener;

    /**
     * One player is shared by the infinitive play button and every form row adapter, and it is
     * released only in onDestroy.
     */
    private MediaPlayer mPlayer = new MediaPlayer();

    private String mVerbId = null;
    /**
     * Null until onCreateView loads it. It stays null when the id is empty or does not match
     * exactly one verb, and drawVerb then draws nothing.
     */
    private VerbInfo mVerbInfo = null;

    private Boolean mVerbIsFav = false;

    private Boolean mShowTranscription = true;
    /**
     * Key into the AppSettings language map; "auto" is the fallback whenever a stored or chosen
     * code is not in the map.
     */
    private String mTranslationLangCode = "auto";
    //endregion

    //region Init
    public VerbInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param verb_id id of the irregular verb.
     * @return A new instance of fragment VerbInfoFragment.
     */
    public static VerbInfoFragment newInstance(String verb_id) {
        VerbInfoFragment fragment = new VerbInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VERB_ID, verb_id);
        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    //region Events
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, because the favourite toggle calls it
        // without a null check. Any other host fails at once with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first, because BaseFragment sets mActivity there and
        // setActivityTitle and the AppSettings calls below depend on it.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mVerbId = getArguments().getString(ARG_VERB_ID);
        }

        // With id "go" the title reads the verb-info title followed by ": go". With an empty or
        // missing id, only the plain title is shown.
        setActivityTitle(getResources().getString(R.string.title_activity_verb_info) + (TextUtils.isEmpty(mVerbId) ? "" : ": " + mVerbId));

        mShowTranscription = AppSettings.getInstance(mActivity).getShowTranscription();
        mTranslationLangCode = AppSettings.getInstance(mActivity).getVerbTranslationLangCode();

        // Validating the code here lets onCreateOptionsMenu look up a menu item for it.
        if(!AppSettings.getInstance(mActivity).GetLangMap().containsKey(mTranslationLangCode))
            mTranslationLangCode = "auto";

        // Favourite state is read once here. After that, the options menu toggle keeps it and the
        // shared favourites list in step.
        mVerbIsFav = AppSettings.getInstance(mActivity).VerbsFavourites.contains(mVerbId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the container for this fragment
        View viewContainer = inflater.inflate(R.layout.fragment_verb_info, container, false);
        // This must be assigned before getVerb runs, because getVerb and every drawing helper take
        // their context and views from mViewContainer.
        mViewContainer = viewContainer;

        FirebaseService.getInstance().trackEvent("VerbInfo", "Show", mVerbId);

        try
        {
            mVerbInfo = getVerb(mVerbId);

            setHasOptionsMenu(true);

            attachListeners();
            drawVerb();
        }
        catch (Exception exc)
        {
            // Failures while loading or drawing are only logged, so the inflated view is still
            // returned, possibly unfilled.
            logError(exc, "onCreateView");
        }
        return viewContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // Frees the player shared with the row adapters and the play button.
        mPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.verb_info, menu);

        try
        {
            // Check state and star icon both mirror mVerbIsFav, so the menu opens showing the
            // current favourite status.
            MenuItem menuItemFavs = menu.findItem(R.id.action_item_favourites);
            menuItemFavs.setChecked(mVerbIsFav);
            menuItemFavs.setIcon(mVerbIsFav ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);

            menu.findItem(R.id.action_item_show_transcription).setChecked(mShowTranscription);

            // The language map gives the menu item id for the current code. If the code has no
            // entry, unboxing the missing value throws, and the catch below logs it.
            int langMenuItem = AppSettings.getInstance(mActivity).GetLangMap().get(mTranslationLangCode);
            menu.findItem(langMenuItem).setChecked(true);
        }
        catch (Exception exc)
        {
            logError(exc, "onCreateOptionsMenu");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;

        switch (item.getItemId())
        {
            case R.id.action_item_favourites:
                // Flips the flag, then updates the shared favourites list to match. The contains
                // checks mean this path neither adds the id twice nor removes an absent one.
                mVerbIsFav = !mVerbIsFav ? true : false;
                item.setChecked(mVerbIsFav);

                if(mVerbIsFav)
                {
                    item.setIcon(android.R.drawable.btn_star_big_on);

                    if(!AppSettings.getInstance(mActivity).VerbsFavourites.contains(mVerbId))
                        AppSettings.getInstance(mActivity).VerbsFavourites.add(mVerbId);
                }
                else
                {
                    item.setIcon(android.R.drawable.btn_star_big_off);

                    if(AppSettings.getInstance(mActivity).VerbsFavourites.contains(mVerbId))
                        AppSettings.getInstance(mActivity).VerbsFavourites.remove(mVerbId);
                }

                // The host is told after every toggle, in either direction.
                mListener.onVerbSetFavourite(mVerbId);

                break;
            case R.id.action_item_show_transcription:
                // The new value is the inverse of the item's current check state; for example, a
                // checked item becomes unchecked and transcriptions are hidden. The choice is
                // saved, tracked and redrawn without reloading the verb.
                mShowTranscription = !item.isChecked() ? true : false;
                item.setChecked(mShowTranscription);

                AppSettings.getInstance(mActivity).setShowTranscription(mShowTranscription);

                FirebaseService.getInstance().trackEvent("VerbInfo", "ShowTranslation", mShowTranscription.toString());

                drawVerb();

                break;
            // Each language item passes its code to ApplyLangCode, which checks it against the
            // language map.
            case R.id.action_item_translation_lang_none:
                ApplyLangCode("none", item);
                break;
            case R.id.action_item_translation_lang_auto:
                ApplyLangCode("auto", item);
                break;
            case R.id.action_item_translation_lang_ru:
                ApplyLangCode("ru", item);
                break;
            case R.id.action_item_translation_lang_pl:
                ApplyLangCode("pl", item);
                break;
            case R.id.action_item_translation_lang_es:
                ApplyLangCode("es", item);
                break;
            case R.id.action_item_translation_lang_de:
                ApplyLangCode("de", item);
                break;
            case R.id.action_item_translation_lang_fr:
                ApplyLangCode("fr", item);
                break;
            case R.id.action_item_translation_lang_uk:
                ApplyLangCode("uk", item);
                break;
            default:
                // Unhandled items go to the default handling, and its result is returned instead
                // of true.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void ApplyLangCode(String langCode, MenuItem item)
    {
        FirebaseService.getInstance().trackEvent("VerbInfo", "LangCode", langCode);

        // A code missing from the language map is stored as "auto", so this path never saves an
        // unmapped code.
        mTranslationLangCode = AppSettings.getInstance(mViewContainer.getContext()).GetLangMap().containsKey(langCode) ? langCode : "auto";
        item.setChecked(true);

        AppSettings.getInstance(mViewContainer.getContext()).setVerbTranslationLangCode(mTranslationLangCode);

        // The verb is parsed again because its translations are loaded for a specific language
        // code, and only then is it redrawn.
        mVerbInfo = getVerb(mVerbId);
        drawVerb();
    }

    public interface OnFragmentInteractionListener
    {
        /**
         * Called with the verb id each time its favourite status is toggled.
         */
        void onVerbSetFavourite(String verbName);
    }
    //endregion

    //region Support Code
    private void attachListeners()
    {
        ImageView imageBtnPlay = mViewContainer.findViewById(R.id.verb_info_image_play_v1);

        if(imageBtnPlay != null)
        {
            // The play button's tag carries the infinitive's audio file name. Without a loaded
            // verb the tag stays unset, and a click then ends in the not-found toast below.
            if(mVerbInfo != null)
                imageBtnPlay.setTag(mVerbInfo.FileName);

            imageBtnPlay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        Utils.playMP3(mViewContainer.getContext(), mPlayer, view.getTag().toString());
                    }
                    catch (Exception exc)
                    {
                        Toast.makeText(mViewContainer.getContext(), "File not found", Toast.LENGTH_SHORT).show();
                        logError(exc,"onClick Play");
                    }
                }
            });
        }
    }

    private VerbInfo getVerb(String verbname)
    {
        VerbInfo result = null;

        if(!TextUtils.isEmpty(verbname))
        {
            try
            {
                // Parses with the verb name and the current language code. Only a result of
                // exactly one verb is accepted, so zero or several matches leave the result null.
                VerbArrayInfo verbArrayData = Utils.parseVerbsJson(mViewContainer.getContext(), verbname, true, null, mTranslationLangCode);

                if(verbArrayData.VerbArray.length == 1)
                    result = verbArrayData.VerbArray[0];
            }
            catch (Exception exc)
            {
                logError(exc, "getVerb");
            }
        }

        return result;
    }

    private void drawVerb()
    {
        if(mVerbInfo != null)
        {
            try
            {
                Utils.setTextViewText(mViewContainer, R.id.verb_info_infinitive_name, mVerbInfo.Name);
                Utils.setTextViewText(mViewContainer, R.id.verb_info_infinitive_transription, mShowTranscription ? Utils.makeTranscription(mVerbInfo.Transcription) : "");
                // When transcription is off, the view is emptied and set to GONE so it takes no
                // space. When it is on, the text is rebuilt with Utils.makeTranscription.
                mViewContainer.findViewById(R.id.verb_info_infinitive_transription).setVisibility(mShowTranscription ? View.VISIBLE : View.GONE);

                // Forms2 and Forms3 each get their own list and adapter, both sharing mPlayer.
                drawVerbForms(mVerbInfo.Forms2, R.id.verb_info_forms2);
                drawVerbForms(mVerbInfo.Forms3, R.id.verb_info_forms3);

                drawTranslations(mVerbInfo.Translations);
            }
            catch (Exception exc)
            {
                logError(exc, "drawVerb");
            }
        }
    }

    private void drawVerbForms(VerbFormInfo[] verbForms, int layoutFormResourseId)
    {
        ListView listViewForms = mViewContainer.findViewById(layoutFormResourseId);

        // A new adapter is built on every draw so the rows pick up the current mShowTranscription
        // value.
        VerbInfoFormsAdapter adapter = new VerbInfoFormsAdapter(mActivity, mPlayer, verbForms, mShowTranscription);

        listViewForms.setAdapter(adapter);
        // The height is set from the rows after the adapter is attached, so it reflects the newly
        // bound forms.
        Utils.setListViewHeightBasedOnChildren(listViewForms);
    }

    private void drawTranslations(String[] transList)
    {
        String translStr = "";

        if(transList != null && transList.length > 0)
        {
            // The first translation gets no separator because translStr still holds the initial
            // empty literal. For example, {"go", "walk"} yields "go;\nwalk".
            for(String transl : transList)
                translStr = translStr + (translStr == "" ? "" : ";\n") + transl;
        }
        else
        {
            // A null or empty translation array is shown as a single dash.
            translStr = "-";
        }

        Utils.setTextViewText(mViewContainer, R.id.verb_info_translations, translStr);
    }
    //endregion
}
