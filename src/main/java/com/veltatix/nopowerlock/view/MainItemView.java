/*
 * Home-page entry tile with an icon, a label and a count badge, inflated from item_main_page. The
 * icon and label come from XML attributes at construction and can be replaced later through
 * setImage and setText. setNum shows or hides the badge.
 */
package com.veltatix.nopowerlock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.nopowerlock.R;

public class MainItemView extends LinearLayout {

    private ImageView imageView;
    private TextView tv_text;
    private TextView tv_num;
    /**
     * text and image hold the last applied values, matching what the views show.
     */
    private String text;
    private Integer image;
    private int num;

    public MainItemView(Context context) {
        this(context, null);
    }

    public MainItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_page, this);
        imageView = (ImageView) view.findViewById(R.id.iv_image);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        // Index 1 of the MainItemView styleable array is read as the label and index 0 as the
        // image resource, which is 0 when no image is given.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainItemView);
        text = a.getString(1);
        image = a.getResourceId(0, 0);
        init();
        a.recycle();
    }

    private void init() {
        imageView.setImageResource(image);
        tv_text.setText(text);
    }

    public void setText(String text) {
        this.text = text;
        tv_text.setText(text);
    }

    public void setImage(Integer image) {
        this.image = image;
        imageView.setImageResource(image);
    }

    public void setNum(int num) {
        // For example, 150 shows 99+, 7 shows 7, and 0 or any negative value hides the badge.
        this.num = num;
        if (this.num > 0) {
            if (num > 99) {
                tv_num.setText("99+");
            } else{
                tv_num.setText("" + this.num);
            }
            tv_num.setVisibility(VISIBLE);
        } else {
            tv_num.setVisibility(GONE);
        }
    }
}
