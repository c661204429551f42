/*
 * Shows a full-screen popup where the user types a key ID and a lock ID, each limited to letters,
 * digits, underscore and hyphen. On confirm, the fields are checked in order, key ID first, and
 * the first empty one stops the flow with a toast. When both are filled, each text's bytes go
 * through HexCoder.encodeHexString and the two results are handed to the registered listener. On
 * Android N and later, showAsDropDown first sizes the height from the anchor's position on screen.
 */
package com.veltatix.nopowerlock.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.soft.HexCoder;

public class DeleteKeyWindow extends PopupWindow {
    private DeleteKeyInterface deleteKeyInterface;

    public DeleteKeyWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_delete_key, null, false);

        EditText tv_key_id = view.findViewById(R.id.tv_key_id);
        EditText tv_lock_id = view.findViewById(R.id.tv_lock_id);
        // The overridden getAcceptedChars limits which characters the key listener lets through.
        // getInputType returns TYPE_CLASS_TEXT so the keyboard stays a text keyboard rather than
        // the numeric one a DigitsKeyListener would otherwise ask for. The lock ID field below
        // gets an identical listener.
        tv_key_id.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                String str = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-";
                return str.toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        });
        tv_lock_id.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                String str = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-";
                return str.toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        });

        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(v -> DeleteKeyWindow.this.dismiss());

        TextView tv_sure = view.findViewById(R.id.tv_sure);

        tv_sure.setOnClickListener(v -> {
            String tvKeyID = tv_key_id.getText().toString();
            String keyID;
            // The key ID is checked before the lock ID is read, so when both are empty only the
            // key ID toast appears.
            if (TextUtils.isEmpty(tvKeyID)) {
                ToastUtils.showShortToastSafe(LockApplication.getInstance(), "请输入钥匙ID");
                return;
            }
            // String.getBytes() with no argument uses the platform default charset before the
            // bytes are hex-encoded.
            keyID = HexCoder.encodeHexString(tvKeyID.getBytes());
            String tvLockID = tv_lock_id.getText().toString();
            String lockID;
            if (TextUtils.isEmpty(tvLockID)) {
                ToastUtils.showShortToastSafe(LockApplication.getInstance(), "请输入锁芯ID");
                return;
            }
            lockID = HexCoder.encodeHexString(tvLockID.getBytes());
            // dismiss is inside this check, so with no listener set a valid confirm leaves the
            // popup open.
            if (null != deleteKeyInterface) {
                deleteKeyInterface.keyIdOrLockId(keyID, lockID);
                dismiss();
            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(view);
        // With clipping off the window may extend past the screen edges instead of being squeezed
        // to fit.
        setClippingEnabled(false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // A no-argument ColorDrawable has colour 0, so the window gets a transparent but non-null
        // background.
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Stores the listener that confirm calls. A later call replaces it, and passing null leaves
     * confirm doing nothing after its checks.
     */
    public void setLockScreenPopInterface(DeleteKeyInterface deleteKeyInterface) {
        this.deleteKeyInterface = deleteKeyInterface;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The height becomes the display height minus the anchor's top edge in screen coordinates.
        // For example, a 1920 px display with the anchor top at 300 gives 1620. On older versions
        // the MATCH_PARENT height stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.top;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    public interface DeleteKeyInterface {
        void keyIdOrLockId(String keyID, String lockID);
    }
}
