/*
 * Shows a fixed confirm dialog. Its title, content, button labels and listener are set through
 * setters before show and are applied once in onViewCreated. Each button calls the matching
 * BaseDialogOnClickListener method and then dismisses; back and outside taps are disabled.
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
import com.veltatix.nopowerlock.callback.BaseDialogOnClickListener;
import com.veltatix.nopowerlock.dialog.BaseDialogFragment;

public class NormalDialogFragment extends BaseDialogFragment {

    private TextView tv_cancel, tv_title, tv_sure, tv_content;

    private String title;
    private String content;
    private String tvSure = "";
    private String tvCancel = "";

    private BaseDialogOnClickListener baseDialogOnClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_normal,container, false);
        tv_cancel = (TextView) fd(R.id.tv_cancel);
        tv_title = (TextView) fd(R.id.tv_title);
        tv_sure = (TextView) fd(R.id.tv_sure);
        tv_content = (TextView) fd(R.id.tv_content);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing, and because the dialog is not
                // cancelable it stays open.
                if (null != baseDialogOnClickListener) {
                    baseDialogOnClickListener.onCancel();
                    dismiss();
                }
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != baseDialogOnClickListener) {
                    baseDialogOnClickListener.onSure();
                    dismiss();
                }
            }
        });
        // Concatenation turns a null title or content into the text "null". Null or empty content
        // is hidden just below.
        tv_title.setText("" + title);
        tv_content.setText("" + content);
        if (TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.GONE);
        }
        // The labels default to empty, which keeps the layout's own button text; only a non-empty
        // value replaces it.
        if (!TextUtils.isEmpty(tvSure)) {
            tv_sure.setText(tvSure);
        }
        if (!TextUtils.isEmpty(tvCancel)) {
            tv_cancel.setText(tvCancel);
        }
    }

    /**
     * The setters only store values, so calling them after the view exists changes nothing on
     * screen.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTvSure(String tvSure) {
        this.tvSure = tvSure;
    }

    public void setTvCancel(String tvCancel) {
        this.tvCancel = tvCancel;
    }

    public void setOnClickListener(BaseDialogOnClickListener baseDialogOnClickListener) {
        this.baseDialogOnClickListener = baseDialogOnClickListener;
    }

}
