/*
 * Dialog preference for a 24-hour time of day, held in the hour and minute fields and stored as
 * one int, hour*100+minute, so 23:30 is stored as 2330. The picker is built in onCreateDialogView,
 * filled from the fields in onBindDialogView and read back in onDialogClosed when the positive
 * button is pressed. The summary always shows the fields as HH:MM.
 */
package com.norvalin.tagalbum.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.norvalin.tagalbum.R;

public class TimePreference extends DialogPreference {

    /**
     * The defaults of 23:30 remain in effect until onSetInitialValue or a confirmed dialog changes
     * them.
     */
    public int hour = 23;
    public int minute = 30;
    /**
     * Created only in onCreateDialogView, so it is null until the dialog has first been built. The
     * bind and close callbacks rely on that call having come first.
     */
    public TimePicker timePicker = null;

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            int newHour;
            int newMinute;
            // Below API 23 the older current-hour and current-minute accessors are used, and from
            // 23 on the getHour and getMinute accessors.
            if (Build.VERSION.SDK_INT < 23) {
                newHour = timePicker.getCurrentHour();
                newMinute = timePicker.getCurrentMinute();
            } else {
                newHour = timePicker.getHour();
                newMinute = timePicker.getMinute();
            }
            // The listener sees the new value before it is persisted. If it rejects the value, the
            // fields keep the old time and nothing is stored.
            if (callChangeListener(newHour*100+newMinute)) {
                hour = newHour;
                minute = newMinute;
                setSummary(getSummary());
                persistInt(hour*100+minute);
                notifyChanged();
            }
        }
    }

    public TimePreference(Context ctxt, AttributeSet attrs) {
        this(ctxt, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public TimePreference(Context ctxt, AttributeSet attrs, int defStyle) {
        super(ctxt, attrs, defStyle);
        setPositiveButtonText(R.string.btn_set);
        setNegativeButtonText(R.string.btn_cancel);
    }

    @Override
    public String getSummary() {
        // Pads both fields to two digits, so hour 7 and minute 5 read as "07:05".
        return String.format("%02d:%02d", hour, minute);
    }

    @Override
    public void onBindDialogView(View v) {
        super.onBindDialogView(v);
        if (Build.VERSION.SDK_INT < 23) {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        } else {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        }
    }

    @Override
    public View onCreateDialogView() {
        timePicker = (TimePicker) LayoutInflater.from(getContext())
                .inflate(R.layout.time_picker, null);
        // The picker is always forced into 24-hour mode to match the hour*100+minute encoding.
        timePicker.setIs24HourView(Boolean.TRUE);
        return timePicker;
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is kept as a string, and onSetInitialValue parses it as an
        // hour*100+minute number.
        return a.getString(index);
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        int default_time = -1;
        String defaultValueString = null;
        if (defaultValue != null) {
            defaultValueString = (String) defaultValue;
        }
        // On restore, the fallback is 2330 or the XML default if given, and the persisted int
        // overrides both. Without restore, only an XML default can set the time.
        if (restoreValue) {
            default_time = 2330;
            if (defaultValueString != null) {
                default_time = Integer.parseInt(defaultValueString);
            }
            default_time = getPersistedInt(default_time);
        } else {
            if (defaultValueString != null) {
                default_time = Integer.parseInt(defaultValueString);
            }
        }
        // A value of -1 (none given) leaves hour and minute as they were. Otherwise 715 splits
        // into hour 7, minute 15.
        if (default_time != -1) {
            hour = default_time / 100;
            minute = default_time % 100;
        }
        setSummary(getSummary());
    }
}
