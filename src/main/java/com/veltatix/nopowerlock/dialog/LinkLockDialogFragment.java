/*
 * Confirmation dialog inflated from dialog_link_lock with a cancel button and a sure button. Both
 * buttons close the dialog. The sure button then calls the registered SureClickListener, if one is
 * set.
 */
package com.veltatix.nopowerlock.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltatix.nopowerlock.R;

/**
 * 唤醒钥匙后重新连接：确定后交给 sureClickListener
 */
public class LinkLockDialogFragment extends BaseDialogFragment {
    protected TextView tv_cancel;
    protected TextView tv_sure;

    /**
     * Stays null until setSureClickListener is called. With no listener, the sure button only
     * closes the dialog.
     */
    protected SureClickListener sureClickListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_link_lock, container, false);
        tv_cancel = fd(R.id.tv_cancel);
        tv_sure = fd(R.id.tv_sure);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first and the callback runs afterwards, so the listener
                // runs after the dismiss request has been made.
                dismiss();
                if (sureClickListener != null) {
                    sureClickListener.onSureLinkLock();
                }
            }
        });
        return rootView;
    }

    /**
     * The click handler reads the field at the moment of the tap, so this may be called either
     * before or after the view is created.
     */
    public void setSureClickListener(SureClickListener sureClickListener) {
        this.sureClickListener = sureClickListener;
    }

    public interface SureClickListener {
        void onSureLinkLock();
    }
}
