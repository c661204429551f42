/*
 * Wires the views of MineFragment's layout into its fields and routes taps to its handler methods,
 * then undoes all of it in unbind. The constructor looks up each view in the source tree by id and
 * assigns it to the matching fragment field. For each clickable view it installs a debouncing
 * listener that calls the matching fragment method, and it keeps that view in one of this object's
 * own fields. unbind must follow the constructor and may run only once: it clears the fragment's
 * fields, detaches every listener the constructor installed and drops the kept views.
 */
package com.veltatix.nopowerlock.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.view.CenterTextView;
import com.veltatix.nopowerlock.view.PersonalCenterItemView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it is set to null once unbind has run, which is how a second unbind call
   * is detected.
   */
  private MineFragment target;

  /**
   * Each of these fields holds a view that received a click listener, only so that unbind can
   * remove that listener later; the four from llKeyView down have no fragment field at all.
   */
  private View ivImageView;

  private View ivHeadView;

  private View llSettingView;

  private View llUseGuideView;

  private View llAboutUsView;

  private View llKeyView;

  private View llRecordView;

  private View llOtaView;

  private View llPriceView;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView and findRequiredViewAsType throw if the id is absent from source,
    // quoting the description string, so a layout lacking any of these ids fails here rather than
    // leaving a null field.
    target.tv_userName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'tv_userName'", TextView.class);
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    // This view serves as both a field and a click target, so it is found once, cast with castView
    // for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.iv_image, "field 'ivImage' and method 'onViewClicked'");
    target.ivImage = Utils.castView(view, R.id.iv_image, "field 'ivImage'", ImageView.class);
    ivImageView = view;
    // DebouncingOnClickListener ignores further taps until the main thread re-enables it after the
    // first, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onIvHeadClicked'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
    ivHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvHeadClicked();
      }
    });
    target.tvSubName = Utils.findRequiredViewAsType(source, R.id.tv_sub_name, "field 'tvSubName'", TextView.class);
    target.tvOfficeName = Utils.findRequiredViewAsType(source, R.id.tv_office_name, "field 'tvOfficeName'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", CenterTextView.class);
    target.tvOfficeManage = Utils.findRequiredViewAsType(source, R.id.tv_office_manage, "field 'tvOfficeManage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_setting, "field 'llSetting' and method 'onLlSettingClicked'");
    target.llSetting = Utils.castView(view, R.id.ll_setting, "field 'llSetting'", PersonalCenterItemView.class);
    llSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlSettingClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_use_guide, "field 'llUseGuide' and method 'onLlUseGuideClicked'");
    target.llUseGuide = Utils.castView(view, R.id.ll_use_guide, "field 'llUseGuide'", PersonalCenterItemView.class);
    llUseGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlUseGuideClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_us, "field 'llAboutUs' and method 'onLlAboutUsClicked'");
    target.llAboutUs = Utils.castView(view, R.id.ll_about_us, "field 'llAboutUs'", PersonalCenterItemView.class);
    llAboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlAboutUsClicked();
      }
    });
    // These views are bound only for their click and have no fragment field; the local view is
    // kept in llKeyView and the fields after it solely for unbind.
    view = Utils.findRequiredView(source, R.id.ll_key, "method 'onLlKeyClicked'");
    llKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlKeyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_record, "method 'onLlRecordClicked'");
    llRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlRecordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ota, "method 'onLlOTAClicked'");
    llOtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlOTAClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_price, "method 'onPriceClicked'");
    llPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPriceClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // Because target is read and then nulled first, a second call fails with IllegalStateException
    // instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_userName = null;
    target.statusBar = null;
    target.ivImage = null;
    target.ivHead = null;
    target.tvSubName = null;
    target.tvOfficeName = null;
    target.tvUserName = null;
    target.tvOfficeManage = null;
    target.llSetting = null;
    target.llUseGuide = null;
    target.llAboutUs = null;

    // Listeners are removed before the views are dropped, since each anonymous listener holds the
    // fragment and would keep it reachable through any view that outlives the binding.
    ivImageView.setOnClickListener(null);
    ivImageView = null;
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    llSettingView.setOnClickListener(null);
    llSettingView = null;
    llUseGuideView.setOnClickListener(null);
    llUseGuideView = null;
    llAboutUsView.setOnClickListener(null);
    llAboutUsView = null;
    llKeyView.setOnClickListener(null);
    llKeyView = null;
    llRecordView.setOnClickListener(null);
    llRecordView = null;
    llOtaView.setOnClickListener(null);
    llOtaView = null;
    llPriceView.setOnClickListener(null);
    llPriceView = null;
  }
}
