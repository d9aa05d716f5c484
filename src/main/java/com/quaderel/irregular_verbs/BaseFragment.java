/*
 * Common base for the app's fragments. onCreate caches the host activity in mActivity, and
 * setActivityTitle later relies on it. Subclasses also get a shared mViewContainer field and thin
 * logging helpers.
 */
package com.quaderel.irregular_verbs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.quaderel.irregular_verbs.helpers.AppSettings;

abstract class BaseFragment extends Fragment
{
    protected Activity mActivity = null;

    protected View mViewContainer = null;

    //region Events
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }
    //endregion

    protected void logDebug(String message)
    {
        Log.d(null, message);
    }

    protected void logError(Exception exc, String location)
    {
        Log.e(null, location, exc);
    }

    protected void setActivityTitle(int resourceId)
    {
        setActivityTitle(getResources().getString(resourceId));
    }

    /**
     * This only works after onCreate has run, since mActivity stays null until then. With
     * AppSettings.DebugMode on, a title "Verbs" is shown as "[DBG] Verbs".
     */
    protected void setActivityTitle(String title)
    {
        mActivity.setTitle((AppSettings.DebugMode ? "[DBG] ": "" ) + title);
    }
}
