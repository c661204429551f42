/*
 * Shows a centered, full-width dialog that asks for a key name, checks it, and hands it back to
 * the caller both as typed and in hex form. onCreateView inflates the layout and wires the confirm
 * and cancel buttons. onViewCreated applies the title and hint and blocks closing by an outside
 * tap or the back key, and onStart makes the window transparent and as wide as the screen. The
 * caller registers an OnBackValueInterface through setOnResetNameInterface before showing the
 * dialog, because confirm reports its result only through that listener.
 */
package com.veltatix.nopowerlock.dialog.add;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.dialog.BaseDialogFragment;
import com.veltatix.nopowerlock.soft.HexCoder;

/**
 * 重设蓝牙名称Fragment
 */
public class ResetBlueToothNameDialogFragment extends BaseDialogFragment {
    private TextView tv_title;
    private EditText et_value;
    /**
     * These are the defaults used by the no-argument constructor; the two-argument constructor
     * replaces both, and onViewCreated copies them into the views.
     */
    private String title = "修改钥匙名称";
    private String hint = "请输入钥匙名称";
    protected Window window;
    private OnBackValueInterface onBackValueInterface;

    public ResetBlueToothNameDialogFragment() {

    }

    public ResetBlueToothNameDialogFragment(String title, String hint) {
        this.title = title;
        this.hint = hint;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_reset_bluetooth_name, container, false);
        tv_title = (TextView) fd(R.id.tv_title);
        et_value = (EditText) fd(R.id.et_value);
        // Typing is limited to ASCII letters, digits and underscore, so each character becomes one
        // byte under getBytes and adds a fixed amount to the hex length checked below.
        et_value.setKeyListener(DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_0123456789"));
        TextView tv_sure = (TextView) fd(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Surrounding whitespace is dropped before both the empty check and the encoding.
                String bluetooth_name = et_value.getText().toString().trim();
                if (TextUtils.isEmpty(bluetooth_name)) {
                    ToastUtils.showShortToastSafe(LockApplication.getInstance(), "请输入钥匙名称");
                    return;
                }
                // 通过名字转对应的十六进制字符串
                String bluetooth_name_hex = HexCoder.encodeHexString(bluetooth_name.getBytes());
                // The limit applies to the hex string, not the typed text. With two hex digits per
                // byte, 18 allows at most 9 characters, so "Key_12345" passes and "Key_123456"
                // gets the too-long toast.
                if (bluetooth_name_hex.length() > 18) {
                    ToastUtils.showShortToastSafe(LockApplication.getInstance(), "输入名称过长，请重新输入");
                    return;
                }
                // The field is cleared and the dialog dismissed only when a listener is set;
                // otherwise a valid confirm tap has no further effect.
                if (onBackValueInterface != null) {
                    // 十六进制字符串, 名称
                    onBackValueInterface.inputValue(bluetooth_name_hex, bluetooth_name);
                    et_value.setText("");
                    dismiss();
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

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title.setText(title);
        // A title containing 密码 switches the field to masked password input, so the same dialog
        // can ask for a password.
        if (title.contains("密码")) {
            et_value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 设置软键盘输入密码时展示形式是 点点点
        }
        et_value.setHint(hint);
        // 设置不可以点击空白区域消失
        Dialog dialog = getDialog();
        if (null != dialog) {
            // Both flags are cleared so that neither an outside tap nor the back key closes the
            // dialog; only confirm or cancel can.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    /**
     * 对话框的布局初始化
     */
    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is kept in a field, so if there is no dialog the field holds whatever it
            // held before.
            window = dialog.getWindow();
        }
        if (window != null) {
            // 设置无背景
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            // The width is the full screen width in raw pixels, with the window centered.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * This must be called before confirm can deliver a value; a later call replaces the earlier
     * listener.
     */
    public void setOnResetNameInterface(OnBackValueInterface onBackValueInterface) {
        this.onBackValueInterface = onBackValueInterface;
    }

    /**
     * <p>
     * 接口，主要用于点击确定回调
     */
    public interface OnBackValueInterface {
        /**
         * 返回输入的名称
         *   // 十六进制字符串 / 名称
         */
        void inputValue(String name_data,String name);
    }

}
