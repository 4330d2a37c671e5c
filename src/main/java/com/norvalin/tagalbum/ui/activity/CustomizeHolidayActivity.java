/*
 * Lets the user edit the custom holidays held in BuilderArgument.customHolidays as a table, one
 * TableRow per DateFilter with a name cell, a solar/lunar spinner, a holiday-type spinner and two
 * date cells. onCreate builds a working list and its rows with addRow. Every view in a row carries
 * that row's DateFilter as its tag, so click, touch and spinner callbacks edit the holiday
 * directly. Name and date edits run as tasks posted through uiPoster, and spinner changes rewrite
 * the type bits and clear the date. Only the OK button writes the working list back and starts a
 * HolidayUpdateThread with the differences; cancel just finishes.
 */
package com.norvalin.tagalbum.ui.activity;

import app.ads.BindRunnable;
import app.ads.BuilderArgument;
import app.ads.DispatchRunnable;
import app.ads.UiTaskRunnable;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import app.callback.DeferredAction;

import app.dialog.DialogButtonClickListener;
import app.dialog.ThrowingDismissListener;
import app.dialog.TypedTitlePaddingListener;
import app.dialog.TagConfirmClickListener;
import app.dialog.TagEditor2;

import app.util.AppUtils;
import app.util.CancelableHandler;
import app.util.HolidayUpdateThread;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.widget.FlowLayout;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import album.model.DateFilter;

public class CustomizeHolidayActivity extends AppCompatActivity
  implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener
{
  /**
   * Maps a solar/lunar spinner position to the type bit 0x1: position 0 leaves it clear and
   * position 1 sets it, the same order addRow uses when choosing the starting selection.
   */
  public static final int[] solarLunarValues = new int[] { 0, 1 };
  
  /**
   * Maps a holiday-type spinner position to one of the bits 0x4, 0x8 or 0x10, with position 0
   * meaning none of them; onItemSelected clears all three before setting the chosen one.
   */
  public static final int[] holidayTypeFlags = new int[] { 0, 4, 8, 16 };
  
  /**
   * Runs the cell-editing tasks; each task is enqueued here first and the returned task is then
   * posted to handler.
   */
  public final CancelableHandler uiPoster = new CancelableHandler();
  
  public TableLayout holidayTable;
  
  /**
   * Working holidays edited by the table, kept in the same order as the rows below the header; new
   * holidays are inserted at index 0.
   */
  public List<DateFilter> holidays;
  
  /**
   * Holiday of the most recently added row; add refuses another row while it still lacks names or
   * a date, and deleting that row clears it.
   */
  public DateFilter pendingHoliday;
  
  /**
   * Width of the widest R.array.solar_lunar label plus 15 dp, used as that spinner's drop-down
   * width; holidayTypeColumnWidth does the same for R.array.holiday_type.
   */
  public float solarLunarColumnWidth;
  
  public float holidayTypeColumnWidth;
  
  public ScrollView scrollView;
  
