/*
 * Shows a centred, full-width lock panel with the lock's name, a status image and two action
 * buttons. The action buttons forward taps to a ConLockInterface without closing the dialog, and
 * only cancel dismisses it. The name can be stored beforehand through setTitleAndHint, which
 * onViewCreated applies. It can also be pushed into the live views later through setTitle, which
 * additionally swaps the status image.
 */
package com.veltatix.nopowerlock.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltatix.nopowerlock.R;

public class BlueToothConDialogFragment extends BaseDialogFragment {
    protected TextView tv_cancel;
    protected TextView tv_name;
    protected ImageView iv_unlock;
    protected TextView tv_bluetooth_open_lock;
    protected TextView tv_far_open_lock;

    protected Window window;

    protected ConLockInterface conLockInterface;
    /**
     * Name held between setTitleAndHint and onViewCreated; if it is null, the title shows empty.
     */
    private String lockName;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_fragment_con_bluetooth, container, false);
        tv_name = fd(R.id.tv_name);
        iv_unlock = fd(R.id.iv_unlock);
        tv_bluetooth_open_lock = fd(R.id.tv_bluetooth_open_lock);
        tv_far_open_lock = fd(R.id.tv_far_open_lock);
        // Both action buttons leave the dialog open, so the listener decides what follows; with no
        // listener set, taps do nothing.
        tv_bluetooth_open_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(conLockInterface != null){
                    conLockInterface.openLock();
                }
            }
        });
        tv_far_open_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(conLockInterface != null){
                    conLockInterface.farLock();
                }
            }
        });
        tv_cancel = fd(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return rootView;
    }

    public void setConLockInterface(ConLockInterface conLockInterface) {
        this.conLockInterface = conLockInterface;
    }

    public void setTitleAndHint(String lockName){
        this.lockName = lockName;
    }

    /**
     * Writes straight into the views, so onCreateView must already have run. isStatus true shows
     * the open-status image and false the closed one.
     */
    public void setTitle(String lockName,boolean isStatus){
        this.lockName = lockName;
        tv_name.setText(lockName);
        if(isStatus){
            iv_unlock.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.main_lock_status_open));
        }else{
            iv_unlock.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.main_lock_status));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_name.setText(lockName);

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Back and outside touches are disabled, so only cancel or the caller can close the
            // dialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog != null){
            window = dialog.getWindow();
        }
        // Reapplied on every start: transparent background, centred gravity and a width equal to
        // the screen width in pixels.
        if(window != null){
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.gravity = Gravity.CENTER;
            attr.width = getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(attr);
        }
    }

    public interface ConLockInterface{
        void openLock();
        void farLock();
    }
}
