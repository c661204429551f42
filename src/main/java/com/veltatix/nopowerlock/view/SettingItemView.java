/*
 * A setting row with a title, an optional explanation, a trailing icon and a divider, built from a
 * fixed layout and styled from XML attributes read by index when it is constructed. Missing
 * attributes fall back to the black_333 and grey_999 colours, to -1 for the icon background, and
 * to true for both show flags. init then applies only what was given and leaves the inflated
 * defaults otherwise.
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

public class SettingItemView extends LinearLayout {

    private TextView tv_title;
    private TextView tv_explain;
    private ImageView iv_go;
    private View view_line;

    public SettingItemView(Context context) {
        this(context , null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.item_setting_view,this);
        //通过findViewById找到控件
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        iv_go = (ImageView) findViewById(R.id.iv_go);
        view_line = findViewById(R.id.view_line);
        //获取属性的值（按styleable中的下标读取）
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        String title = typedArray.getString(7);
        int titlesColor = typedArray.getColor(6,context.getResources().getColor(R.color.black_333));
        String explain = typedArray.getString(1);
        int explainsColor = typedArray.getColor(0,context.getResources().getColor(R.color.grey_999));
        boolean showLine = typedArray.getBoolean(4,true);
        boolean showIcon = typedArray.getBoolean(5,true);
        // -1 marks a missing background resource, because getResourceId returns the given default
        // when the attribute is absent.
        int iconBackground = typedArray.getResourceId(3,-1);
        int iconVisibility = typedArray.getInteger(2,0);
        init(title,explain,showIcon,titlesColor,explainsColor,showLine,iconBackground,iconVisibility);
        typedArray.recycle();
    }

    private void init(String title, String explain, boolean showIcon, int titlesColor, int explainsColor, boolean showLine, int iconBackground, int iconVisibility) {
        // The title colour is applied only when a non-empty title is given.
        if (title != null && !title.isEmpty()){
            tv_title.setText(title);
            tv_title.setTextColor(titlesColor);
        }
        // Unlike the title, an empty explanation still makes the text view visible; only null
        // leaves it as inflated.
        if (explain != null){
            tv_explain.setText(explain);
            tv_explain.setTextColor(explainsColor);
            tv_explain.setVisibility(VISIBLE);
        }
        if (iconBackground != -1){
            iv_go.setBackgroundResource(iconBackground);
        }
        // The two icon checks run in this order, so a non-zero iconVisibility turns an icon hidden
        // by showIcon false back to INVISIBLE, which keeps its space in the row.
        if (!showIcon){
            iv_go.setVisibility(GONE);
        }
        if (iconVisibility != 0){
            iv_go.setVisibility(INVISIBLE);
        }
        if (!showLine){
            view_line.setVisibility(GONE);
        }
    }
}
