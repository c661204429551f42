/*
 * Binds the three views of BTDialogFragment's layout into its package-visible fields when it is
 * constructed, and clears them again in unbind. Each lookup throws if the view is missing or has
 * another type, and the message names the field.
 */
package com.veltatix.nopowerlock.dialog.add;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.wang.avi.AVLoadingIndicatorView;

public class BTDialogFragment_ViewBinding implements Unbinder {

        private BTDialogFragment target;

        @UiThread
        public BTDialogFragment_ViewBinding(BTDialogFragment target, View source) {
            this.target = target;
            target.av_loading = Utils.findRequiredViewAsType(source, R.id.av_loading, "field 'av_loading'", AVLoadingIndicatorView.class);
            target.ic_icon = Utils.findRequiredViewAsType(source, R.id.ic_icon, "field 'ic_icon'", ImageView.class);
            target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
        }

        @Override
        public void unbind() {
            BTDialogFragment target = this.target;
            // A second unbind throws because the first call already nulled target, so the fields
            // are cleared only once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;

            target.av_loading  = null;
            target.ic_icon  = null;
            target.tv_content  = null;
        }
    }
