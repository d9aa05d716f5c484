/*
 * Binds an array of verb forms to list rows, each showing a form name, an optional transcription
 * and a play icon. Rows are recycled through a ViewHolder stored in the row's tag. Each play icon
 * carries its form's audio file name in its own tag, and the click handler reads that tag to play
 * audio through the MediaPlayer supplied by the owner.
 */
package com.quaderel.irregular_verbs;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderel.irregular_verbs.helpers.Utils;
import com.quaderel.irregular_verbs.models.VerbFormInfo;

class VerbInfoFormsAdapter extends ArrayAdapter<VerbFormInfo>
{
    private final Activity mActivity;
    private final VerbFormInfo[] mVerbForms;
    private final MediaPlayer mPlayer;
    /**
     * This is fixed for the adapter's lifetime, so a changed setting needs a new adapter to take
     * effect.
     */
    private final Boolean mShowTranscription;

    public VerbInfoFormsAdapter(Activity context, MediaPlayer player, VerbFormInfo[] list, Boolean showTranscription) {
        super(context, R.layout.verb_info_form_row, list);
        mActivity = context;
        mVerbForms = list;
        mPlayer = player;
        mShowTranscription = showTranscription;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;

        // A new row is inflated and its child views are looked up only once. Recycled rows reuse
        // the cached holder instead of searching the layout again.
        if (rowView == null) {
            LayoutInflater inflator = mActivity.getLayoutInflater();
            rowView = inflator.inflate(R.layout.verb_info_form_row, null, true);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textViewName = rowView.findViewById(R.id.verb_info_form_name);
            viewHolder.textViewTranscription = rowView.findViewById(R.id.verb_info_form_transription);
            viewHolder.imageViewPlay = rowView.findViewById(R.id.verb_info_form_image_play);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.textViewName.setText(mVerbForms[position].Name);

        holder.textViewTranscription.setText(mShowTranscription ? Utils.makeTranscription(mVerbForms[position].Transcription) : "");
        // The file name lives on the icon rather than in the listener, so the handler below always
        // uses the form currently bound to this row.
        holder.imageViewPlay.setTag(mVerbForms[position].FileName);

        holder.imageViewPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // The tag is read at click time, so a recycled row plays the form it now
                    // shows, not the one it was first built for.
                    Utils.playMP3(mActivity, mPlayer, view.getTag().toString());
                }
                catch (Exception e)
                {
                    // Any exception from playback is shown to the user as the file-not-found
                    // string.
                    Utils.toastShow(mActivity, mActivity.getResources().getString(R.string.file_not_found));
                }
            }
        });

        return rowView;
    }

    static class ViewHolder
    {
        public TextView textViewName;
        public TextView textViewTranscription;
        public ImageView imageViewPlay;
    }
}
