package com.veltatix.nopowerlock.callback;

/**
 * Callback pair for a dialog's two buttons; each press calls exactly one of these.
 */
public interface BaseDialogOnClickListener {
    /**
     * sure button click
     */
    void onSure();

    /**
     * cancel button click
     */
    void onCancel();
}
