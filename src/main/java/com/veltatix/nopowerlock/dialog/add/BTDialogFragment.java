package com.veltatix.nopowerlock.dialog.add;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.dialog.BaseDialogFragment;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Shows a non-cancelable status dialog with either a loading spinner or a fixed icon; the dismiss
 * listener fires whenever the view is torn down.
 */
public class BTDialogFragment extends BaseDialogFragment {

    private String content;
    private boolean isVisiableLoading;
    private int icon;
    @BindView(R.id.av_loading)
    AVLoadingIndicatorView av_loading;
    @BindView(R.id.ic_icon)
    ImageView ic_icon;
    @BindView(R.id.tv_content)
    TextView tv_content;
    private onDismissListener listener;

    /**
     * The empty constructor lets the framework recreate the fragment; such a copy has lost its
     * values and its owner, so onCreate closes it.
     */
    public BTDialogFragment() {
    }

    /**
     * Values are only stored here and applied in onViewCreated, because the bound views do not
     * exist until onCreateView runs.
     */
    public BTDialogFragment(String content, boolean isVisiableLoading, int icon, onDismissListener listener) {
        this.content = content;
        this.isVisiableLoading = isVisiableLoading;
        this.icon = icon;
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The old view's onDestroyView has already told the listener that the dialog is gone.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_bt,container, false);
        ButterKnife.bind(this, rootView);
        // Transparent window background so only the layout's own shape is visible around the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Neither back nor outside touches close it; it goes away only through dismiss or
        // startDismiss.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        setContent(content);
        setImageView(isVisiableLoading, icon);
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    /**
     * Needs the views bound, so calling this before onViewCreated throws on the null fields. The
     * spinner is INVISIBLE rather than GONE when an icon shows, so it still holds its space.
     */
    public void setImageView(boolean isVisiableLoading, int icon) {
        if (isVisiableLoading) {
            ic_icon.setVisibility(View.GONE);
            av_loading.setVisibility(View.VISIBLE);
        } else {
            ic_icon.setVisibility(View.VISIBLE);
            av_loading.setVisibility(View.INVISIBLE);
            ic_icon.setImageResource(icon);
        }
    }

    /**
     * Closes the dialog 1500 ms after the call; calling it again restarts the same timer.
     */
    public void startDismiss() {
        timer.start();
    }

    /**
     * Ticks every 500 ms but onTick does nothing; only the 1500 ms finish matters.
     */
    private CountDownTimer timer = new CountDownTimer(1500, 500) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The screen may have been left and its state saved within the 1500 ms.
            dismissAllowingStateLoss();
        }
    };

    /**
     * Runs on every view teardown, including a dismiss, so the listener fires once per created
     * view. A pending startDismiss is cancelled, as the fragment may no longer be attached.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.cancel();
        if (null != listener) {
            listener.onDismiss();
        }
    }

    public interface onDismissListener {
        void onDismiss();
    }
}
