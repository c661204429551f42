/*
 * Gives both listener methods empty bodies, so a subclass overrides only what it needs.
 */
package com.veltatix.nopowerlock.callback;

public abstract class DialogCallBack implements BaseDialogOnClickListener {
    @Override
    public void onSure() {
    }

    @Override
    public void onCancel() {
    }
}
