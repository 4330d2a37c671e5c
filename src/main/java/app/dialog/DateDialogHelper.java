/*
 * Shows one of four date pickers picked by bits of flags and blocks the caller until the picker
 * closes. Each branch hands this helper to its listeners, runs a nested Looper.loop() on the
 * calling thread, and returns selectedDate once that loop ends. Picker and caller share only
 * selectedDate. The bits are tested in the order 4, 8, 0x10, so the first set bit wins. With none
 * set, the month-and-day picker is used, and the calling thread needs a Looper.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;


import app.util.AppUtils;

import com.norvalin.tagalbum.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class DateDialogHelper {
    public final Context context;
    public final View anchorView;
    public final int flags;
    /**
     * Encoded date that is both the starting value and the result; show() returns whatever this
     * holds after the loop ends, and zero or less means no preset.
     */
    public int selectedDate;

    public DateDialogHelper(View anchor, int flags, int selectedDate) {
        this.context = anchor.getContext();
        this.anchorView = anchor;
        this.flags = flags;
        this.selectedDate = selectedDate;
    }

    public int show() {
        // month only
        if ((flags & 4) != 0) {
            // getShortMonths can return 13 entries with an empty last one, so the copy keeps just
            // the twelve real months.
            String[] months = Arrays.copyOf(DateFormatSymbols.getInstance().getShortMonths(), Calendar.DECEMBER + 1);
            ListPopupWindow popup = new ListPopupWindow(context);
            popup.setAnchorView(anchorView);
            popup.setOnItemClickListener(new PopupItemClickListener(this, popup));
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.popup_menu_item, android.R.id.text1, months);
            popup.setAdapter(adapter);
            popup.show();
            popup.setOnDismissListener(PopupDismissThrower.INSTANCE);
            try {
                // Blocks here while UI events keep being dispatched; a RuntimeException thrown
                // during dispatch ends the loop and is swallowed, so control reaches the return.
                Looper.loop();
            } catch (RuntimeException e){}
            return selectedDate;
        }

        // month, week sequence and weekday
        if ((flags & 8) != 0) {
            View monthWeekDayLayout = LayoutInflater.from(context).inflate(R.layout.dialog_month_weekday, null);
            Spinner monthsSpinner = (Spinner)monthWeekDayLayout.findViewById(R.id.month);
            Spinner seqSpinner = (Spinner)monthWeekDayLayout.findViewById(R.id.seq);
            Spinner weekdaysSpinner = (Spinner)monthWeekDayLayout.findViewById(R.id.week);
            int buffSize = AppUtils.dpToPx(context, 15);
            String monthStrings[] = Arrays.copyOf(DateFormatSymbols.getInstance().getShortMonths(), Calendar.DECEMBER + 1);
            monthsSpinner.setDropDownWidth((int)maxTextWidth(monthStrings) + buffSize);
            monthsSpinner.setAdapter(new ArrayAdapter<>(context, R.layout.simple_spinner_item, android.R.id.text1, monthStrings));
            String[] seqStrings = context.getResources().getStringArray(R.array.seq_no);
            seqSpinner.setDropDownWidth((int)maxTextWidth(seqStrings) + buffSize);
            seqSpinner.setAdapter(new ArrayAdapter<>(context, R.layout.simple_spinner_item, android.R.id.text1, seqStrings));
            // getWeekdays has an empty first slot so indexes match Calendar.SUNDAY through
            // SATURDAY; the loop drops it, leaving seven names starting from Sunday.
            String[] weekdayStrings = DateFormatSymbols.getInstance().getWeekdays();
            ArrayList<String> weekdayList = new ArrayList<>();
            for (String day : weekdayStrings) {
                if (!TextUtils.isEmpty(day)) {
                    weekdayList.add(day);
                }
            }
            weekdaysSpinner.setDropDownWidth((int)maxTextWidth(weekdayStrings) + buffSize);
            weekdaysSpinner.setAdapter(new ArrayAdapter<>(context, R.layout.simple_spinner_item, android.R.id.text1, weekdayList));
            if (selectedDate > 0) {
                // Encoding is month*100 + sequence*10 + weekday, each one-based; e.g. 315 selects
                // month index 2, sequence index 0 and weekday index 4.
                monthsSpinner.setSelection(selectedDate / 100 - 1);
                seqSpinner.setSelection(selectedDate % 100 / 10 - 1);
                weekdaysSpinner.setSelection(selectedDate % 100 % 10 - 1);
            }
            AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomizeHolidayDialog)
                    .setTitle(R.string.dialog_title_select_date)
                    .setView(monthWeekDayLayout)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            dialog.setOnShowListener(new TitlePaddingListener2(this, dialog, monthWeekDayLayout, 0));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setOnDismissListener(ThrowingDismissListener.KIND_1);
            // getButton is null until show(), so the listener is attached afterwards; replacing it
            // also stops the button's automatic dismiss, so OK only closes the dialog through
            // SpinnerConfirmListener.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SpinnerConfirmListener(
                    this, monthsSpinner, seqSpinner, weekdaysSpinner, dialog));
            try {
                Looper.loop();
            } catch (RuntimeException e){}
            return selectedDate;
        }

        // full date
        if ((flags & 0x10) != 0) {
            Calendar calendar = Calendar.getInstance();
            // Encoding is year*10000 + month*100 + day; Calendar months are zero-based, hence
            // month - 1, and without a preset the picker opens at today.
            if (selectedDate > 0) {
                int year = selectedDate / 10000;
                int month = selectedDate % 10000 / 100;
                int day = selectedDate % 10000 % 100;
                calendar.set(year, month - 1, day);
            }
            DatePickerDialog dialog = new DatePickerDialog(context, new DateListener(this),
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
            dialog.setOnDismissListener(ThrowingDismissListener.KIND_0);
            try {
                Looper.loop();
            } catch (RuntimeException e){}
            return selectedDate;
        }

        // month and day
        Calendar calendar = Calendar.getInstance();
        if (selectedDate > 0) {
            // Only month and day are read, e.g. 1207 gives month 12, day 7; fixing the year at
            // 2020, a leap year, lets February 29 be set.
            int month = selectedDate % 10000 / 100;
            int day = selectedDate % 10000 % 100;
            calendar.set(2020, month - 1, day);
        }
        else {
            // Field 1 is Calendar.YEAR, so the year becomes 2020 while the current month and day
            // are kept.
            calendar.set(1, 2020);
        }
        DatePickerDialog dialog = new DatePickerDialog(context, R.style.SpinnerDatePickerStyle, new MonthDayListener(this),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        // hide the year column of the picker
        int resId = context.getResources().getIdentifier("year", "id", "android");
        // getIdentifier returns 0 when the platform has no such id, and the picker's layout may
        // lack the view, so either case leaves all columns showing.
        if (resId != 0) {
            View v = dialog.findViewById(resId);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
        dialog.setOnDismissListener(ThrowingDismissListener.KIND_1);
        try {
            Looper.loop();
        } catch (RuntimeException e){}
        return selectedDate;

    }

    /**
     * Returns the widest rendered width among words in the dialog text style, or 0 for an empty
     * array; used to size spinner dropdowns.
     */
    public final float maxTextWidth(String[] words) {
        float max = 0;
        for (String word : words) {
            float width = AppUtils.measureTextWithStyle(context, word, R.style.CustomizeHolidayDialogTextAppearance);
            if (width > max)
                max = width;
        }
        return max;
    }
}
