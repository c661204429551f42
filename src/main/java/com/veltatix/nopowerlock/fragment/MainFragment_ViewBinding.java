/*
 * Connects MainFragment to its inflated layout through ButterKnife. The constructor looks up each
 * view by id in source, stores it in the fragment's fields, and attaches click listeners that
 * forward to the fragment's handler methods. Views that carry a listener are also kept in this
 * object's own fields so that unbind can later detach those listeners. That includes the scan and
 * search views, which have no field on the fragment. The constructor runs once against an existing
 * layout, and unbind may be called only once after it.
 */
package com.veltatix.nopowerlock.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.view.GridShowAllView;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private MainFragment target;

  /**
   * Holds the view wired to toMsg so unbind can remove its listener; the other view fields below
   * play the same role for their own handlers.
   */
  private View viewItemImage;

  private View viewIvUnlock;

  private View viewLlTaskStart;

  private View viewLlTaskGo;

  private View viewLlTaskEnd;

  private View viewLlApplyGoing;

  private View viewScanImage;

  private View viewLlSearch;

  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing or
    // the view has another class, so a layout mismatch shows up at bind time instead of as a later
    // null field.
    target.tv_msg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tv_msg'", TextView.class);
    target.statusBlock = Utils.findRequiredView(source, R.id.status_block, "field 'statusBlock'");
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridShowAllView.class);
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    // One lookup serves both the field and the click handler, which is why the description names
    // both; the raw view is then cast for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.ItemImage, "field 'ItemImage' and method 'toMsg'");
    target.ItemImage = Utils.castView(view, R.id.ItemImage, "field 'ItemImage'", ImageView.class);
    viewItemImage = view;
    // DebouncingOnClickListener filters out repeated clicks that arrive in quick succession before
    // doClick forwards the tap to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toMsg();
      }
    });
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_unlock, "field 'ivUnlock' and method 'onIvUnlock'");
    target.ivUnlock = Utils.castView(view, R.id.iv_unlock, "field 'ivUnlock'", ImageView.class);
    viewIvUnlock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onIvUnlock();
      }
    });
    target.tvPower = Utils.findRequiredViewAsType(source, R.id.tv_power, "field 'tvPower'", TextView.class);
    target.tvMap = Utils.findRequiredViewAsType(source, R.id.tv_map, "field 'tvMap'", TextView.class);
    target.ivEle = Utils.findRequiredViewAsType(source, R.id.iv_ele, "field 'ivEle'", ImageView.class);
    target.tvLockStatus = Utils.findRequiredViewAsType(source, R.id.tv_lock_status, "field 'tvLockStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_task_start, "field 'llTaskStart' and method 'onLlTaskStartClicked'");
    target.llTaskStart = Utils.castView(view, R.id.ll_task_start, "field 'llTaskStart'", LinearLayout.class);
    viewLlTaskStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLlTaskStartClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_task_go, "field 'llTaskGo' and method 'onLlTaskGoClicked'");
    target.llTaskGo = Utils.castView(view, R.id.ll_task_go, "field 'llTaskGo'", LinearLayout.class);
    viewLlTaskGo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLlTaskGoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_task_end, "field 'llTaskEnd' and method 'onLlTaskEndClicked'");
    target.llTaskEnd = Utils.castView(view, R.id.ll_task_end, "field 'llTaskEnd'", LinearLayout.class);
    viewLlTaskEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLlTaskEndClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_apply_going, "field 'llApplyGoing' and method 'onLlApplyGoingClicked'");
    target.llApplyGoing = Utils.castView(view, R.id.ll_apply_going, "field 'llApplyGoing'", LinearLayout.class);
    viewLlApplyGoing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLlApplyGoingClicked();
      }
    });
    // scan_image and ll_search only need a click handler, so no fragment field is set and the
    // binding's own field is the only reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.scan_image, "method 'scanImage'");
    viewScanImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.scanImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onLlSearch'");
    viewLlSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLlSearch();
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's references lets the views be collected while the fragment object
    // itself may live on.
    target.tv_msg = null;
    target.statusBlock = null;
    target.gridView = null;
    target.statusBar = null;
    target.ItemImage = null;
    target.tvDeviceName = null;
    target.ivUnlock = null;
    target.tvPower = null;
    target.tvMap = null;
    target.ivEle = null;
    target.tvLockStatus = null;
    target.llTaskStart = null;
    target.llTaskGo = null;
    target.llTaskEnd = null;
    target.llApplyGoing = null;

    // Listeners are removed before the views are dropped because each anonymous listener holds the
    // fragment, and leaving them attached would keep it reachable from the view tree.
    viewItemImage.setOnClickListener(null);
    viewItemImage = null;
    viewIvUnlock.setOnClickListener(null);
    viewIvUnlock = null;
    viewLlTaskStart.setOnClickListener(null);
    viewLlTaskStart = null;
    viewLlTaskGo.setOnClickListener(null);
    viewLlTaskGo = null;
    viewLlTaskEnd.setOnClickListener(null);
    viewLlTaskEnd = null;
    viewLlApplyGoing.setOnClickListener(null);
    viewLlApplyGoing = null;
    viewScanImage.setOnClickListener(null);
    viewScanImage = null;
    viewLlSearch.setOnClickListener(null);
    viewLlSearch = null;
  }
}
