/*
 * A row view that inflates a fixed layout and fills its icon, title, text and divider from XML
 * attributes read when it is constructed. The attributes are read by position in the styleable
 * array and then handed to init, which keeps the layout's own values for anything that was not
 * given.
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

public class PersonalCenterItemView extends LinearLayout {

    private ImageView item_personal_pic;
    private TextView item_personal_title;
    private TextView item_personal_text;
    private View item_personal_line;

    public PersonalCenterItemView(Context context) {
        this(context , null);
    }

    public PersonalCenterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalCenterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.item_personal_center_view,this);
        //通过findViewById找到控件
        item_personal_pic = (ImageView) findViewById(R.id.item_personal_pic);
        item_personal_title = (TextView) findViewById(R.id.item_personal_title);
        item_personal_text = (TextView) findViewById(R.id.item_personal_text);
        ImageView item_personal_go = (ImageView) findViewById(R.id.item_personal_go);
        item_personal_line = findViewById(R.id.item_personal_line);
        //获取属性的值（按styleable中的下标读取）
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonalCenterItemView);
        // Index 1 is read as a resource id (0 when absent) and indexes 3 and 2 as strings; index 0
        // is a boolean that defaults to true, so the divider shows unless it is set to false.
        int pic = typedArray.getResourceId(1,0);
        String title = typedArray.getString(3);
        String text = typedArray.getString(2);
        boolean line = typedArray.getBoolean(0,true);
        init(pic,title,line,text);
        typedArray.recycle();
    }

    /**
     * A zero icon id, or a null or empty string, leaves the matching inflated view unchanged.
     */
    private void init(int pic, String title, boolean line, String text) {
        if (pic != 0){
            item_personal_pic.setImageResource(pic);
        }
        if (title != null && !title.isEmpty()){
            item_personal_title.setText(title);
        }
        if (text != null && !text.isEmpty()){
            item_personal_text.setText(text);
        }
        if (!line){
            item_personal_line.setVisibility(GONE);
        }
    }
}
