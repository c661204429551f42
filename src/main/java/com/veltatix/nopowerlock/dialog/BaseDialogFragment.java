/*
 * Base for the dialog fragments: it holds the inflated root view, offers fd as a typed lookup in
 * it, and scales layouts for AndroidAutoSize against a 375 dp width.
 */
package com.veltatix.nopowerlock.dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import me.jessyan.autosize.internal.CustomAdapt;

public class BaseDialogFragment extends DialogFragment implements CustomAdapt {
    protected View rootView;
    protected <T extends View> T fd(Integer id){
        return (T) rootView.findViewById(id);
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }
}
