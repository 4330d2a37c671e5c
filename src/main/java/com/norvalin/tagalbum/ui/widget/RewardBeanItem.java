/*
 * Inflates a reward item that shows either an icon with a numeric amount or, when the amount
 * attribute is -1, a separate custom text view. The selected attribute sets the starting state,
 * and setSelected passes it on to the child views so their state drawables follow.
 */
package com.norvalin.tagalbum.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvalin.tagalbum.R;

public class RewardBeanItem extends FrameLayout {
    public ImageView icon;
    public TextView amountView;
    public RewardBeanItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardBeanItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.reward_bean, this, true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RewardBeanItem, defStyleAttr, /*defStyleRes*/ 0);
        // The default amount is 0, which shows "0"; -1 switches the item to custom-text mode.
        int amount = ta.getInteger(0, 0);
        boolean selected = ta.getBoolean(1, false);
        ta.recycle();

        icon = findViewById(R.id.image);
        amountView = findViewById(R.id.amount);
        if( amount != -1) {
            amountView.setText(Integer.toString(amount));
        } else {
            amountView.setVisibility(View.INVISIBLE);
            icon.setVisibility(View.INVISIBLE);
            findViewById(R.id.custom_text).setVisibility(View.VISIBLE);
        }

        // Called after the child lookups because setSelected dereferences icon and amountView.
        setSelected(selected);
    }

    /**
     * Reads the amount back from the displayed text; any text that does not parse as an integer
     * gives -1.
     */
    public int getAmount(){
        try{
            return Integer.parseInt(amountView.getText().toString());
        } catch(Exception ex){
            return -1;
        }
    }

    /**
     * Each child's selected state is set explicitly, including the custom text view, whether or
     * not it is visible.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        icon.setSelected(selected);
        amountView.setSelected(selected);
        findViewById(R.id.custom_text).setSelected(selected);
    }
}
