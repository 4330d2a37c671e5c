/*
 * List preference whose entry values come from an int array resource and whose value is persisted
 * as an int rather than a string. Every constructor turns the array into the string entry values
 * ListPreference needs. The value-setting path then parses the chosen string back to an int for
 * storage.
 */
package com.norvalin.tagalbum.ui.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ArrayRes;

import com.norvalin.tagalbum.R;

public class IntegerListPreference extends ListPreference {
    /**
     * Stays false until the first setValue completes, so the first call always runs in full even
     * when the value has not changed.
     */
    public boolean initialized;

    public IntegerListPreference(Context context) {
        super(context);
        setEntryValues(R.array.image_column_values);
    }

    public IntegerListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEntryValues(R.array.image_column_values);
    }

    public IntegerListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEntryValues(R.array.image_column_values);
    }

    public IntegerListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setEntryValues(R.array.image_column_values);
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String value;
        // When restoring, the current value, or 0 if there is none, is the fallback for the
        // persisted int, and the result is turned back into a string. Otherwise the default is
        // used as a string as it stands.
        if (restoreValue) {
            value = Integer.toString(
                    getPersistedInt(TextUtils.isEmpty(getValue()) ? 0 : Integer.parseInt(getValue())));
        } else {
            value = (String) defaultValue;
        }
        setValue(value);
    }

    @Override
    public void setEntryValues(@ArrayRes int id) {
        // Converts the int array to strings item by item, so for example {2, 3, 4} becomes "2",
        // "3", "4".
        int[] v = getContext().getResources().getIntArray(id);
        String[] sv = new String[v.length];
        for (int i=0; i<v.length; i++) {
            sv[i] = Integer.toString(v[i]);
        }
        setEntryValues(sv);
    }

    // The value is stored as an int: ListPreference's string store would read it back as a String.
    @Override
    protected boolean persistString(String value) {
        return persistInt(Integer.parseInt(value));
    }

    @Override
    public void setValue(String value) {
        // A repeat of the current value returns early once initialized. A change, or the first
        // call, stores the value, persists it as an int and notifies only when it differs.
        boolean changed = !TextUtils.equals(getValue(), value);
        if (!changed && initialized) {
            return;
        }
        // Any exception from the parent setter is printed and swallowed, and the method still goes
        // on to persist and notify.
        try {
            super.setValue(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initialized = true;
        // An empty value is not persisted, because parsing it would fail.
        if (!TextUtils.isEmpty(value)) {
            persistInt(Integer.valueOf(value));
        }
        if (changed) {
            notifyChanged();
        }
    }
}
