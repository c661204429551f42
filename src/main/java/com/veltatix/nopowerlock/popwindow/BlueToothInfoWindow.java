/*
 * Popup that shows the connected key's name, device id, and software and hardware versions, and
 * lets the user rename the key. The texts are filled once in the constructor, only when
 * LockApplication.keyInfoArg is set, with the name and id taken from BlueToothSingleUtil. Pressing
 * search or Enter validates the typed name, hex-encodes it, builds a packet with send72 and writes
 * it through BlueToothUtils; no reply is awaited here.
 */
package com.veltatix.nopowerlock.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.bean.arg.KeyInfoArg;
import com.veltatix.nopowerlock.soft.HexCoder;
import com.veltatix.nopowerlock.utils.BlueToothKeyLockUtil;
import com.veltatix.nopowerlock.utils.BlueToothSingleUtil;
import com.veltatix.nopowerlock.utils.BlueToothUtils;

public class BlueToothInfoWindow extends PopupWindow {

    public BlueToothInfoWindow(Context context){
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_bluetooth_info,null,false);
        EditText tv_name = view.findViewById(R.id.tv_name);
        TextView tv_deviceId = view.findViewById(R.id.tv_deviceId);
        TextView tv_soft = view.findViewById(R.id.tv_soft);
        TextView tv_hard = view.findViewById(R.id.tv_hard);
        // Only ASCII letters, digits and underscore can be typed, so each character becomes one
        // byte, and so two hex digits, below.
        tv_name.setKeyListener(DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_0123456789"));
        tv_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The event is null for plain IME actions, so it is null-checked before its Enter
                // key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String currentName = tv_name.getText().toString();
                    if(TextUtils.isEmpty(currentName)){
                        ToastUtils.showShortToastSafe(LockApplication.getInstance(),"请输入钥匙名称");
                        return false;
                    }
                    // The 18-digit limit allows at most 9 characters: Key_01 gives 6 bytes and 12
                    // hex digits and is sent, while ABCDEFGHIJ gives 20 digits and is rejected.
                    String codeName = HexCoder.encodeHexString(currentName.getBytes());
                    if(codeName.length() > 18){
                        ToastUtils.showShortToastSafe(LockApplication.getInstance(),"输入名称过长，请重新输入");
                        return false;
                    }
                    // The packet is written right after validation; the field text is neither
                    // cleared nor changed.
                    byte[] send = BlueToothKeyLockUtil.getInstance().send72(codeName);
                    BlueToothUtils.getInstance().writeData(send);
                }
                // Returning false in every branch leaves the action unconsumed, so the input
                // method still handles it.
                return false;
            }
        });

        TextView tv_close = view.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Without key info, all four fields keep their layout defaults.
        KeyInfoArg keyInfoArg = LockApplication.keyInfoArg;
        if(keyInfoArg != null){
            tv_name.setText("" + BlueToothSingleUtil.getInstance().deviceName);
            tv_deviceId.setText(BlueToothSingleUtil.getInstance().keyCode);
            tv_soft.setText(keyInfoArg.getSoftware());
            tv_hard.setText(keyInfoArg.getHardware());
        }

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(view);
        setClippingEnabled(false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());//设置空的才能不使窗口挡住事件
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From Android N, the height is trimmed to the screen height minus the anchor's top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.top;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
