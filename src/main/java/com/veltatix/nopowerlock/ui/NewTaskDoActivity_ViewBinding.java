/*
 * Connects NewTaskDoActivity's form layout to the activity. The constructor looks up each view by
 * id, stores it in the activity's field, and installs click listeners that call the activity's
 * handler methods; unbind() undoes both. The lock name, reason, start time, end time and approval
 * rows are both fields and click targets. The space name and remark box are fields only. The
 * submit button is a click target only, so its view is held here and not on the activity.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

/**
 * Binds the form fields and sends taps on the pickers and the submit button to their handlers.
 */
public class NewTaskDoActivity_ViewBinding implements Unbinder {
    private NewTaskDoActivity target;

    /**
     * Views that received a listener, held so unbind() can remove it; the activity keeps its own
     * references only for the views it declares as fields.
     */
    private View tvLockNameView;
    private View tvReasonView;
    private View tvStartTimeView;
    private View tvEndTimeView;
    private View tvApprovalView;
    private View tvSubmitView;

    @UiThread
    public NewTaskDoActivity_ViewBinding(NewTaskDoActivity target) {
        // Uses the window's decor view as the search root, so the layout must already be set as
        // content; any id missing from it makes the lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewTaskDoActivity_ViewBinding(final NewTaskDoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // absent or the view is not of the requested class.
        target.tvSpaceName = Utils.findRequiredViewAsType(source, R.id.tv_space_name, "field 'tvSpaceName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_lock_name, "field 'tvLockName' and method 'onTvLockNameClicked'");
        target.tvLockName = Utils.castView(view, R.id.tv_lock_name, "field 'tvLockName'", TextView.class);
        tvLockNameView = view;
        // The debouncing listener drops quick repeat taps, so a fast double tap calls
        // onTvLockNameClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvLockNameClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reason, "field 'tvReason' and method 'onTvReasonClicked'");
        target.tvReason = Utils.castView(view, R.id.tv_reason, "field 'tvReason'", TextView.class);
        tvReasonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvReasonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime' and method 'onTvStartTimeClicked'");
        target.tvStartTime = Utils.castView(view, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
        tvStartTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvStartTimeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime' and method 'onTvEndTimeClicked'");
        target.tvEndTime = Utils.castView(view, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
        tvEndTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvEndTimeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_approval, "field 'tvApproval' and method 'onTvApprovalClicked'");
        target.tvApproval = Utils.castView(view, R.id.tv_approval, "field 'tvApproval'", TextView.class);
        tvApprovalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvApprovalClicked();
            }
        });
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
        // Submit has no field on the activity, so only its click is bound; the description string
        // names just the method for the error message.
        view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onTvSubmitClicked'");
        tvSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvSubmitClicked();
            }
        });
    }

    @Override
    public void unbind() {
        NewTaskDoActivity target = this.target;
        // A second unbind() finds target null and throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSpaceName = null;
        target.tvLockName = null;
        target.tvReason = null;
        target.tvStartTime = null;
        target.tvEndTime = null;
        target.tvApproval = null;
        target.etRemark = null;

        // Removing the listeners drops the anonymous classes that capture the activity, so the
        // views no longer reference it after unbinding.
        tvLockNameView.setOnClickListener(null);
        tvLockNameView = null;
        tvReasonView.setOnClickListener(null);
        tvReasonView = null;
        tvStartTimeView.setOnClickListener(null);
        tvStartTimeView = null;
        tvEndTimeView.setOnClickListener(null);
        tvEndTimeView = null;
        tvApprovalView.setOnClickListener(null);
        tvApprovalView = null;
        tvSubmitView.setOnClickListener(null);
        tvSubmitView = null;
    }
}
