/*
 * Builds and shows AlertDialogs right away. showNoTitleDialog forwards to showDialog with a null
 * title, and showDialog returns as soon as the dialog is on screen, without waiting for a choice.
 */
package com.veltatix.nopowerlock.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirm dialogs. The listener is called only when the positive button is pressed; the
 * negative button just closes the dialog.
 */
public class DialogUtil {

    public static void showNoTitleDialog(Context context, String msg, String negText, String posText,
                                         boolean cancelable, AlertDialogBtnClickListener listener) {
        // The parameters here come in the order negText, posText, but showDialog takes posText,
        // negText. The call swaps them back so each text lands on its own button.
        showDialog(context, null, msg, posText, negText, cancelable, listener);
    }

    public static void showDialog(Context context, String title, String msg, String posText, String negText,
                                  boolean cancelable, final AlertDialogBtnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setNegativeButton(negText, null)
                .setPositiveButton(posText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener is allowed. The positive button then only dismisses the
                        // dialog, as the negative one does.
                        if (listener != null) {
                            listener.clickPositive();
                        }
                    }
                });
        // A title is set only when it is non-null, so dialogs from showNoTitleDialog have no title
        // area.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public interface AlertDialogBtnClickListener {
        void clickPositive();
    }
}
