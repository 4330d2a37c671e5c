/*
 * Spinner adapter whose drop-down rows show a left icon from iconResIds beside each string, while
 * the closed spinner uses the plain ArrayAdapter row.
 */
package gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

public class IconSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Indexed by position in parallel with texts, so it needs at least as many entries; a value of
     * 0 or below means no icon.
     */
    public int[] iconResIds;

    public IconSpinnerAdapter(Context context, int ironRes, String[] texts, int[] iconResIds) {
        super(context, ironRes, texts);
        this.iconResIds = iconResIds;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);

        // 在这里设置你的图标
        if (view instanceof TextView) {
            Drawable icon = null;
            if (iconResIds[position] > 0) {
                icon = AppCompatResources.getDrawable(getContext(), iconResIds[position]);
            }
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }

        return view;
    }
}
