/*
 * Reusable title bar that inflates its own layout, reads its title, right button image or text,
 * button text color and back-arrow visibility from XML attributes, and applies them once in init.
 * The back arrow closes the hosting Activity. The right image and the right text both forward taps
 * to one optional callback set through setOnClickLiter. That callback is read at tap time, so it
 * may be set at any point after construction.
 */
package com.veltatix.nopowerlock.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.nopowerlock.R;

/**
 * 标题栏
 */
public class BaseTitleBarView extends LinearLayout {

    private TextView tv_title;

    private ImageView iv_button;

    private TextView tv_button;

    private ImageView iv_back;

    public BaseTitleBarView(Context context) {
        this(context, null);
    }

    public BaseTitleBarView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTitleBarView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_base_title_tar, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_button = (ImageView) findViewById(R.id.iv_button);
        tv_button = (TextView) findViewById(R.id.tv_button);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        // The context is cast to Activity, so the view must be created from an Activity for this
        // tap to close a screen.
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });

        // The image button and the text button share one callback, and a null callback makes taps
        // do nothing.
        iv_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickLiter != null) {
                    onClickLiter.click();
                }
            }
        });

        tv_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickLiter != null) {
                    onClickLiter.click();
                }
            }
        });

        // The indices are positions in the BaseTitleBarView styleable array: 4 is the title, 2 the
        // button text, 3 the button color (black_333 if absent), 1 the button image (0 if absent)
        // and 0 the show-back flag (true if absent).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseTitleBarView);
        String title = a.getString(4);
        String buttonText = a.getString(2);
        int button_textColor = a.getColor(3, context.getResources().getColor(R.color.black_333));
        Integer title_right_res = a.getResourceId(1, 0);
        boolean isShowBack = a.getBoolean(0, true);
        init(title, title_right_res, isShowBack, buttonText, button_textColor);
        a.recycle();
    }

    private void init(String title, Integer buttonImage, boolean isShowBack, String buttonText, int button_textColor) {
        if (!isShowBack) {
            iv_back.setVisibility(GONE);
        }
        // An empty or missing title leaves whatever text the layout already holds.
        if (title != null && !title.isEmpty()) {
            tv_title.setText(title);
        }
        // getResourceId yields 0 when no image is set, so the image button only becomes visible
        // when a real id is given.
        if (buttonImage != null && buttonImage != 0) {
            iv_button.setVisibility(VISIBLE);
            iv_button.setImageResource(buttonImage);
        }

        if (buttonText != null && !buttonText.isEmpty()) {
            tv_button.setText(buttonText);
            tv_button.setTextColor(button_textColor);
            tv_button.setVisibility(VISIBLE);
        }

    }

    private BaseTitleBarButtonOnClickLiter onClickLiter;

    public void setOnClickLiter(BaseTitleBarButtonOnClickLiter onClickLiter) {
        this.onClickLiter = onClickLiter;
    }

    public interface BaseTitleBarButtonOnClickLiter {
        void click();
    }

}
