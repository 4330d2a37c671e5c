/*
 * Keeps a select-all check box and the check boxes inside a container in step with each other.
 * container and selectAllBox must be set before the first change arrives.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norvalin.tagalbum.R;

import album.model.DateFilter;

import java.util.ArrayList;
import java.util.List;

public class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
    public ViewGroup container;
    public CheckBox selectAllBox;
    public boolean checkedFlag;
    public final List<DateFilter> items = new ArrayList<>();

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        // Only user presses count, so the setChecked calls made here do not feed back into this
        // listener.
        if (!checkBox.isPressed()) return;
        if (checkBox.getId() == R.id.select_all) {
            for (int i = 0; i < container.getChildCount(); ++i) {
                View child = container.getChildAt(i);
                if (child instanceof CheckBox)
                    ((CheckBox)child).setChecked(isChecked);
            }
        } else {
            // The select-all box ends up checked only when every box in the container matches a
            // change to checked. For example, checking the last of three boxes while the other two
            // are checked checks it, and any uncheck clears it.
            boolean allChecked = true, anyCheck = false;
            for (int i = 0; i < container.getChildCount(); ++i) {
                View child = container.getChildAt(i);
                if ((child instanceof CheckBox) && ((CheckBox)child).isChecked() != isChecked) {
                    allChecked = false;
                }
            }
            if (allChecked && isChecked) anyCheck = true;
            selectAllBox.setChecked(anyCheck);
        }

    }
}
