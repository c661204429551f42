/*
 * A RelativeLayout forced to be square: it measures its own width from the parent's constraints,
 * then lays out its children as if both width and height were exactly that width.
 */
package com.veltatix.nopowerlock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));
        // 这里的参数得使用已测量出来的值，而非widthMeasureSpec和HeightMeasureSpec
        // 宽高都取测量出的宽度，使布局为正方形
        int childWidthMeasureSpec =  View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        // Passing the width spec for both dimensions makes the final measured height equal the
        // width, whatever height the parent offered.
        super.onMeasure(childWidthMeasureSpec, childWidthMeasureSpec);
    }
}
