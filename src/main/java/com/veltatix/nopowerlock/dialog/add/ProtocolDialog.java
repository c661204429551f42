/*
 * Shows an agreement dialog that back, an outside tap or cancel cannot close; only the agree
 * button dismisses it, after posting an AgreeProtocolEvent on the default EventBus. Two clickable
 * spans in the third text line open WebActivity with a document address, and each span is
 * rate-limited by its own timestamp. Declining stacks a RetryProtocolDialog on top, and this
 * dialog stays open.
 */
package com.veltatix.nopowerlock.dialog.add;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ColorUtils;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.dialog.BaseDialogFragment;
import com.veltatix.nopowerlock.event.AgreeProtocolEvent;
import com.veltatix.nopowerlock.ui.WebActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 协议  dialog
 *
 */

public class ProtocolDialog extends BaseDialogFragment {

    private Window window;

    @BindView(R.id.tv_content_three)
    TextView tv_content_three;

    /**
     * The time of the last accepted tap for each link. Both are set at construction, so a tap
     * within the first second after the dialog is created is ignored.
     */
    private long timeOne = System.currentTimeMillis();
    private long timeTwo = System.currentTimeMillis();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_protocol,container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Consumes every back key event on top of setCancelable(false), so no back press reaches
        // the dialog.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("您可阅读《隐私政策》和《用户协议》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。");
        // LinkMovementMethod routes taps on the text to the ClickableSpan objects; without it the
        // spans would not respond.
        tv_content_three.setMovementMethod(LinkMovementMethod.getInstance());
        // Range 4 to 10, end exclusive, covers the first bracketed title with its brackets,
        // counted in characters from the start of the sentence.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                long timeCurrent = System.currentTimeMillis();
                // Example: a tap 1500 ms after the last accepted one opens the page and resets
                // timeOne; another tap 300 ms later is dropped.
                if (timeCurrent - timeOne >= 1000) {
                    timeOne = System.currentTimeMillis();
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", "http://docs.example/private.html");
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }

            // Overriding without calling super keeps the blue color but drops the default link
            // underline.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ColorUtils.getColor(R.color.blue_submit));
            }
        }, 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Range 11 to 17 covers the second bracketed title, so changing the sentence means moving
        // both ranges.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                long timeCurrent = System.currentTimeMillis();
                if (timeCurrent - timeTwo >= 1000) {
                    timeTwo = System.currentTimeMillis();
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", "https://docs.example/software_license_and_service_agreement.html");
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ColorUtils.getColor(R.color.blue_submit));
            }
        }, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content_three.setText(spannableStringBuilder);
    }

    /**
     * Centers the window and narrows it to the screen width minus 60 pixels, for example 1080 px
     * becomes 1020 px. This is reapplied on every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
        }
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = getResources().getDisplayMetrics().widthPixels - 60;
            window.setAttributes(layoutParams);
        }
    }

    @OnClick({R.id.tv_agree, R.id.tv_not_agree})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_agree:
                EventBus.getDefault().post(new AgreeProtocolEvent());
                dismiss();
                break;
            case R.id.tv_not_agree:
                // Each tap shows a new RetryProtocolDialog on the activity's manager, and this
                // dialog is not dismissed.
                RetryProtocolDialog retryProtocolDialog = new RetryProtocolDialog();
                retryProtocolDialog.show(getActivity().getSupportFragmentManager(), ProtocolDialog.class.getSimpleName());
                break;
        }
    }

}
