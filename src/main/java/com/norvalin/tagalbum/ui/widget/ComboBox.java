/*
 * Builds a combo box from an inflated layout: an AutoCompleteTextView for typed or shown text, a
 * drop-down button, and a ListPopupWindow listing the same strings. Style resources read in the
 * constructor are applied in onFinishInflate, where the child views, adapters and click listeners
 * are wired up. The selected index curSel is set by setCurSel and selectFirst and worked out again
 * from the text by getCurSel. setStringList replaces the item list and refills both adapters, so
 * it needs onFinishInflate to have run first.
 */
package com.norvalin.tagalbum.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.ListPopupWindow;

import app.async.ViewClickHandler;

import app.popup.ComboBoxItemClickListener;
import app.popup.ComboBoxSelectListener;

import com.norvalin.tagalbum.R;

import app.util.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ComboBox extends LinearLayout {
    public static final int DEFAULT_VALUE = 0;

    public interface OnSelectChangeListener {
    }

    /**
     * Backing list of choices; both adapters are first created over this same list object.
     */
    public List<String> items = new ArrayList<>();
    public OnClickListener onClickListener = null;
    public AutoCompleteTextView editText = null;
    public AppCompatImageButton dropDownButton = null;
    public ListPopupWindow popupWindow = null;
    public ArrayAdapter<String> popupAdapter = null;
    /**
     * Index into items, or -1 when nothing is selected.
     */
    public int curSel = -1;
    /**
     * Style resource ids from the ComboBox attributes; 0 means the attribute was not given.
     */
    public int textAppearanceRes = 0, tintStyleRes = 0, dropDownBackgroundRes = 0;
    /**
     * Cleared by lockEditor.
     */
    public boolean resetPending = false;
    public OnSelectChangeListener selectChangeListener = null;
    public ArrayAdapter<String> editAdapter = null;

    /**
     * One handler instance serves clicks on both the text field and the drop-down button.
     */
    public OnClickListener clickHandler = new ViewClickHandler(this, 4);

    public AdapterView.OnItemClickListener popupItemClickListener = new ComboBoxItemClickListener(this);
    public AdapterView.OnItemClickListener editItemClickListener = new ComboBoxSelectListener(this);

    public ComboBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, DEFAULT_VALUE);
    }

    public ComboBox(Context context,
                    @Nullable AttributeSet attrs,
                    int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.combo_box, this, true);

        // Attribute indexes 0, 1 and 2 follow the order of the ComboBox styleable.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ComboBox, defStyleAttr, /*defStyleRes*/ 0);
        textAppearanceRes = ta.getResourceId(0, 0);
        tintStyleRes = ta.getResourceId(1, 0);
        dropDownBackgroundRes = ta.getResourceId(2, 0);
        ta.recycle();
    }

    /**
     * A cursor id of 0 means the text appearance gave no cursor drawable, so the platform default
     * is kept.
     */
    private void setAutoCompleteTextViewCursor(int cursorResID) {
        if( cursorResID == 0) return;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
            editText.setTextCursorDrawable(cursorResID);
        else
        // older platforms only allow setting the cursor drawable through reflection
        try {
            Field drawableCursorField = TextView.class.getDeclaredField("mCursorDrawableRes");
            drawableCursorField.setAccessible(true);
            drawableCursorField.set(editText, cursorResID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Makes the field read-only and hides the keyboard; with items present it shows the current
     * choice, using item 0 when curSel is -1.
     */
    public void lockEditor(){
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_NULL);
        if( items.size() > 0)
            editText.setText(items.get(curSel == -1 ? 0 : curSel));
        AppUtils.hideKeyboard(editText);
        resetPending = false;
    }

    /**
     * On an empty list nothing changes, so both curSel and the text keep their previous values.
     */
    public void selectFirst(){
        if( items.size() > 0) {
            editText.setText(items.get(0));
            curSel = 0;
        }
    }

    @Override
    public int getBaseline() {
        return super.getBaseline();
    }

    /**
     * Finds the first item equal to the text, ignoring case, and stores it in curSel; with items
     * ["Red","Blue"], text "blue" gives 1 and "Green" gives -1.
     */
    public int getCurSel(){
        String editVal = editText.getText().toString();
        curSel = -1;
        for(int i = 0; i < items.size(); i++)
            if( editVal.compareToIgnoreCase(items.get(i)) == 0){
                curSel = i;
                break;
            }
        return curSel;
    }

    /**
     * Child views only exist once inflation ends, so all wiring that needs them happens here
     * rather than in the constructor.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        editText = (AutoCompleteTextView)findViewById(R.id.combo_edit);
        dropDownButton = (AppCompatImageButton)findViewById(R.id.drop_down_btn);
        editText.setOnClickListener(clickHandler);
        dropDownButton.setOnClickListener(clickHandler);
        if( dropDownBackgroundRes != 0)
            editText.setDropDownBackgroundResource(dropDownBackgroundRes);
        editText.setTextAppearance(getContext(), textAppearanceRes);

        // Reads the cursor drawable declared in the text appearance style and applies it to the
        // field.
        TypedArray ta = getContext().obtainStyledAttributes(textAppearanceRes,
                new int[]{android.R.attr.textCursorDrawable});
        setAutoCompleteTextViewCursor(ta.getResourceId(0,0));
        ta.recycle();

        // Tints the button icon with the tint from tintStyleRes, or with white when that style has
        // none.
        ta = getContext().obtainStyledAttributes(tintStyleRes,
                new int[]{android.R.attr.tint});
        dropDownButton.getDrawable().setTint(ta.getColor(0, Color.WHITE));
        ta.recycle();

        popupAdapter = new ArrayAdapter<String>
                (getContext(), R.layout.popup_menu_item, android.R.id.text1, items);
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAdapter(popupAdapter);
        popupWindow.setAnchorView(this);
        if( dropDownBackgroundRes != 0)
            popupWindow.setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), dropDownBackgroundRes));
        popupWindow.setOnItemClickListener(popupItemClickListener);

        editAdapter = new ArrayAdapter<>
            (getContext(), R.layout.popup_menu_item, android.R.id.text1, items);
        editText.setAdapter(editAdapter);
        editText.setOnItemClickListener(editItemClickListener);

        // Before the first layout getWidth() is usually 0; onMeasure sets the width again later.
        int width = getWidth();
        editText.setDropDownWidth(width);
    }

    /**
     * getWidth() holds the size from the latest layout, so both drop-downs take the width the box
     * had when it was last laid out.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if( popupWindow != null)
            popupWindow.setWidth(getWidth());
        if( editText != null)
            editText.setDropDownWidth(getWidth());
    }

    /**
     * A negative index clears the selection and the text; an index at or past items.size() is
     * ignored.
     */
    public void setCurSel(int curSel) {
        if( curSel < 0){
            this.curSel = -1;
            this.editText.setText("");
        } else if( curSel < items.size()){
            this.curSel = curSel;
            this.editText.setText(items.get(curSel));
        }
    }

    /**
     * Not passed to the superclass, so the layout itself gets no click listener; the listener is
     * only stored in onClickListener.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.onClickListener = l;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    /**
     * The first item is selected before the adapters are refilled; both adapters are then cleared
     * and filled from the new list.
     */
    public void setStringList(List<String> list) {
        this.items = list;
        selectFirst();
        popupAdapter.clear();
        popupAdapter.addAll(items);
        popupAdapter.notifyDataSetChanged();

        editAdapter.clear();
        editAdapter.addAll(items);
        editAdapter.notifyDataSetChanged();
    }
}
