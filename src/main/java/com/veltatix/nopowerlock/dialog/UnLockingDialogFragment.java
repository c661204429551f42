/*
 * Centered, non-cancellable dialog that asks for a free-text reason and passes the trimmed text to
 * a callback. Title and hint come from the defaults, the constructor or setTitleAndHint, and are
 * pushed into the views in onViewCreated. Confirm refuses blank input with a toast and otherwise
 * fires the callback, clears the field and dismisses. Cancel simply dismisses.
 */
package com.veltatix.nopowerlock.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;

public class UnLockingDialogFragment extends BaseDialogFragment{
    protected Window window;
    /**
     * Also used to build the empty-input toast, so it should read naturally after the prompt
     * prefix.
     */
    private String title="拆锁原因";
    private String hint="请输入拆锁原因（30字以内）";
    private TextView tv_title;
    private EditText et_reason;

    public UnLockingDialogFragment() {
    }

    public UnLockingDialogFragment(String title, String hint) {
        this.title = title;
        this.hint = hint;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.dialog_fragment_un_locking, container, false);
        tv_title = (TextView) fd(R.id.tv_title);
        et_reason = (EditText) fd(R.id.et_reason);
        TextView tv_sure = (TextView) fd(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //原因确定回调
                String reason =et_reason.getText().toString().trim();
                if (!TextUtils.isEmpty(reason)){
                    if (onRefuseReasonInterface!=null){
                        onRefuseReasonInterface.refuseReason(reason);
                    }
                    // The field is cleared only on success; after a rejected attempt the dialog
                    // keeps whatever was typed.
                    et_reason.setText("");
                    dismiss();
                }else {
                    // Uses the application context so the toast does not depend on this fragment
                    // still being attached.
                    ToastUtils.showLongToast(LockApplication.getInstance(), "请输入"+title);
                }
            }
        });
        TextView tv_cancel = (TextView) fd(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return rootView;
    }

    /**
     * Optional: when unset, a valid reason still clears the field and dismisses, but goes nowhere.
     */
    OnRefuseReasonInterface onRefuseReasonInterface;

    public void setOnRefuseReasonInterface(OnRefuseReasonInterface onRefuseReasonInterface) {
        this.onRefuseReasonInterface = onRefuseReasonInterface;
    }

    public interface OnRefuseReasonInterface{
        public void refuseReason(String reason);
    }

    /**
     * Takes effect only if called before onViewCreated, since the values are copied into the views
     * there.
     */
    public void setTitleAndHint(String title, String hint) {
        this.title = title;
        this.hint = hint;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title.setText(title);
        et_reason.setHint(hint);
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Title removal and the no-cancel flags mean only the two buttons can close the
            // dialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //触摸外部不消失
            dialog.setCanceledOnTouchOutside(false);
            //禁止返回键关闭
            dialog.setCancelable(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if(dialog!=null) {
            window = dialog.getWindow();
        }
        if(window!=null) {
            //设置window背景
            window.setBackgroundDrawableResource(android.R.color.transparent);
            //设置dialog大小
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Full width and centered; the height is left as the window already has it.
            attrs.gravity = Gravity.CENTER;
            attrs.width = getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(attrs);
        }

    }
}
