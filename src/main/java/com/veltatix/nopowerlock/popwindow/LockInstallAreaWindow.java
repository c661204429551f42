/*
 * A cascading area picker. The first list shows the top-level areas from setData. Choosing one
 * that has children appends a column for them to add_list, each column w wide, and choices in that
 * column can add deeper columns. Selection is kept on the AreaVo objects through setSelect, with
 * one selected per column. id holds the id of the most recently tapped area at any level. Confirm
 * reports that id and closes, or shows a toast while it is empty.
 */
package com.veltatix.nopowerlock.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.bean.vo.AreaVo;

import java.util.ArrayList;
import java.util.List;

public class LockInstallAreaWindow extends PopupWindow {
    private LockAreaPopInterface lockAreaPopInterface;
    private List<AreaVo> areaVos = new ArrayList<>();
    private HelperAdapter adapter;
    /**
     * Horizontal container holding the child columns. The top-level list is not among its
     * children.
     */
    private final LinearLayout add_list;
    /**
     * Id of the last tapped area, whether top-level or in a child column. It is null before any
     * tap and after reset.
     */
    private String id;

    public LockInstallAreaWindow(Context context, int w) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_lock_install_area, null, false);
        add_list = (LinearLayout) view.findViewById(R.id.add_list);

        // One LayoutParams object, w wide and full height, is reused for every child column.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both null and an area whose id is an empty string, and
                // either case shows the toast.
                if (!TextUtils.isEmpty(id)) {
                    if (null != lockAreaPopInterface) {
                        lockAreaPopInterface.lockAreaPop(id);
                    }
                    dismiss();
                } else {
                    ToastUtils.showLongToast(LockApplication.getInstance(), "请选择区域");
                }
            }
        });

        ListView list_view = (ListView) view.findViewById(R.id.list_view);

        adapter = new HelperAdapter<AreaVo>(context,
                areaVos, R.layout.pop_item_lock_install_area) {
            @Override
            public void HelpConvert(HelperViewHolder helper, int position, AreaVo areaVo) {
                helper.setText(R.id.tv_name, areaVo.getName());
                if (areaVo.isSelect()) {
                    helper.setTextColorRes(R.id.tv_name, R.color.blue_submit);
                } else {
                    helper.setTextColorRes(R.id.tv_name, R.color.black_333);
                }
            }
        };
        list_view.setAdapter(adapter);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the tapped area as selected and records its id even when it has no
                // children, so a top-level area can be confirmed on its own.
                for (int i = 0; i < areaVos.size(); i++) {
                    AreaVo areaVo = areaVos.get(i);
                    if (i == position) {
                        LockInstallAreaWindow.this.id = areaVo.getId();
                        areaVo.setSelect(true);
                    } else {
                        areaVo.setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // Every child column belongs to the previously tapped top-level area, so all of
                // them are removed before building for the new one.
                add_list.removeAllViews();

                List<AreaVo> children = areaVos.get(position).getChildren();
                // The children's flags are cleared before their column is built, so a highlight
                // left from an earlier visit to this branch does not show.
                if (null != children) {
                    for (AreaVo vo : children) {
                        vo.setSelect(false);
                    }
                    addListView(context, children, inflater, params);
                }
            }
        });

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        this.setContentView(view);
        setClippingEnabled(false);
        setOutsideTouchable(false);
        setFocusable(false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
    }

    /**
     * Replaces the top-level areas in the list the adapter holds. Child columns and id are left as
     * they are, and reset is the method that clears them.
     */
    public void setData(List<AreaVo> list) {
        areaVos.clear();
        areaVos.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void addListView(Context context, List<AreaVo> children, LayoutInflater inflater, LinearLayout.LayoutParams params) {
        if (null != children) {
            // Each call inflates a new column with its own adapter over the given children and
            // appends it to the right end of add_list.
            View view1 = inflater.inflate(R.layout.list_view_add, null, false);
            ListView add_list_view = (ListView) view1.findViewById(R.id.add_list_view);

            HelperAdapter adapter1 = new HelperAdapter<AreaVo>(
                    context, children, R.layout.pop_item_lock_install_area) {
                @Override
                public void HelpConvert(HelperViewHolder helper, int position, AreaVo areaVo) {
                    helper.setText(R.id.tv_name, areaVo.getName());
                    if (areaVo.isSelect()) {
                        helper.setTextColorRes(R.id.tv_name, R.color.blue_submit);
                    } else {
                        helper.setTextColorRes(R.id.tv_name, R.color.black_333);
                    }

                    // The click is attached to the row's tv_name view, and position is the one
                    // captured when this row was bound.
                    helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the selection flag on every row of this column except the
                            // tapped one, records its id, and redraws only this column.
                            for (int i = 0; i < mList.size(); i++) {
                                AreaVo areaVo = mList.get(i);
                                if (i == position) {
                                    LockInstallAreaWindow.this.id = areaVo.getId();
                                    areaVo.setSelect(true);
                                } else {
                                    areaVo.setSelect(false);
                                }
                            }
                            notifyDataSetChanged();

                            // drop the columns to the right of the clicked level before adding the next one
                            int index = areaVo.getIndex();
                            int childCount = add_list.getChildCount();
                            if (index != childCount) {
                                for (int i = childCount - 1; i >= index; i--) {
                                    add_list.removeViewAt(i);
                                }
                            }
                            // This is the tapped area's child list, and a null list adds no
                            // further column.
                            List<AreaVo> children1 = children.get(position).getChildren();
                            if (null != children1) {
                                for (AreaVo vo : children1) {
                                    vo.setSelect(false);
                                }
                                addListView(context, children1, inflater, params);
                            }
                        }
                    });
                }
            };
            add_list_view.setAdapter(adapter1);

            view1.setLayoutParams(params);
            add_list.addView(view1);
        }
    }

    /**
     * Removes every child column, clears id and unselects the top-level areas. Child flags need no
     * clearing here, since they are cleared each time their column is built again.
     */
    public void reset() {
        add_list.removeAllViews();
        id = null;
        for (AreaVo area : areaVos) {
            area.setSelect(false);
        }
        adapter.notifyDataSetChanged();
    }

    public void setLockAreaPopInterface(LockAreaPopInterface lockAreaPopInterface) {
        this.lockAreaPopInterface = lockAreaPopInterface;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The height on N and later is the display height minus the anchor's top, for example 1920
        // − 300 = 1620.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.top;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    public interface LockAreaPopInterface {
        void lockAreaPop(String id);
    }
}
