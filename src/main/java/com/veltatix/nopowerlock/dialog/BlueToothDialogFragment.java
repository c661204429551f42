/*
 * Shows a centred, full-width unlock dialog built from a lock name, the ele text and an operation
 * code that picks both button labels. The values come from the constructor or setTitleAndHint
 * before the view exists, and onViewCreated applies them. Later, setTitle pushes them into the
 * live views. The operation button only notifies OnBlueToothLockInterface, while the sure button
 * dismisses, and each dismissal is forwarded to that listener.
 */
package com.veltatix.nopowerlock.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltatix.nopowerlock.R;

public class BlueToothDialogFragment extends BaseDialogFragment {
    protected TextView tv_title;
    protected TextView tv_ele;
    protected TextView tv_operation;
    private TextView tv_sure;

    protected Window window;

    protected OnBlueToothLockInterface onBlueToothLockInterface;
    private String lockName;
    private String ele;
    /**
     * Code 1 and code 2 select the two result label sets. Any other value, including the default
     * 0, selects the initial labels.
     */
    private int operation;

    /**
     * Leaves all three values unset until setTitleAndHint or setTitle supplies them.
     */
    public BlueToothDialogFragment() {
    }

    public BlueToothDialogFragment(String lockName,String ele,int operation) {
        this.lockName = lockName;
        this.ele = ele;
        this.operation = operation;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_fragment_bluetooth, container, false);
        tv_title = fd(R.id.tv_title);
        tv_ele = fd(R.id.tv_ele);
        tv_operation = fd(R.id.tv_operation);
        // Does not dismiss; with no listener set, the tap does nothing.
        tv_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onBlueToothLockInterface != null){
                    onBlueToothLockInterface.operationStatus();
                }
            }
        });
        tv_sure = fd(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return rootView;
    }

    public void setOnBlueToothLockInterface(OnBlueToothLockInterface onBlueToothLockInterface) {
        this.onBlueToothLockInterface = onBlueToothLockInterface;
    }

    public void setTitleAndHint(String lockName,String ele,int operation){
        this.lockName = lockName;
        this.ele = ele;
        this.operation = operation;
    }

    /**
     * Applies the same label mapping as onViewCreated to the live views, so onCreateView must
     * already have run. Example: codes 1 and 2 give the sure button the same text but give the
     * operation button different text; code 5 falls to default.
     */
    public void setTitle(String lockName,String ele,int operation){
        this.lockName = lockName;
        this.ele = ele;
        this.operation = operation;
        tv_title.setText(lockName);
        tv_ele.setText(ele);
        switch (operation){
            default:
                tv_operation.setText("开锁");
                tv_sure.setText("取消");
                break;
            case 1:
                tv_operation.setText("开锁成功");
                tv_sure.setText("完成开锁");
                break;
            case 2:
                tv_operation.setText("开锁失败");
                tv_sure.setText("完成开锁");
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title.setText(lockName);
        tv_ele.setText(ele);
        // Applies values stored before the view existed; this switch must stay in step with the
        // one in setTitle so both paths show the same labels.
        switch (operation){
            default:
                tv_operation.setText("开锁");
                tv_sure.setText("取消");
                break;
            case 1:
                tv_operation.setText("开锁成功");
                tv_sure.setText("完成开锁");
                break;
            case 2:
                tv_operation.setText("开锁失败");
                tv_sure.setText("完成开锁");
                break;
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Back and outside touches are disabled, so the sure button or the caller must close
            // the dialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog != null){
            window = dialog.getWindow();
        }
        // Reapplied on every start: transparent background, centred, and full screen width in
        // pixels.
        if(window != null){
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.gravity = Gravity.CENTER;
            attr.width = getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(attr);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs after the base class handles the dismissal and reports every dismissal, including
        // the sure button's, to the listener.
        super.onDismiss(dialog);
        if(onBlueToothLockInterface != null){
            onBlueToothLockInterface.onDismiss(dialog);
        }
    }

    public interface OnBlueToothLockInterface{
        void operationStatus();
        void onDismiss(DialogInterface dialogInterface);
    }
}