  // The meaning of holiday.date depends on the flags in holiday.type.
  public static String formatDate(Context context, DateFilter holiday, boolean use_new_line) {
    if (holiday == null)
      return null; 
    // Month-only: date is a month from 1 to 12, so date 3 gives the third short month name.
    if ((holiday.type & 0x4) != 0)
      return DateFormatSymbols.getInstance().getShortMonths()[holiday.date - 1]; 
    // Weekday-in-month: date is month*100 + ordinal*10 + weekday, so 523 is month 5, ordinal 2,
    // weekday 3, which is Tuesday because Java's short weekday array puts Sunday at index 1.
    if ((holiday.type & 0x8) != 0) {
      Locale locale = Locale.getDefault();
      String format = context.getString(R.string.month_weekday_format);
      // Dropping the newline keeps the text on one line when use_new_line is false; addRow passes
      // true.
      if (!use_new_line)
        format = format.replaceAll("\n", ""); 
      // For the simplified Chinese locale the ordinal and the month go in as plain numbers, in the
      // order ordinal, weekday, month; 523 gives "2", weekday 3 and "5".
      if (locale.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry()) && locale
        .getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        return String.format(locale, format, new Object[] { Integer.toString(holiday.date % 100 / 10), weekdays[holiday.date % 100 % 10], Integer.toString(holiday.date / 100) });
      } 
      // Other locales get an English suffix for the ordinal and the short month name, so 523 gives
      // "2nd", weekday 3 and months[4]. Only 1 to 3 have their own suffixes; any other digit gets
      // "th".
      int num = holiday.date % 100 / 10;
      return String.format(locale, format, new Object[] { (num == 1) ? "1st" : ((num == 2) ? "2nd" : ((num == 3) ? "3rd" : (String.valueOf(num) + "th"))), DateFormatSymbols.getInstance().getShortWeekdays()[holiday.date % 100 % 10], DateFormatSymbols.getInstance().getShortMonths()[holiday.date / 100 - 1] });
    } 
    // Full date stored as yyyymmdd, so 20240105 prints year 2024, month 01 and day 05.
    if ((holiday.type & 0x10) != 0)
      return String.format(Locale.getDefault(), "%d/%02d/%02d", new Object[] { Integer.valueOf(holiday.date / 10000), Integer.valueOf(holiday.date % 10000 / 100), Integer.valueOf(holiday.date % 10000 % 100) }); 
    // With 0x2 the upper part date/10000 holds a month and day, and the lower four digits another
    // month and day read by formatSolarDate; 1150203 shows 01/15 here and 02/03 there.
    if ((holiday.type & 0x2) != 0)
      return String.format(Locale.getDefault(), "%02d/%02d", new Object[] { Integer.valueOf(holiday.date / 10000 / 100), Integer.valueOf(holiday.date / 10000 % 100) }); 
    // Plain date stored as month*100 + day, so 1225 prints 12/25.
    return String.format(Locale.getDefault(), "%02d/%02d", new Object[] { Integer.valueOf(holiday.date / 100), Integer.valueOf(holiday.date % 100) });
  }
  
  /**
   * Fills the last column from the lower four digits as month/day when bit 0x2 is set, and a dash
   * otherwise; a null holiday gives null, which leaves the cell empty.
   */
  public static String formatSolarDate(DateFilter holiday) {
    if (holiday == null)
      return null; 
    if ((holiday.type & 0x2) != 0)
      return String.format(Locale.getDefault(), "%02d/%02d", new Object[] { Integer.valueOf(holiday.date % 10000 / 100), Integer.valueOf(holiday.date % 10000 % 100) }); 
    return "-";
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setLayout(-2, -2);
    setContentView(R.layout.activity_customize_holiday);
    this.holidayTable = findViewById(R.id.table);
    this.scrollView = findViewById(R.id.scroll);
    findViewById(R.id.add).setOnClickListener(this);
    findViewById(R.id.del).setOnClickListener(this);
    findViewById(R.id.ok).setOnClickListener(this);
    findViewById(R.id.cancel).setOnClickListener(this);
    // Each label is measured in the table text style so the drop-downs are wide enough for the
    // longest entry.
    for (String item : getResources().getStringArray(R.array.solar_lunar)) {
      float width = AppUtils.measureTextWithStyle(this, item, R.style.TableFieldTextAppearance);
      if (width > this.solarLunarColumnWidth)
        this.solarLunarColumnWidth = width; 
    } 
    this.solarLunarColumnWidth += AppUtils.dpToPx(this, 15.0F);
    for (String type : getResources().getStringArray(R.array.holiday_type)) {
      float width = AppUtils.measureTextWithStyle(this, type, R.style.TableFieldTextAppearance);
      if (width > this.holidayTypeColumnWidth)
        this.holidayTypeColumnWidth = width; 
    } 
    this.holidayTypeColumnWidth += AppUtils.dpToPx(this, 15.0F);
    // Rows edit the DateFilter objects built here, held in a new list, so
    // BuilderArgument.customHolidays is replaced only when OK is pressed.
    List<DateFilter> originList = BuilderArgument.customHolidays;
    this.holidays = new ArrayList<>(originList.size());
    for (DateFilter holiday : originList) {
      holiday = new DateFilter(holiday);
      this.holidays.add(holiday);
      // Existing holidays are appended after the header in list order, so holidays[i] sits in row
      // i+1.
      addRow(holiday);
    } 
  }
  
  // A null holiday adds a new empty row right below the header.
  @SuppressLint("ClickableViewAccessibility")
  public final void addRow(DateFilter holiday) {
    DateFilter rowData = holiday;
    if (rowData == null)
      rowData = new DateFilter(true); 
    TableRow row = new TableRow(this);
    row.setOnTouchListener(this);
    row.setTag(rowData);
    row.setDividerDrawable(AppCompatResources.getDrawable(this, R.drawable.table_divider));
    row.setShowDividers(7);
    row.setBackgroundResource(R.drawable.table_row_bg);
    // Only new rows and holidays with negated set are editable. Other rows show their cells and
    // spinners disabled and register no spinner listeners, though their cells still get the click
    // listener.
    boolean enabled = (holiday == null || holiday.negated);
    row.addView(createCell((holiday == null) ? null : AppUtils.joinStrings(holiday.names.toArray(new String[0]), '|', false), 0, 1001, rowData, enabled));
    // The type bits choose both spinners' starting positions: bit 0x1 picks position 1 of the
    // first, and the first of 0x4, 0x8 or 0x10 found picks position 1, 2 or 3 of the second.
    int date = (holiday == null) ? 0 : holiday.type;
    Spinner solarLunarSelector = new Spinner(this);
    solarLunarSelector.setId(1002);
    solarLunarSelector.setTag(rowData);
    ArrayAdapter<CharSequence> poolAdapter = ArrayAdapter.createFromResource(this, R.array.solar_lunar, android.R.layout.simple_spinner_item);
    poolAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
    solarLunarSelector.setAdapter(poolAdapter);
    solarLunarSelector.setBackgroundResource(R.drawable.spinner_background);
    solarLunarSelector.setDropDownWidth((int)this.solarLunarColumnWidth);
    if ((date & 0x1) != 0) {
      solarLunarSelector.setSelection(1);
    } else {
      solarLunarSelector.setSelection(0);
    } 
    solarLunarSelector.setEnabled(enabled);
    if (enabled) {
      solarLunarSelector.setOnItemSelectedListener(this);
      solarLunarSelector.setOnTouchListener(this);
    } 
    row.addView(solarLunarSelector);
    date = (holiday == null) ? 0 : holiday.type;
    Spinner holidayTypeSelector = new Spinner(this);
    holidayTypeSelector.setId(1003);
    holidayTypeSelector.setTag(rowData);
    poolAdapter = ArrayAdapter.createFromResource(this, R.array.holiday_type, android.R.layout.simple_spinner_item);
    poolAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
    holidayTypeSelector.setAdapter(poolAdapter);
    holidayTypeSelector.setBackgroundResource(R.drawable.spinner_background);
    holidayTypeSelector.setDropDownWidth((int)this.holidayTypeColumnWidth);
    if ((date & 0x4) != 0) {
      holidayTypeSelector.setSelection(1);
    } else if ((date & 0x8) != 0) {
      holidayTypeSelector.setSelection(2);
    } else if ((date & 0x10) != 0) {
      holidayTypeSelector.setSelection(3);
    } else {
      holidayTypeSelector.setSelection(0);
    } 
    holidayTypeSelector.setEnabled(enabled);
    if (enabled) {
      holidayTypeSelector.setOnItemSelectedListener(this);
      holidayTypeSelector.setOnTouchListener(this);
    } 
    row.addView(holidayTypeSelector);
    // For a new row both date cells get null and start empty.
    row.addView(createCell(formatDate(this, holiday, true), 4, 1004, rowData, enabled));
    row.addView(createCell(formatSolarDate(holiday), 4, 1005, rowData, enabled));
    this.holidayTable.addView(row, (holiday == null) ? 1 : -1);
  }
  
  /**
   * Builds one text cell tagged with the row's holiday; onClick routes clicks by the id given here
   * (1001 for the name, 1004 and 1005 for the date cells).
   */
  public final TextView createCell(CharSequence text, int alignment, int id, Object data, boolean enabled) {
    TextView retval = new TextView(this);
    retval.setId(id);
    retval.setTag(data);
    retval.setTextAppearance(this, R.style.TableFieldTextAppearance);
    retval.setText(text);
    retval.setTextAlignment(alignment);
    retval.setEnabled(enabled);
    retval.setOnClickListener(this);
    return retval;
  }
  
  @Override
  public void onClick(View view) {
    CancelableHandler.RemovableTask task;
    View newRow;
    switch (view.getId()) {
      // Name and date cells select their row and post an edit task through uiPoster instead of
      // running it inside the click.
      case 1001:
        selectRow((View)view.getParent());
        task = this.uiPoster.enqueue(new UiTaskRunnable(this, view, 3));
        this.uiPoster.handler.post(task);
        break;
      case 1004:
        selectRow((View)view.getParent());
        task = this.uiPoster.enqueue(new DispatchRunnable(this, view, 4));
        this.uiPoster.handler.post(task);
        break;
      case 1005:
        selectRow((View)view.getParent());
        task = this.uiPoster.enqueue(new DeferredAction(this, view, 2));
        this.uiPoster.handler.post(task);
        break;
      case R.id.add:
        // A second new row is refused until the pending one has at least one name and a non-zero
        // date.
        if (this.pendingHoliday != null && (AppUtils.isListEmpty(this.pendingHoliday.names) || this.pendingHoliday.date == 0)) {
          Toast.makeText(this, R.string.holiday_incomplete, Toast.LENGTH_SHORT).show();
          break;
        } 
        addRow(null);
        // addRow(null) inserted the row at index 1, so child 1 is the new row and its tag the new
        // holiday; putting it at list index 0 keeps the list and the table in the same order.
        newRow = this.holidayTable.getChildAt(1);
        this.pendingHoliday = (DateFilter)newRow.getTag();
        this.holidays.add(0, this.pendingHoliday);
        task = this.uiPoster.enqueue(new BindRunnable(this, newRow, 4));
        this.uiPoster.handler.post(task);
        break;
      case R.id.del:
        // Only the first selected row is handled; the loop ends after it, whether the row was
        // removed or the confirmation was declined.
        for (int index = 0; index < this.holidayTable.getChildCount(); index++) {
          View row = this.holidayTable.getChildAt(index);
          if (row.isSelected()) {
            DateFilter holiday = (DateFilter)row.getTag();
            // Rows with content need a confirmation before they are removed.
            if (!(AppUtils.isListEmpty(holiday.names) && holiday.date == 0)
                && !AppUtils.showBlockingDialog(this, getResources().getString(R.string.holiday_row_delete_confirm)))
              break; 
            this.holidayTable.removeViewAt(index);
            // Forgetting the pending holiday lets add create a new row again.
            if (this.pendingHoliday == holiday)
              this.pendingHoliday = null; 
            this.holidays.remove(holiday);
            break;
          } 
        } 
        break;
      case R.id.ok:
        // Every holiday needs names and a non-zero date; the first one that fails is selected and
        // scrolled into view, and nothing is saved.
        for (DateFilter holiday : this.holidays) {
          if (AppUtils.isListEmpty(holiday.names) || holiday.date == 0) {
            Toast.makeText(this, R.string.incomplete_holiday, Toast.LENGTH_SHORT).show();
            for (int index = 0; index < this.holidayTable.getChildCount(); index++) {
              View row = this.holidayTable.getChildAt(index);
              if (row.getTag() == holiday) {
                selectRow(row);
                this.scrollView.scrollTo(0, row.getTop());
                break;
              } 
            } 
            return;
          } 
        } 
        List<DateFilter> holidays = this.holidays;
        List<DateFilter> insert = new ArrayList<>();
        List<DateFilter> delete = new ArrayList<>();
        List<android.util.Pair<DateFilter, DateFilter>> update = new ArrayList<>();

        // Fills insert, delete and update by comparing the original list with the edited one;
        // these lists are what the background thread receives.
        AppUtils.diffKeyedLists(BuilderArgument.customHolidays, holidays, insert, delete, update);
        if (insert.size() > 0)
          AppUtils.logEvent("CustomHoliday", null); 
        // The static field now refers to the working list itself, so it holds the edited
        // DateFilter objects.
        BuilderArgument.customHolidays = holidays;
        (new HolidayUpdateThread(update, delete, insert)).start();
        finish();
        break;
      // Cancel leaves customHolidays untouched and discards the working list with the activity.
      case R.id.cancel:
        finish();
        break;
    } 
  }
  
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Spinner changes rewrite the type bits of the row's holiday; when the kind of date changes,
    // the stored date no longer fits, so it and both date cells are cleared.
    boolean flagsChanged = false;
    DateFilter holiday = (DateFilter)parent.getTag();
    switch (parent.getId()) {
      case 1002:
        // Choosing the value the type already has changes nothing.
        if ((holiday.type & 0x1) != 0) {
          if (solarLunarValues[position] == 1)
            break; 
        } else if (solarLunarValues[position] == 0) {
          break;
        } 
        // Clears bit 0x1, then sets it from the chosen value; for example, type 0x4 changed to
        // lunar becomes 0x5.
        holiday.type &= 0xFFFFFFFE;
        holiday.type |= solarLunarValues[position];
        // Month-only and weekday holidays are reset when switching to lunar.
        if (solarLunarValues[position] == 1 && ((holiday.type & 0x4) != 0 || (holiday.type & 0x8) != 0)) {
          ((Spinner)((View)parent.getParent()).findViewById(1003)).setSelection(0); 
          flagsChanged = true;
        } 
        break;
      case 1003:
        // Position 0 changes nothing on a holiday whose type is only the lunar bit or zero, and a
        // flag that is already set changes nothing either.
        if (holidayTypeFlags[position] == 0 && (holiday.type == 0 || holiday.type == 1))
          break; 
        if ((holiday.type & holidayTypeFlags[position]) != 0)
          break; 
        // Month-only and weekday types move the solar/lunar spinner back to position 0.
        if (holidayTypeFlags[position] == 4 || holidayTypeFlags[position] == 8)
          ((Spinner)((View)parent.getParent()).findViewById(1002)).setSelection(0); 
        // Clears 0x4, 0x8 and 0x10 so that only the chosen flag remains, while bits 0x1 and 0x2
        // are kept; for example, 0x9 changed to 0x10 becomes 0x11.
        for (int i : holidayTypeFlags)
          holiday.type &= ~i; 
        holiday.type |= holidayTypeFlags[position];
        flagsChanged = true;
        break;
    } 
    if (flagsChanged) {
      holiday.date = 0;
      TableRow row = (TableRow)parent.getParent();
      ((TextView)row.findViewById(1004)).setText("");
      ((TextView)row.findViewById(1005)).setText("");
    } 
  }
  
  @Override
  public void onNothingSelected(AdapterView<?> parent) {}
  
  /**
   * Leaves only the given row selected; delete finds its row through isSelected.
   */
  public final void selectRow(View row) {
    row.setSelected(true);
    for (int index = 0; index < this.holidayTable.getChildCount(); index++) {
      if (this.holidayTable.getChildAt(index) != row)
        this.holidayTable.getChildAt(index).setSelected(false); 
    } 
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    Log.d("CustomizeHoliday", "onTouch: " + view);
    // A spinner touch leaves only its row selected.
    if (view instanceof Spinner) {
      selectRow((View)view.getParent());
    } else if (view instanceof TableRow) {
      DateFilter holiday = (DateFilter)view.getTag();
      // Rows with a null tag or an editable holiday select themselves. Returning false lets the
      // touch go on to normal handling.
      if (holiday == null || holiday.negated) {
        selectRow(view);
        // Forward the touch as a click to the cell under the pointer.
        for (int index = 0; index < ((TableRow)view).getChildCount(); index++) {
          View field = ((TableRow)view).getChildAt(index);
          // Only the horizontal position is compared, against each child's left and right edges.
          if (event.getX() >= field.getLeft() && event.getX() <= field.getRight()) {
            field.performClick();
            break;
          } 
        } 
      } 
    } 
    return false;
  }
  
  /**
   * Opens a tag-editing dialog for a name cell and returns only after its nested loop ends; it
   * then writes the tag list back into the row's holiday and the cell.
   */
  public final void showEditDialog(TextView field) {
    // The suggestions are the names of every holiday, including this row's own.
    List<String> existingTags = new ArrayList<>();
    for (DateFilter tag : this.holidays) {
      if (tag.names != null)
        existingTags.addAll(tag.names); 
    } 
    // The cell text is split on '|', the same separator joinStrings uses when it writes the names
    // back.
    List<String> tags = AppUtils.splitToList(field.getText().toString(), '|');
    TagEditor2 dialog = new TagEditor2(this, 
        getString(R.string.customize_holiday_title), 
        getString(R.string.customize_holiday_tips), 
        getString(R.string.customize_holiday_hint), 
        getString(R.string.customize_holiday_type), existingTags, false);
    // The dialog's views are wired by hand onto TagEditor2's fields before the AlertDialog is
    // built, and the builder's OK and cancel buttons get null listeners.
    View content = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_multi_edit_text, null);
    dialog.tagLayout = (FlowLayout)content.findViewById(R.id.texts);
    dialog.input = (EditText)content.findViewById(R.id.edit);
    if (!TextUtils.isEmpty(dialog.message))
      dialog.input.setHint(dialog.message); 
    TextView tipsView = (TextView)content.findViewById(R.id.tips);
    if (!TextUtils.isEmpty(dialog.subtitle)) {
      tipsView.setText(dialog.subtitle);
    } else {
      tipsView.setVisibility(View.GONE);
    } 
    AlertDialog alertDialog = new AlertDialog.Builder(dialog.context).setTitle(dialog.title).setView(content)
        .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create();
    alertDialog.setOnShowListener(new TypedTitlePaddingListener(dialog, alertDialog, content, 2));
    alertDialog.setCanceledOnTouchOutside(false);
    // FLAG_NOT_FOCUSABLE | FLAG_ALT_FOCUSABLE_IM, so the soft keyboard can show
    alertDialog.getWindow().clearFlags(131080);
    alertDialog.getWindow().setSoftInputMode(4);
    // The suggestion popup is created only when there are candidates, and only then does typing
    // look for them (TagEditor2.afterTextChanged uses the popup).
    if (!AppUtils.isListEmpty(dialog.suggestions)) {
      (dialog.suggestionPopup = new ListPopupWindow(dialog.context)).setAnchorView(dialog.input);
      dialog.suggestionPopup.setOnItemClickListener(dialog);
      dialog.input.addTextChangedListener(dialog);
    } 
    dialog.input.setOnEditorActionListener(dialog);
    // Existing tags are added first, and the input is put back at the end of the flow layout.
    if (!AppUtils.isListEmpty(tags)) {
      dialog.tagLayout.removeView(dialog.input);
      for (String tag : tags)
        dialog.addTag(tag, true); 
      if (tags.size() >= 5)
        dialog.tagLayout.removeView(dialog.input); 
      dialog.tagLayout.addView(dialog.input);
    } 
    dialog.tagLayout.setOnClickListener(dialog);
    alertDialog.show();
    dialog.input.requestFocus();
    alertDialog.setOnDismissListener(ThrowingDismissListener.KIND_0);
    // The button listeners are set after show, when getButton can return the buttons.
    alertDialog.getButton(-1).setOnClickListener(new TagConfirmClickListener(dialog, alertDialog, 0));
    alertDialog.getButton(-2).setOnClickListener(new DialogButtonClickListener(dialog, tags, alertDialog, 1));
    // Blocks in a nested message loop until it is left by a RuntimeException.
    try {
      Looper.loop();
    } catch (RuntimeException e) {}
    // Once the loop ends, the holiday's names become dialog.tags, whatever that holds, and the
    // cell shows them joined with '|'.
    DateFilter holiday = (DateFilter)field.getTag();
    holiday.names = dialog.tags;
    field.setText(AppUtils.joinStrings(holiday.names.toArray(new String[0]), '|', false));
  }
}
