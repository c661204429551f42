/*
 * Shows a one-button message dialog. The caller sets the text with setContent and, optionally, the
 * button label with setTvSure, then shows the dialog; the button only dismisses it. Neither the
 * back key nor an outside tap closes it.
 */
package com.veltatix.nopowerlock.dialog.add;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.dialog.BaseDialogFragment;

public class SingleDialogFragment extends BaseDialogFragment {

    private String content;
    private String tvSure = "";
    private TextView tv_sure;
    private TextView tv_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_single, container, false);
        tv_sure = (TextView) fd(R.id.tv_sure);
        tv_content = (TextView) fd(R.id.tv_content);
        // getDialog is used here without a check, so this fragment has to be shown as a dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        tv_sure.setOnClickListener(sureView -> {
            dismiss();
        });
        // Concatenating with an empty string turns an unset content into the text "null" instead
        // of leaving the view blank.
        tv_content.setText("" + content);
        // An empty label keeps whatever text the layout gives the button.
        if (!TextUtils.isEmpty(tvSure)) {
            tv_sure.setText(tvSure);
        }
    }

    /**
     * Content is read only in onViewCreated, so a call made after the view exists does not change
     * the text shown.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setTvSure(String tvSure) {
        this.tvSure = tvSure;
    }
}
