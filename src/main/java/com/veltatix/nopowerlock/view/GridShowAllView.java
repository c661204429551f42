/*
 * GridView that reports the full height of all its rows, so a surrounding ScrollView scrolls the
 * whole grid.
 */
package com.veltatix.nopowerlock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 解决Gridview嵌套到ScrollView中出现显示异常的情况
 */
public class GridShowAllView extends GridView {
    public GridShowAllView(Context context) {
        super(context);
    }

    public GridShowAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridShowAllView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec keeps its mode in the top two bits, so the size is shifted right by two
        // to fit; AT_MOST then lets the grid report its whole content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
