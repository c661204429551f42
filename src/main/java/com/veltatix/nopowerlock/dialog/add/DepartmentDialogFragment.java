/*
 * Shows a bottom-anchored picker over a tree of AreaVo items: a top list, plus one column appended
 * to add_list for each level of children the user drills into. setData must run before the view is
 * created, because onViewCreated reads the list, the column width and the mode. Each tap marks one
 * item per list as selected and, unless mode 0 rejects it, stores it in areaData. The sure button
 * hands areaData to the DepartmentInterface and dismisses. Mode 0 accepts only items whose
 * getStatus() is 1, and mode 2 only changes the title and prompt text.
 */
package com.veltatix.nopowerlock.dialog.add;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.bean.vo.AreaVo;
import com.veltatix.nopowerlock.dialog.BaseDialogFragment;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DepartmentDialogFragment extends BaseDialogFragment {

    /**
     * Holds the appended child columns in order, one per drilled level; reset and any tap on the
     * top list empty it.
     */
    private LinearLayout add_list;
    private HelperAdapter adapter;
    /**
     * Starts empty, so the dialog shows an empty list if setData is never called. setData keeps
     * the caller's list itself, and taps write select flags into its items.
     */
    private List<AreaVo> areaVos = new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * The current choice. It stays null until a tap accepts an item and is set back to null when
     * mode 0 rejects a tap.
     */
    private AreaVo areaData;
    private DepartmentInterface departmentInterface;
    /**
     * Pixel width given to each appended child column.
     */
    private int width;
    private int status;
    protected Window window;

    public void setData(List<AreaVo> areaVos, int width, int status) {
        this.width = width;
        this.areaVos = areaVos;
        this.status = status;
    }

    /**
     * Clears the columns, the choice and the top-level highlights so the instance can be reused.
     * It uses add_list and adapter, so the view must already exist. Highlights inside child lists
     * are cleared when their column is rebuilt.
     */
    public void reset() {
        this.add_list.removeAllViews();
        areaData = null;
        for (AreaVo areaVo : areaVos) {
            areaVo.setSelect(false);
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater is kept because addListView inflates every new column with it.
        layoutInflater = LayoutInflater.from(getContext());
        rootView = layoutInflater.inflate(R.layout.dialog_fragment_deparment,container, false);
        add_list = rootView.findViewById(R.id.add_list);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_title = rootView.findViewById(R.id.tv_title);
        // Only mode 2 changes the title; other modes keep the layout's text.
        if (status == 2) {
            tv_title.setText("请选择所属区域");
        }
        TextView tv_sure = rootView.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both a choice and a listener are needed. If either is missing, the dialog stays
                // open and shows the prompt for the current mode.
                if (null != areaData && null != departmentInterface) {
                    departmentInterface.backDepartValue(areaData);
                    dismiss();
                } else {
                    ToastUtil.show(status == 2 ? "请选择所属区域" : "请选择所属部门");
                }
            }
        });
        ListView list_view = rootView.findViewById(R.id.list_view);
        // Built once and shared by every column added later, each sized to width by full height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each row is colored from its item's select flag, so the highlight follows the flags the
        // tap handler sets before notifyDataSetChanged.
        adapter = new HelperAdapter<AreaVo>(getContext(), areaVos, new int[]{R.layout.pop_item_lock_install_area}) {
            @SuppressLint("ResourceAsColor")
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, AreaVo areaData) {
                holder.setText(R.id.tv_name, areaData.getName());
                if (areaData.isSelect()) {
                    holder.setTextColorRes(R.id.tv_name, R.color.blue_submit);
                } else {
                    holder.setTextColorRes(R.id.tv_name, R.color.black_333);
                }
            }
        };
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In mode 0 a disabled item still gets highlighted, but it is not taken as the
                // choice, and any earlier choice is dropped.
                if (status == 0 && areaVos.get(position).getStatus() != 1) {
                    ToastUtil.show("该部门已被禁用");
                    areaData = null;
                }
                // Exactly one top item ends up selected. areaData is replaced only when the item
                // is accepted, so a rejected tap in mode 0 leaves it null from the step above.
                for (int i = 0;i < areaVos.size();i++) {
                    AreaVo addData = areaVos.get(i);
                    if (i == position) {
                        if (status == 0) {
                            if (addData.getStatus() == 1) {
                                areaData = addData;
                            }
                        } else {
                            areaData = addData;
                        }
                        addData.setSelect(true);
                    } else {
                        addData.setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // Any tap on the top list discards all columns, then adds at most one for the
                // tapped item's children, after clearing their highlights. Example: with two
                // columns open, tapping another top item leaves zero or one column.
                add_list.removeAllViews();
                List<AreaVo> children = areaVos.get(position).getChildren();
                if (null != children) {
                    for (AreaVo areaVo : children) {
                        areaVo.setSelect(false);
                    }
                    addListView(getContext(), children, layoutInflater, params);
                }
            }
        });
        TextView tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> {
            dismiss();
        });
        // Neither back nor an outside touch closes the dialog, so it ends only through sure with a
        // choice, or through cancel.
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    /**
     * Inflates one child column with its own adapter and appends it after the existing ones; a
     * null list adds nothing. Taps inside the column follow the same selection rules as the top
     * list, then rebuild the columns below it by calling this method again.
     */
    private void addListView(Context context, List<AreaVo> datas, LayoutInflater state, LinearLayout.LayoutParams params) {
        if (datas != null) {
            View view = state.inflate(R.layout.list_view_add, null, false);
            ListView list_view = view.findViewById(R.id.add_list_view);
            list_view.setAdapter(new HelperAdapter<AreaVo>(context, datas, new int[]{R.layout.pop_item_lock_install_area}) {
                @SuppressLint("ResourceAsColor")
                @Override
                public void HelpConvert(HelperViewHolder holder, int position, AreaVo areaData) {
                    holder.setText(R.id.tv_name, areaData.getName());
                    if (areaData.isSelect()) {
                        holder.setTextColorRes(R.id.tv_name, R.color.blue_submit);
                    } else {
                        holder.setTextColorRes(R.id.tv_name, R.color.black_333);
                    }
                    // The listener is set each time a row is bound, so it captures that row's
                    // position and item. The parameter areaData hides the field, which is why the
                    // writes below are qualified with DepartmentDialogFragment.this.
                    holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same mode-0 rule as the top level: shown as selected, but not taken
                            // as the result, and any earlier choice is dropped.
                            if (status == 0 && areaData.getStatus() != 1) {
                                ToastUtil.show("该部门已被禁用");
                                DepartmentDialogFragment.this.areaData = null;
                            }
                            // mList is the adapter's own list; one row in it ends up selected.
                            for (int i = 0;i < mList.size();i++) {
                                AreaVo addData = mList.get(i);
                                if (i == position) {
                                    if (status == 0) {
                                        if (addData.getStatus() == 1) {
                                            DepartmentDialogFragment.this.areaData = addData;
                                        }
                                    } else {
                                        DepartmentDialogFragment.this.areaData = addData;
                                    }
                                    addData.setSelect(true);
                                } else {
                                    addData.setSelect(false);
                                }
                            }
                            notifyDataSetChanged();
                            // drop the deeper level lists beyond the clicked item's level
                            int index = areaData.getIndex();
                            // Example: with childCount 3 and a tapped item whose getIndex() is 2,
                            // only the column at position 2 is removed. When the index equals or
                            // exceeds childCount, nothing is removed.
                            int childCount = add_list.getChildCount();
                            if (index != childCount) {
                                for (int i = childCount - 1;i >= index;i--) {
                                    add_list.removeViewAt(i);
                                }
                            }
                            // datas is the list this column was built from, so its children become
                            // the next column, appended after the columns that remain.
                            List<AreaVo> children = datas.get(position).getChildren();
                            if (null != children) {
                                for (AreaVo areaVo : children) {
                                    areaVo.setSelect(false);
                                }
                                addListView(context, children, state, params);
                            }
                        }
                    });
                }
            });
            // params is the same object for every column.
            view.setLayoutParams(params);
            add_list.addView(view);
        }
    }

    /**
     * The interface receives the accepted item when sure is tapped; cancel never calls it.
     */
    public void setDepartmentInterface(DepartmentInterface departmentInterface) {
        this.departmentInterface = departmentInterface;
    }

    /**
     * Sizes the window on every start: bottom-aligned, full screen width, and a third of the
     * screen height plus the status bar. Example: a 1920 px height and a 72 px status bar give
     * (1920 + 72) / 3 = 664 px.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
        }
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 屏幕底部对齐
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            int height = getStatusBarHeight(getContext());
            layoutParams.height = (getResources().getDisplayMetrics().heightPixels + height) / 3;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * A separate transaction first removes this fragment from the manager, then the normal show
     * adds it. Any exception from either step is printed and swallowed, and the dialog is then not
     * shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface DepartmentInterface {
        void backDepartValue(AreaVo areaData);
    }

}
