/*
 * Shows a modal prompt that the user must answer with one of two buttons: quit finishes the host
 * activity, while sure only closes the dialog. ButterKnife.bind in onCreateView attaches
 * RetryProtocolDialog_ViewBinding, which routes clicks on tv_quit and tv_sure to onClick.
 * onViewCreated blocks back, outside taps and cancel, and onStart sizes the centered window.
 */
package com.veltatix.nopowerlock.dialog.add;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.dialog.BaseDialogFragment;

public class RetryProtocolDialog extends BaseDialogFragment {

    private Window window;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_retry_protocol, container, false);
        // getDialog is dereferenced here without a check, so this fragment has to be shown as a
        // dialog, not embedded as a plain fragment.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Consuming KEYCODE_BACK keeps the back key from reaching the dialog; other keys return
        // false and are handled normally.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
    }

    /**
     * 对话框的布局初始化
     */
    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
        }
        if (window != null) {
            // 设置无背景
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            // The width is the screen width minus 60 raw pixels, not density-independent units, so
            // the side margin looks narrower on denser screens.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels - 60 ;
            window.setAttributes(layoutParams);
        }
    }

    @OnClick({R.id.tv_quit, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_quit:
                // Quit closes the whole host activity instead of just the dialog.
                getActivity().finish();
                break;
            case R.id.tv_sure:
                dismiss();
                break;
        }
    }
}
