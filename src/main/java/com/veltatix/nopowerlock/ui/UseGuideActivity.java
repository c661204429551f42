package com.veltatix.nopowerlock.ui;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;

/**
 * 使用指南: a fixed page describing the app's main functions.
 */
public class UseGuideActivity extends BaseActivity {

    @Override
    protected int getResId() {
        // Layout only. The page adds no behaviour of its own.
        return R.layout.activity_use_guide;
    }
}
