/*
 * ButterKnife binding for the unlock record detail screen. The constructor looks up each of the
 * fourteen labels by id in the source view and stores it straight into the activity's
 * package-visible fields. unbind clears all of them again. The one-argument constructor searches
 * the window's decor view, so the activity's layout must already be set when it runs. Otherwise
 * the required lookups fail.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

/**
 * Binds the detail labels of an unlock record.
 */
public class UnLockRecordDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between binding and unbind. unbind uses it to detect a second call.
     */
    private UnLockRecordDetailActivity target;

    @UiThread
    public UnLockRecordDetailActivity_ViewBinding(UnLockRecordDetailActivity target) {
        // Uses the whole window as the search root, so every id must exist somewhere in the
        // activity's layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UnLockRecordDetailActivity_ViewBinding(UnLockRecordDetailActivity target, View source) {
        this.target = target;

        // The quoted text names the field in the exception ButterKnife throws when the id is
        // missing or the view has a different type.
        target.tvOpenLockDate = Utils.findRequiredViewAsType(source, R.id.tv_openLockDate, "field 'tvOpenLockDate'", TextView.class);
        target.tvOpenLockName = Utils.findRequiredViewAsType(source, R.id.tv_openLockName, "field 'tvOpenLockName'", TextView.class);
        target.tvOpenLockType = Utils.findRequiredViewAsType(source, R.id.tv_openLockType, "field 'tvOpenLockType'", TextView.class);
        target.tvOpenLockStatus = Utils.findRequiredViewAsType(source, R.id.tv_openLockStatus, "field 'tvOpenLockStatus'", TextView.class);
        target.tvAreaName = Utils.findRequiredViewAsType(source, R.id.tv_areaName, "field 'tvAreaName'", TextView.class);
        target.tvSpaceName = Utils.findRequiredViewAsType(source, R.id.tv_spaceName, "field 'tvSpaceName'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvLockName = Utils.findRequiredViewAsType(source, R.id.tv_lockName, "field 'tvLockName'", TextView.class);
        target.tvLockCode = Utils.findRequiredViewAsType(source, R.id.tv_lockCode, "field 'tvLockCode'", TextView.class);
        target.tvLockModel = Utils.findRequiredViewAsType(source, R.id.tv_lockModel, "field 'tvLockModel'", TextView.class);
        target.tvKeyCode = Utils.findRequiredViewAsType(source, R.id.tv_keyCode, "field 'tvKeyCode'", TextView.class);
        target.tvKeyAuthName = Utils.findRequiredViewAsType(source, R.id.tv_keyAuthName, "field 'tvKeyAuthName'", TextView.class);
        target.tvReasonConfig = Utils.findRequiredViewAsType(source, R.id.tv_reasonConfig, "field 'tvReasonConfig'", TextView.class);
        target.tvExamUserName = Utils.findRequiredViewAsType(source, R.id.tv_examUserName, "field 'tvExamUserName'", TextView.class);
    }

    @Override
    public void unbind() {
        UnLockRecordDetailActivity target = this.target;
        // A second unbind throws here instead of clearing fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so the binding no longer keeps
        // the activity reachable.
        this.target = null;

        target.tvOpenLockDate = null;
        target.tvOpenLockName = null;
        target.tvOpenLockType = null;
        target.tvOpenLockStatus = null;
        target.tvAreaName = null;
        target.tvSpaceName = null;
        target.tvAddress = null;
        target.tvLockName = null;
        target.tvLockCode = null;
        target.tvLockModel = null;
        target.tvKeyCode = null;
        target.tvKeyAuthName = null;
        target.tvReasonConfig = null;
        target.tvExamUserName = null;
    }
}
