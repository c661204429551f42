/*
 * A single-choice popup over device models supplied through setData. The adapter and the confirm
 * button read the same modelList. A row tap stores its position in currentItem and redraws the
 * list so that row is coloured blue_submit. Confirm sends the chosen model's id to the listener
 * and closes the popup. It shows a toast and stays open when nothing is chosen (currentItem is -1)
 * or the list is empty. reset clears both the list and the choice, while resetKeyModel clears only
 * the choice.
 */
package com.veltatix.nopowerlock.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.bean.WheelData;

import java.util.ArrayList;
import java.util.List;

public class LockDeviceModelWindow extends PopupWindow {
    /**
     * -1 means no row is chosen; any other value is an index into modelList.
     */
    private int currentItem = -1;
    /**
     * The adapter is built on this same list instance, so setData and reset must change it in
     * place for the adapter to see the new contents.
     */
    private List<WheelData> modelList = new ArrayList<>();
    private HelperAdapter adapter;
    private LockDeviceModelPopInterface lockDeviceModelPopInterface;

    public LockDeviceModelWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_lock_install_screen, null, false);

        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentItem == -1) {
                    ToastUtils.showShortToast(LockApplication.getInstance(), "请选择设备型号");
                } else {
                    // setData drops a selection that falls past the end of a replaced list, so
                    // currentItem stays within modelList.
                    if (null != modelList && modelList.size() > 0) {
                        String id = modelList.get(currentItem).getId();
                        // A null or empty model id is sent as an empty string, so the listener is
                        // never given null.
                        if (null == id || TextUtils.isEmpty(id)) {
                            id = "";
                        }
                        if (null != lockDeviceModelPopInterface) {
                            lockDeviceModelPopInterface.lockDeviceModelPop(id);
                        }
                        // The popup closes here even when no listener is set.
                        dismiss();
                    } else {
                        ToastUtils.showShortToast(LockApplication.getInstance(), "暂无设备型号");
                    }
                }
            }
        });

        ListView list_view = (ListView) view.findViewById(R.id.list_view);

        adapter = new HelperAdapter<WheelData>(context,
                modelList, R.layout.pop_item_lock_install_screen) {
            @Override
            public void HelpConvert(HelperViewHolder helper, int position, WheelData wheelData) {
                helper.setText(R.id.tv_name, wheelData.getName());
                // Row colour depends only on comparing position with currentItem. This is why
                // every tap calls notifyDataSetChanged, which recolours both the old row and the
                // new one.
                if (currentItem == position) {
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
                // Tapping the chosen row again keeps it chosen. Only reset or resetKeyModel brings
                // back -1.
                currentItem = position;
                adapter.notifyDataSetChanged();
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
        // The window takes no focus and does not react to outside touches, so it closes through
        // its buttons or a dismiss call from its owner.
        setOutsideTouchable(false);
        setFocusable(false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
    }

    /**
     * Copies the given list into modelList, and ArrayList.addAll throws on a null argument. An
     * earlier choice survives only if it still indexes the new list. For example, currentItem 3
     * stays with a 5-item list but becomes -1 with a 3-item list.
     */
    public void setData(List<WheelData> list) {
        modelList.clear();
        modelList.addAll(list);
        if (currentItem >= modelList.size()) {
            currentItem = -1;
        }
        adapter.notifyDataSetChanged();
    }

    public void setLockDeviceModelPopInterface(LockDeviceModelPopInterface lockDeviceModelPopInterface) {
        this.lockDeviceModelPopInterface = lockDeviceModelPopInterface;
    }

    /**
     * Empties the model list and clears the choice, leaving the list view blank until setData is
     * called again.
     */
    public void reset() {
        currentItem = -1;
        modelList.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears only the choice and keeps the loaded models, so the user picks again from the same
     * list.
     */
    public void resetKeyModel() {
        currentItem = -1;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // As in the other popups, the height on N and later is the display height minus the
        // anchor's top, for example 1920 − 300 = 1620.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.top;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }


    public interface LockDeviceModelPopInterface {
        void lockDeviceModelPop(String id);
    }
}
