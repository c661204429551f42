/*
 * A popup listing nine fixed lock type labels, which reports the position of the chosen one when
 * confirm is tapped. currentItem starts at 0 and is set only from list taps or reset. It therefore
 * always indexes the list, and confirm needs no check before calling the listener and closing. The
 * listener receives the position, not the label, so callers have to follow the order of data.
 */
package com.veltatix.nopowerlock.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;

import java.util.Arrays;
import java.util.List;

public class LockDeviceTypeWindow extends PopupWindow {
    /**
     * Starts on the first label, so confirming without a tap reports 0.
     */
    private int currentItem = 0;
    /**
     * Arrays.asList returns a fixed-size list, and each label's position here is the index sent on
     * confirm.
     */
    private List<String> data = Arrays.asList("全部", "蓝牙钥匙锁", "蓝牙锁", "NFC锁", "OTG锁", "联网机房锁", "联网机柜锁"
            , "蓝牙钥匙蓝牙锁", "智能锁");
    private HelperAdapter adapter;
    private LockDeviceTypePopInterface lockDeviceTypePopInterface;

    public LockDeviceTypeWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_lock_install_screen, null, false);

        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != lockDeviceTypePopInterface) {
                    lockDeviceTypePopInterface.lockDeviceTypePop(currentItem);
                }
                // The popup closes whether or not a listener has been set.
                dismiss();
            }
        });

        ListView list_view = (ListView) view.findViewById(R.id.list_view);

        adapter = new HelperAdapter<String>(context,
                data, R.layout.pop_item_lock_install_screen) {
            @Override
            public void HelpConvert(HelperViewHolder helper, int position, String s) {
                helper.setText(R.id.tv_name, s);
                // Only the row at currentItem is coloured blue_submit, and the rest use black_333.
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
                // Tapping stores the position and redraws so the highlight moves. Confirming is a
                // separate step.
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
        setOutsideTouchable(false);
        setFocusable(false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
    }

    public void setLockDeviceTypePopInterface(LockDeviceTypePopInterface lockDeviceTypePopInterface) {
        this.lockDeviceTypePopInterface = lockDeviceTypePopInterface;
    }

    /**
     * Returns the choice to the first label and redraws.
     */
    public void reset() {
        currentItem = 0;
        adapter.notifyDataSetChanged();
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

    public interface LockDeviceTypePopInterface {
        void lockDeviceTypePop(int index);
    }

}
