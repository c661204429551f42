/*
 * Connects EditPersonalActivity to its layout. The constructor looks up the five text views and
 * five row layouts by id and stores them in the activity's fields. It gives each row a debounced
 * click listener that calls the matching on...Clicked method. The row views are also kept in this
 * object's own fields, so unbind can detach their listeners after the activity's fields are
 * cleared. unbind may run only once; a second call throws IllegalStateException.
 */
package com.veltatix.nopowerlock.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class EditPersonalActivity_ViewBinding implements Unbinder {
  private EditPersonalActivity target;

  private View llNameClick;

  private View llLoginNameClick;

  private View llPhoneClick;

  private View llEmailClick;

  private View llAddressClick;

  public EditPersonalActivity_ViewBinding(EditPersonalActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public EditPersonalActivity_ViewBinding(final EditPersonalActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another type. A layout change therefore shows up at bind time rather than as a later
    // null.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvLoginName = Utils.findRequiredViewAsType(source, R.id.tv_login_name, "field 'tvLoginName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    // Each row is looked up once and used twice: it is cast into the activity field and kept here
    // for click wiring and later cleanup.
    view = Utils.findRequiredView(source, R.id.ll_name, "field 'llName' and method 'onLlNameClicked'");
    target.llName = Utils.castView(view, R.id.ll_name, "field 'llName'", LinearLayout.class);
    llNameClick = view;
    // DebouncingOnClickListener drops repeat clicks fired in quick succession, so a double tap
    // does not open two dialogs or two editors.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlNameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login_name, "field 'llLoginName' and method 'onLlLoginNameClicked'");
    target.llLoginName = Utils.castView(view, R.id.ll_login_name, "field 'llLoginName'", LinearLayout.class);
    llLoginNameClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlLoginNameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone, "field 'llPhone' and method 'onLlPhoneClicked'");
    target.llPhone = Utils.castView(view, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    llPhoneClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlPhoneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_email, "field 'llEmail' and method 'onLlEmailClicked'");
    target.llEmail = Utils.castView(view, R.id.ll_email, "field 'llEmail'", LinearLayout.class);
    llEmailClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlEmailClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_address, "field 'llAddress' and method 'onLlAddressClicked'");
    target.llAddress = Utils.castView(view, R.id.ll_address, "field 'llAddress'", LinearLayout.class);
    llAddressClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlAddressClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditPersonalActivity target = this.target;
    // target doubles as the bound flag. It is nulled before anything else, so a repeated unbind
    // fails fast instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvLoginName = null;
    target.tvPhone = null;
    target.tvEmail = null;
    target.tvAddress = null;
    target.llName = null;
    target.llLoginName = null;
    target.llPhone = null;
    target.llEmail = null;
    target.llAddress = null;

    // Listeners are removed through the kept row references, because the activity's llName and
    // related fields are already null at this point.
    llNameClick.setOnClickListener(null);
    llNameClick = null;
    llLoginNameClick.setOnClickListener(null);
    llLoginNameClick = null;
    llPhoneClick.setOnClickListener(null);
    llPhoneClick = null;
    llEmailClick.setOnClickListener(null);
    llEmailClick = null;
    llAddressClick.setOnClickListener(null);
    llAddressClick = null;
  }
}
