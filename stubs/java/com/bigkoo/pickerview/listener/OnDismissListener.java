// Stand-in for OnDismissListener of Android-PickerView (com.bigkoo.pickerview, not served).
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
