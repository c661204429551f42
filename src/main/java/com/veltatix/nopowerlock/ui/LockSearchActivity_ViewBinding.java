/*
 * Binds a LockSearchActivity's input field, history group and two cancel controls from a root
 * view, routing clicks on the two cancel controls to the activity's handlers. The two clickable
 * views are kept so unbind can remove their listeners. unbind also nulls the activity's view
 * fields and may be called only once.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.view.FlowViewGroup;

public class LockSearchActivity_ViewBinding implements Unbinder {
    private LockSearchActivity target;
    private View view7f0902c8;
    private View view7f09014e;

    public LockSearchActivity_ViewBinding(LockSearchActivity target) {
        // Searches the whole window, starting from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    public LockSearchActivity_ViewBinding(final LockSearchActivity target, View source) {
        this.target = target;
        // Each required lookup fails at once if the id is absent or the view has another type, so
        // layout changes surface at bind time.
        target.flowGroup = Utils.findRequiredViewAsType(source, R.id.flow_group, "field 'flowGroup'", FlowViewGroup.class);
        target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onTvCancelClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        this.view7f0902c8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvCancelClicked();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onIvCancelClicked'");
        target.ivCancel = Utils.castView(view2, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
        this.view7f09014e = view2;
        // Debounced like the text cancel, so a fast double tap opens only one confirm dialog.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIvCancelClicked();
            }
        });
    }

    @Override
    public void unbind() {
        LockSearchActivity target = this.target;
        // A repeated unbind throws instead of touching the already cleared fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.flowGroup = null;
        target.etInput = null;
        target.tvCancel = null;
        target.ivCancel = null;
        // Removing the listeners stops the views from keeping the activity reachable after unbind.
        this.view7f0902c8.setOnClickListener(null);
        this.view7f0902c8 = null;
        this.view7f09014e.setOnClickListener(null);
        this.view7f09014e = null;
    }
}
