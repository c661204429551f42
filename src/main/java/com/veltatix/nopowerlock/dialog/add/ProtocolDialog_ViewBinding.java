/*
 * Wires ProtocolDialog's layout for ButterKnife. It looks up tv_content_three and routes taps on
 * both buttons to the single onClick method, which switches on the view id. unbind drops these
 * references and detaches the listeners.
 */
package com.veltatix.nopowerlock.dialog.add;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class ProtocolDialog_ViewBinding implements Unbinder {

        private ProtocolDialog target;

        private View viewTvAgree;
        private View viewTvNotAgree;

        @UiThread
        public ProtocolDialog_ViewBinding(final ProtocolDialog target, View source) {
            this.target = target;
            target.tv_content_three = Utils.findRequiredViewAsType(source, R.id.tv_content_three, "field 'tv_content_three'", TextView.class);
            View view;
            view = Utils.findRequiredView(source, R.id.tv_agree, "method 'onClick'");
            viewTvAgree = view;
            // ButterKnife's DebouncingOnClickListener ignores repeated taps until its reset runs
            // on the main thread, so a quick double tap on agree results in one call.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = Utils.findRequiredView(source, R.id.tv_not_agree, "method 'onClick'");
            viewTvNotAgree = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }

        @Override
        public void unbind() {
            ProtocolDialog target = this.target;
            // A second unbind throws because target is already null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;

            target.tv_content_three  = null;
            // The listeners are removed so the views no longer hold a reference back to the
            // dialog.
            viewTvAgree.setOnClickListener(null);
            viewTvAgree  = null;
            viewTvNotAgree.setOnClickListener(null);
            viewTvNotAgree  = null;
        }
    }
