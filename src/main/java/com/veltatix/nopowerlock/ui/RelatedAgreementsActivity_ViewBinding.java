/*
 * Wires the three entry views of RelatedAgreementsActivity to its click methods. There are no
 * field bindings, so the views are kept here only so unbind can clear their listeners.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class RelatedAgreementsActivity_ViewBinding implements Unbinder {
    private RelatedAgreementsActivity target;

    private View cl1View;
    private View cl2View;
    private View cl3View;

    public RelatedAgreementsActivity_ViewBinding(RelatedAgreementsActivity target) {
        // Searches from the window's decor view, so the layout must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public RelatedAgreementsActivity_ViewBinding(RelatedAgreementsActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent and names the method in the message. The same
        // local variable is reused for each view.
        view = Utils.findRequiredView(source, R.id.cl_1, "method 'onPrivacyClicked'");
        cl1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrivacyClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_2, "method 'onUserAgreementClicked'");
        cl2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUserAgreementClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_3, "method 'onSystemDescriptionClicked'");
        cl3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSystemDescriptionClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws because the first call nulled target. Here target is cleared
        // before the views, since none of its fields need resetting.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        cl1View.setOnClickListener(null);
        cl1View = null;
        cl2View.setOnClickListener(null);
        cl2View = null;
        cl3View.setOnClickListener(null);
        cl3View = null;
    }
}
