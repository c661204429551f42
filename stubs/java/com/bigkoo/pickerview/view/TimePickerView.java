// Stand-in for TimePickerView of Android-PickerView (com.bigkoo.pickerview, not served): an AlertDialog
// holding Android's DatePicker (year/month/day) and NumberPickers for the hour/minute/second columns the
// type switches on. Confirming hands the chosen Date, kept within the range, to the app's listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] TIME_FIELDS = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final PickerOptions options;
    private OnDismissListener onDismissListener;
    private AlertDialog dialog;
    private LinearLayout content;
    private DatePicker datePicker;
    private final NumberPicker[] timePickers = new NumberPicker[3];

    public TimePickerView(PickerOptions options) {
        this.options = options;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * withAnim is ignored here, so the dialog uses the platform's own transition; in the library
     * this flag decides whether the picker's enter animation plays.
     */
    public void show(boolean withAnim) {
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
        if (options.textColorCancel != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(options.textColorCancel);
        }
    }

    private AlertDialog createDialog() {
        Calendar initial = Calendar.getInstance();
        if (options.date != null) {
            initial.setTimeInMillis(options.date.getTimeInMillis());
        }
        content = new LinearLayout(options.context);
        content.setOrientation(LinearLayout.VERTICAL);
        boolean[] type = options.type;
        // Any of the first three flags brings in the whole DatePicker with year, month and day,
        // while the library hides each wheel whose flag is false, so a year-and-month type still
        // shows days here.
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(options.context);
            datePicker.init(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH), null);
            if (options.startDate != null) {
                datePicker.setMinDate(options.startDate.getTimeInMillis());
            }
            if (options.endDate != null) {
                datePicker.setMaxDate(options.endDate.getTimeInMillis());
            }
            content.addView(datePicker);
        }
        LinearLayout timeRow = new LinearLayout(options.context);
        timeRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < 3; i++) {
            if (!type[3 + i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(options.context);
            picker.setMinValue(0);
            picker.setMaxValue(i == 0 ? 23 : 59);
            picker.setValue(initial.get(TIME_FIELDS[i]));
            timePickers[i] = picker;
            timeRow.addView(picker);
            TextView label = new TextView(options.context);
            label.setText(options.labels[3 + i]);
            timeRow.addView(label);
        }
        if (timeRow.getChildCount() > 0) {
            content.addView(timeRow);
        }
        return new AlertDialog.Builder(options.context)
                .setTitle(options.textContentTitle)
                .setView(content)
                .setNegativeButton(options.textContentCancel, null)
                .setPositiveButton(options.textContentConfirm, (d, which) -> {
                    if (options.timeSelectListener != null) {
                        options.timeSelectListener.onTimeSelect(selectedCalendar(initial).getTime(), content);
                    }
                })
                .setOnDismissListener(d -> {
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(this);
                    }
                })
                .create();
    }

    private Calendar selectedCalendar(Calendar initial) {
        Calendar c = (Calendar) initial.clone();
        if (datePicker != null) {
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        for (int i = 0; i < 3; i++) {
            if (timePickers[i] != null) {
                c.set(TIME_FIELDS[i], timePickers[i].getValue());
            }
        }
        if (options.startDate != null && c.before(options.startDate)) {
            c.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null && c.after(options.endDate)) {
            c.setTimeInMillis(options.endDate.getTimeInMillis());
        }
        return c;
    }
}
