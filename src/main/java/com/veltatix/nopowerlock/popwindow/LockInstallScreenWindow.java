/*
 * A popup listing three fixed install-status filter labels in a MyListView, which reports the
 * position of the chosen one on confirm. A row tap stores the position in currentItem and redraws
 * the list so that row is coloured blue_submit. Confirm passes currentItem to the listener, if one
 * is set, and closes. currentItem starts at 0 and is set only by taps or reset, so it always
 * indexes one of the three labels.
 */
package com.veltatix.nopowerlock.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.view.MyListView;

import java.util.Arrays;
import java.util.List;

public class LockInstallScreenWindow extends PopupWindow {
    /**
     * Starts on the first label, so confirming without a tap reports 0.
     */
    private int currentItem = 0;
    /**
     * The position of each label here is the index the listener receives, so callers must follow
     * this order.
     */
    private List<String> data = Arrays.asList("全部", "未装完", "全已装锁");
    private HelperAdapter adapter;
    private LockScreenPopInterface lockScreenPopInterface;

    public LockInstallScreenWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_lock_install_screen, null, false);

        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != lockScreenPopInterface) {
                    lockScreenPopInterface.lockScreenPop(currentItem);
                }
                // The popup closes whether or not a listener has been set.
                dismiss();
            }
        });

        MyListView list_view = (MyListView) view.findViewById(R.id.list_view);

        adapter = new HelperAdapter<String>(context,
                data, R.layout.pop_item_lock_install_screen) {
            @Override
            public void HelpConvert(HelperViewHolder helper, int position, String s) {
                helper.setText(R.id.tv_name, s);
                // Colour depends only on whether position equals currentItem, which is why each
                // tap triggers notifyDataSetChanged.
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
                // Tapping only moves the highlight. Nothing is reported until confirm is tapped.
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

    public void setLockScreenPopInterface(LockScreenPopInterface lockScreenPopInterface) {
        this.lockScreenPopInterface = lockScreenPopInterface;
    }

    /**
     * Returns the choice to the first label and redraws, without calling the listener.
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

    public interface LockScreenPopInterface {
        void lockScreenPop(int index);
    }

}
