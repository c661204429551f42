/*
 * Connects AuthorSpaceAddNextActivity to its layout, filling its view fields and routing taps on
 * eleven views to its handler methods. Some views are bound only as fields, some only as click
 * targets, and several as both. When a view is both, the same object is stored on the activity and
 * kept here for unbind. Every lookup is required, so construction must come after the layout is in
 * place. unbind undoes everything once, clearing the activity's fields before removing the
 * listeners.
 */
package com.veltatix.nopowerlock.ui.staff;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;

public class AuthorSpaceAddNextActivity_ViewBinding implements Unbinder {
  /**
   * Set between construction and unbind. Null afterwards marks the bindings as cleared.
   */
  private AuthorSpaceAddNextActivity target;

  /**
   * Each of these eleven fields keeps one clicked view so that unbind can remove its listener.
   * Nothing else in this class reads them.
   */
  private View view2131297077;

  private View view2131296970;

  private View view2131297078;

  private View view2131297001;

  private View view2131297002;

  private View view2131297015;

  private View view2131296605;

  private View view2131296440;

  private View view2131296404;

  private View view2131297137;

  private View view2131297119;

  /**
   * Uses the activity's decor view, its whole window, as the root for every lookup.
   */
  public AuthorSpaceAddNextActivity_ViewBinding(AuthorSpaceAddNextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AuthorSpaceAddNextActivity_ViewBinding(final AuthorSpaceAddNextActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id, or a view of a type that cannot be cast, throws here with the field name in
    // the message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvOffice = Utils.findRequiredViewAsType(source, R.id.tv_office, "field 'tvOffice'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.etStart = Utils.findRequiredViewAsType(source, R.id.et_start, "field 'etStart'", TextView.class);
    target.etEnd = Utils.findRequiredViewAsType(source, R.id.et_end, "field 'etEnd'", TextView.class);
    target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", EditText.class);
    target.tvInputNum = Utils.findRequiredViewAsType(source, R.id.tv_input_num, "field 'tvInputNum'", TextView.class);
    // cl_3 and cl_4 get no listener, so they need no entry among the private view fields.
    target.cl_3 = Utils.findRequiredViewAsType(source, R.id.cl_3, "field 'cl_3'", ConstraintLayout.class);
    target.et_card = Utils.findRequiredViewAsType(source, R.id.et_card, "field 'et_card'", TextView.class);
    target.et_card_num = Utils.findRequiredViewAsType(source, R.id.et_card_num, "field 'et_card_num'", TextView.class);
    // A view that is both a field and a click target is looked up once, cast for the field and
    // stored for unbind, so both names refer to the same object.
    view = Utils.findRequiredView(source, R.id.tv_pass, "field 'tv_pass' and method 'onTvPassClicked'");
    target.tv_pass = Utils.castView(view, R.id.tv_pass, "field 'tv_pass'", TextView.class);
    view2131297077 = view;
    // Taps pass through the debouncing listener, which drops repeats in quick succession, before
    // reaching the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvPassClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_card_bt, "field 'tv_card_bt' and method 'onTvCardClicked'");
    target.tv_card_bt = Utils.castView(view, R.id.tv_card_bt, "field 'tv_card_bt'", TextView.class);
    view2131296970 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCardClicked();
      }
    });
    target.cl_4 = Utils.findRequiredViewAsType(source, R.id.cl_4, "field 'cl_4'", ConstraintLayout.class);
    target.et_control_card = Utils.findRequiredViewAsType(source, R.id.et_control_card, "field 'et_control_card'", TextView.class);
    target.et_identity = Utils.findRequiredViewAsType(source, R.id.et_identity, "field 'et_identity'", TextView.class);
    target.et_mind_num = Utils.findRequiredViewAsType(source, R.id.et_mind_num, "field 'et_mind_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pass_bt, "field 'tv_pass_bt' and method 'onTvPassBtClicked'");
    target.tv_pass_bt = Utils.castView(view, R.id.tv_pass_bt, "field 'tv_pass_bt'", TextView.class);
    view2131297078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvPassBtClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_face_bt, "field 'tv_face_bt' and method 'onTvFaceBtClicked'");
    target.tv_face_bt = Utils.castView(view, R.id.tv_face_bt, "field 'tv_face_bt'", TextView.class);
    view2131297001 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvFaceBtClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_face_card, "field 'tv_face_card' and method 'onTvFaceCardClicked'");
    target.tv_face_card = Utils.castView(view, R.id.tv_face_card, "field 'tv_face_card'", TextView.class);
    view2131297002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvFaceCardClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_identity_bt, "field 'tv_identity_bt' and method 'onTvIdentityClicked'");
    target.tv_identity_bt = Utils.castView(view, R.id.tv_identity_bt, "field 'tv_identity_bt'", TextView.class);
    view2131297015 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvIdentityClicked();
      }
    });
    // These two containers are stored as fields only, and this class sets no listener on them.
    target.cl_face_image = Utils.findRequiredViewAsType(source, R.id.cl_face_image, "field 'cl_face_image'", ConstraintLayout.class);
    target.cl_identity_image = Utils.findRequiredViewAsType(source, R.id.cl_identity_image, "field 'cl_identity_image'", ConstraintLayout.class);
    // iv_identity is the only ImageView bound as a click target.
    view = Utils.findRequiredView(source, R.id.iv_identity, "field 'iv_identity' and method 'onIvIdentityClicked'");
    target.iv_identity = Utils.castView(view, R.id.iv_identity, "field 'iv_identity'", ImageView.class);
    view2131296605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvIdentityClicked();
      }
    });
    // cl_start, cl_end, tv_up and tv_sure are click targets only. The activity gets no field for
    // them, so their views are referenced here alone.
    view = Utils.findRequiredView(source, R.id.cl_start, "method 'onClStartClicked'");
    view2131296440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClStartClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_end, "method 'onClEndClicked'");
    view2131296404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClEndClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_up, "method 'onTvUpClicked'");
    view2131297137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvUpClicked();
      }
    });
    // The first missing view in this sequence ends construction with an exception, leaving the
    // later bindings unset.
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onTvSureClicked'");
    view2131297119 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSureClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AuthorSpaceAddNextActivity target = this.target;
    // Calling unbind twice throws, because the first call sets target to null before anything
    // else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty-three view fields on the activity are set to null, so it holds no bound views
    // after unbinding.
    target.tvName = null;
    target.tvOffice = null;
    target.tvNum = null;
    target.etStart = null;
    target.etEnd = null;
    target.etReason = null;
    target.tvInputNum = null;
    target.cl_3 = null;
    target.et_card = null;
    target.et_card_num = null;
    target.tv_pass = null;
    target.tv_card_bt = null;
    target.cl_4 = null;
    target.et_control_card = null;
    target.et_identity = null;
    target.et_mind_num = null;
    target.tv_pass_bt = null;
    target.tv_face_bt = null;
    target.tv_face_card = null;
    target.tv_identity_bt = null;
    target.cl_face_image = null;
    target.cl_identity_image = null;
    target.iv_identity = null;

    // Each listener is removed before its view field is dropped, because the listeners reach the
    // activity through target.
    view2131297077.setOnClickListener(null);
    view2131297077 = null;
    view2131296970.setOnClickListener(null);
    view2131296970 = null;
    view2131297078.setOnClickListener(null);
    view2131297078 = null;
    view2131297001.setOnClickListener(null);
    view2131297001 = null;
    view2131297002.setOnClickListener(null);
    view2131297002 = null;
    view2131297015.setOnClickListener(null);
    view2131297015 = null;
    view2131296605.setOnClickListener(null);
    view2131296605 = null;
    view2131296440.setOnClickListener(null);
    view2131296440 = null;
    view2131296404.setOnClickListener(null);
    view2131296404 = null;
    view2131297137.setOnClickListener(null);
    view2131297137 = null;
    view2131297119.setOnClickListener(null);
    view2131297119 = null;
  }
}
