/*
 * A full-screen popup that lets the user pick one entry from a list of types and one from a list
 * of statuses, each shown in its own grid, and passes both chosen positions to a listener when the
 * confirm control is tapped. The constructor copies the two label arrays into lists and builds the
 * view. Taps on a grid update typeIndex or statusIndex and redraw that grid so the highlight
 * follows the tap. reset puts both selections back on the first entry.
 */
package com.veltatix.nopowerlock.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.view.GridShowAllView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnLockRecordWindow extends PopupWindow {

    private UnLockRecordPopInterface unLockRecordPopInterface;
    /**
     * Zero-based position in typeData of the chosen type; it starts at 0 so the first cell is
     * highlighted before any tap, and it is read both when cells are drawn and when confirm is
     * tapped.
     */
    private int typeIndex = 0;
    private int statusIndex = 0;
    private HelperAdapter typeAdapter, statusAdapter;
    /**
     * Backing lists for the two adapters; the constructor fills them before initView builds the
     * adapters around them.
     */
    private List<String> typeData = new ArrayList<>();
    private List<String> statusData = new ArrayList<>();

    public UnLockRecordWindow(final Context context, String[] bArray, String[] sArray) {
        super(context);
        // addAll copies the array's elements into this window's own list, so the adapters draw
        // from that list rather than from the caller's array.
        typeData.addAll(Arrays.asList(bArray));
        statusData.addAll(Arrays.asList(sArray));
        initView(context);
    }

    public interface UnLockRecordPopInterface {
        /**
         * Receives the selected type position and status position, both zero-based indexes into
         * the arrays given to the constructor.
         */
        void screenRecordStatus(int i, int j);
    }

    public void setUnLockRecordPopInterface(UnLockRecordPopInterface unLockRecordPopInterface) {
        this.unLockRecordPopInterface = unLockRecordPopInterface;
    }

    private void initView(final Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_unlock_record, null, false);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing and the window stays open.
                if (unLockRecordPopInterface != null) {
                    unLockRecordPopInterface.screenRecordStatus(typeIndex, statusIndex);
                    dismiss();
                }
            }
        });
        GridShowAllView typeGrid = (GridShowAllView) contentView.findViewById(R.id.type_grid);
        GridShowAllView statusGrid = (GridShowAllView) contentView.findViewById(R.id.status_grid);
        //设置开锁类型
        typeAdapter = new HelperAdapter<String>(context, typeData, new int[]{R.layout.item_pop_unlock_record}) {
            @Override
            public void HelpConvert(HelperViewHolder helper, int position, final String item) {
                helper.setText(R.id.tv, item);
                // Only the cell at typeIndex gets the blue text and background; the else branch
                // sets grey text on white for every other cell each time one is drawn, so a
                // highlight never lingers on an old cell.
                if (typeIndex == position) {
                    helper.setTextColorRes(R.id.tv, R.color.blue_submit);
                    helper.setBackground(R.id.tv, context.getResources().getDrawable(R.drawable.card_blue_blue_12));
                } else {
                    helper.setTextColorRes(R.id.tv, R.color.grey_66);
                    helper.setBackground(R.id.tv, context.getResources().getDrawable(R.drawable.card_white_white_12));
                }
            }
        };
        typeGrid.setAdapter(typeAdapter);
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the third cell, for example, sets typeIndex to 2; notifyDataSetChanged
                // then redraws the grid so HelpConvert moves the highlight there.
                typeIndex = position;
                typeAdapter.notifyDataSetChanged();
            }
        });
        //设置开锁状态
        statusAdapter = new HelperAdapter<String>(context, statusData, new int[]{R.layout.item_pop_unlock_record}) {
            @Override
            public void HelpConvert(HelperViewHolder helper, int position, final String item) {
                helper.setText(R.id.tv, item);
                if (statusIndex == position) {
                    helper.setTextColorRes(R.id.tv, R.color.blue_submit);
                    helper.setBackground(R.id.tv, context.getResources().getDrawable(R.drawable.card_blue_blue_12));
                } else {
                    helper.setTextColorRes(R.id.tv, R.color.grey_66);
                    helper.setBackground(R.id.tv, context.getResources().getDrawable(R.drawable.card_white_white_12));
                }
            }
        };
        statusGrid.setAdapter(statusAdapter);
        statusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                statusIndex = position;
                statusAdapter.notifyDataSetChanged();
            }
        });
        setContentView(contentView);  //设置布局显示
        setContentView(contentView);  //设置布局显示
        // Match-parent size with clipping off lets the content cover the whole screen; with no
        // background drawable and both outside touch and focus off, the window's own close paths
        // are the cancel and confirm taps.
        setClippingEnabled(false);
        setOutsideTouchable(false);
        setFocusable(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
    }

    /**
     * 设置选中条目为默认
     */
    public void reset() {
        // Both selections return to the first entry, and redrawing each adapter moves the
        // highlight back to the first cell in each grid.
        typeIndex = 0;
        statusIndex = 0;
        if (typeAdapter != null) {
            typeAdapter.notifyDataSetChanged();
        }
        if (statusAdapter != null) {
            statusAdapter.notifyDataSetChanged();
        }
    }


}
