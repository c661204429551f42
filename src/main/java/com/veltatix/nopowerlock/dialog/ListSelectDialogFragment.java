/*
 * Titled single-choice dialog that lists the name of each WheelData. The caller supplies the items
 * and the title through setData, and onCreateView turns them into rows. A tap reports the
 * fragment, the tapped item and its position to the listener, and the dialog stays open.
 */
package com.veltatix.nopowerlock.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veltatix.nopowerlock.bean.WheelData;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list to pick one entry from (language, key model, controller model, role).
 */
public class ListSelectDialogFragment extends DialogFragment {

    private List<WheelData> data = new ArrayList<>();
    private String title;
    private OnClickFinishListener onClickFinishListener;

    public interface OnClickFinishListener {
        void onClick(ListSelectDialogFragment dialogFragment, WheelData data, int position);
    }

    /**
     * Call this before the dialog is shown. The title and the row names are read only once, in
     * onCreateView, and the list is kept by reference, not copied.
     */
    public void setData(List<WheelData> data, String title) {
        this.data = data;
        this.title = title;
    }

    public void setOnClickFinishListener(OnClickFinishListener onClickFinishListener) {
        this.onClickFinishListener = onClickFinishListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If setData was never called, title is still null when it is applied here.
        getDialog().setTitle(title);
        List<String> names = new ArrayList<>();
        for (WheelData wheelData : data) {
            names.add(wheelData.getName());
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        // Unlike ListDialogFragment, this does not dismiss itself. The listener receives this
        // fragment so it can close it. The position matches data because names was built from data
        // in order.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (onClickFinishListener != null) {
                onClickFinishListener.onClick(this, data.get(position), position);
            }
        });
        return listView;
    }
}
