/*
 * Single-choice dialog built in code from a plain ListView, showing the name of each
 * LoginSubjectVo. setData supplies the list, and onCreateView copies the names out of it in order.
 * A tap looks up the tapped entry in that same list by position, hands it to the listener and
 * closes the dialog.
 */
package com.veltatix.nopowerlock.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.veltatix.nopowerlock.bean.vo.LoginSubjectVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose the login subject when the phone belongs to several.
 */
public class ListDialogFragment extends DialogFragment {

    /**
     * Starts empty, so the dialog opens with no rows if setData was never called. setData replaces
     * this list by reference rather than copying it.
     */
    private List<LoginSubjectVo> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(LoginSubjectVo item);
    }

    /**
     * Call this before the dialog is shown. The displayed names are built only once, in
     * onCreateView, and are not rebuilt when this list is replaced later.
     */
    public void setData(List<LoginSubjectVo> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is set on the dialog window, which exists by the time onCreateView runs for a
        // shown dialog fragment.
        getDialog().setTitle("请选择主体");
        List<String> names = new ArrayList<>();
        for (LoginSubjectVo subject : data) {
            names.add(subject.getName());
        }
        ListView listView = new ListView(requireContext());
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        // The row position indexes data directly. This works because names was filled from data in
        // the same order, one entry per item.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(data.get(position));
            }
            // The listener is called before dismiss, and the dialog closes on every tap, even when
            // no listener is set.
            dismiss();
        });
        return listView;
    }
}
