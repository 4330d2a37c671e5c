/*
 * Hosts the sending side of a photo transfer: the user picks categories of media and holidays,
 * each change is reported through TransferServer.sendSelect, and Start hands the chosen items to a
 * TransferPrepareThread. onCreate takes the session from DataTransferService and installs
 * TransferListener, whose callbacks record the state in serverInfo and post UI updates to the main
 * thread. Category checkboxes change only in code: onCheckedChanged undoes any toggle made while a
 * box is pressed, and onClick then opens a picker or posts a delayed uncheck. Picker results come
 * back through activityResultLauncher, and finish clears the selected and hidden flags that
 * selection leaves on MainService's albums, persons and images.
 */
package com.norvalin.tagalbum.ui.activity;

import app.ads.AdUtils;
import app.ads.BuilderArgument;
import app.ads.DispatchRunnable;
import app.ads.LogUtils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.camera2.internal.compat.workaround.b_2;
import androidx.camera.core.impl.j_2;
import androidx.camera.core.impl.n_2;

import app.async.DataTransferBaseActivity;
import app.async.ProgressUpdateRunnable;
import app.async.ServerTask;
import app.async.TransferStatusRunnable;
import app.async.UncheckTask;

import app.dialog.ErrorDismissListener;
import app.dialog.SelectAllListener;
import app.dialog.TagConfirmClickListener;
import app.dialog.TypedTitlePaddingListener;

import app.util.AppUtils;

import album.model.DateFilter;
import album.model.EventFolder;
import album.model.MediaItem;
import album.model.PersonFolder;

import transfer.ShareCallbackAdapter;
import transfer.ShareEventListener;
import transfer.TransferPrepareThread;
import transfer.TransferServer;
import transfer.TransferState;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdSelectResp;
import com.norvalin.tagalbum.service.DataTransferService;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Data transfer server
 *
 */
public class DataTransferServerActivity extends DataTransferBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public static final int DEFAULT_VALUE = 0;

	public CheckBox holidayCheckBox;
	public CheckBox locationCheckBox;
	public CheckBox eventCheckBox;
	public CheckBox personCheckBox;
	public CheckBox storyCheckBox;
	public CheckBox otherCheckBox;
	public TextView viewSelectedImageView;
	public TextView statisticsView2;

	public ActivityResultLauncher<Intent> activityResultLauncher;
	public List<DateFilter> selectedHolidays = new ArrayList<>();
	public boolean holidaysFirstLoad = true;
	public FlowLayout eventList;
	public FlowLayout personList;
	public DataTransferService transferService;
	public TransferServer transferServer;
	public final Map<EventFolder, Integer> eventLinkMap = new HashMap<>();
	public final Map<PersonFolder, Integer> otherLinkMap = new HashMap<>();
	/**
	 * Set by the first createLinkView call, so alignLinkLayout runs only once for both link rows.
	 */
	public boolean linkViewsInitialized = false;

	/**
	 * Union of the category lists whose boxes are checked, rebuilt by updateSelection; because it
	 * is a set, an item picked in two categories counts once.
	 */
	public final Set<MediaItem> selectedImages = new HashSet<>();
	public final List<MediaItem> eventImages = new ArrayList<>();
	public final List<MediaItem> personImages = new ArrayList<>();
	public final List<MediaItem> storyImages = new ArrayList<>();
	public final List<MediaItem> otherImages = new ArrayList<>();

	/**
	 * Sum of videoWidth over selectedImages, shown as the size in the statistics line and sent
	 * with sendSelect.
	 */
	public int selectedSizeTotal;
	/**
	 * selectType (1 for an event folder, 2 for a person folder), selectedTag and selectedImageIds
	 * describe the folder whose link was last clicked; onClick sets them before it launches the
	 * picker.
	 */
	public int selectType;
	public Object selectedTag;
	public List<Integer> selectedImageIds;
	public int defaultTextColor;

	/**
	 * When the session state is already QUIT it leaves without asking; otherwise the force-quit
	 * warning must be confirmed, and a refusal keeps the activity open.
	 */
	public final void quit() {
		if (serverInfo != TransferState.QUIT && !AppUtils.showBlockingDialog(this, getResources().getString(R.string.force_quit_warning)))
			return;

		AlbumApplication.instance.unbindDataTransferService();
		DataTransferServerActivity.this.finish();
	}

	/**
	 * Builds an underlined link for a folder; onClick routes ids 1000 and 1001 to the folder case,
	 * and the tag carries the folder itself.
	 */
	public final TextView createLinkView(String text, int id, Object tag) {
		if (!linkViewsInitialized) {
			linkViewsInitialized = true;
			alignLinkLayout(eventCheckBox, eventList);
			alignLinkLayout(personCheckBox, personList);
		}

		TextView textView = new TextView(this);
		textView.setTextAppearance(this, R.style.DataTransferLinkTextAppearance);
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.setId(id);
		textView.setText(text);
		textView.setTag(tag);
		textView.setOnClickListener(this);

		// Wrap-content size with a 5 dp right margin keeps neighbouring links apart inside the
		// FlowLayout.
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = AppUtils.dpToPx(this, 5.0F);
		textView.setLayoutParams(layoutParams);
		return textView;
	}

	public final ShareEventListener transferListener = new TransferListener();

	/** The transfer session's listener; the status steps reach the activity through outer. */
	public class TransferListener extends ShareCallbackAdapter {
		public final DataTransferServerActivity outer = DataTransferServerActivity.this;

		@Override
		public void onError(TransferState transferState) {
			// Stored before the switch, so quit sees the latest state even for states that have no
			// UI step.
			serverInfo = transferState;
			switch (transferState) {
				case TRANSFER_HOLIDAY:
					runOnUiThread(new TransferStatusRunnable(this, 0));
					break;
				case TRANSFER_LOCATION:
				case TRANSFER_LOCATION_REVISE:
					runOnUiThread(new n_2(this, 3));
					break;
				case TRANSFER_IMAGE:
					runOnUiThread(new j_2(this, 4));
					break;
				case TRANSFER_FILE:
					runOnUiThread(new androidx.core.widget.a_2(this, 4));

					// Switch the status area to its image display after a delay
					if (statusType == 0) {
						// Setting statusType to 1 keeps the timer from being armed again: later
						// TRANSFER_FILE events find it non-zero and queue no second message 20.
						statusType = 1;
						timerHandler.sendEmptyMessageDelayed(20, 2000L);
					}

					break;
				case TRANSFER_END:
					// Pending status timers are cleared before the end-of-transfer UI step is
					// posted.
					resetStatusTimers();
					runOnUiThread(new TransferStatusRunnable(this, 1));
					break;

				default:
					break;
			}
		}

		@Override
		public void onStatus(StatusCode statusCode) {
			// STATUS_OK produces no UI step; any other code is posted to the main thread.
			if (statusCode != StatusCode.STATUS_OK) {
				runOnUiThread(new DispatchRunnable(this, statusCode, 5));
			}
		}

		@Override
		public void onProgress(int id, int progress) {
			AdUtils.logDebug("update progress: ", id, "ServerActivity");
			// runOnUiThread runs the update at once when already on the main thread, and queues it
			// there from any other thread.
			runOnUiThread(new ProgressUpdateRunnable(this, id, progress));
		}
	}

	public final void showStatus(int resId, boolean isError) {
		String statusText = getString(resId);

		// An error removes timer messages 19 and 20, including the delayed image-display switch
		// queued on the first TRANSFER_FILE, then shows the text in red.
		if (isError) {
			timerHandler.handler.removeMessages(20);
			timerHandler.handler.removeMessages(19);
			statusView.setTextColor(Color.RED);
			statusView.setText(statusText);
		} else {
			statusView.setTextColor(defaultTextColor);
			// Normal text is always kept in statusText but is shown only when statusType is not 2,
			// so in that mode the view keeps what it shows.
			this.statusText = statusText;
			if (statusType != 2) {
				statusView.setText(statusText);
			}
		}
	}

	@Override
	public void finish() {
		// Clears the flags that selection set on the shared MainService models, so they do not
		// carry over into later use of those models.
		super.finish();
		MainService service = AppUtils.getMainService();
		for (EventFolder eventFolder : service.albums) {
			eventFolder.selected = false;
		}
		for (PersonFolder personFolder : service.persons) {
			personFolder.selected = false;
		}
		for (MediaItem image : service.getImages()) {
			image.hidden = false;
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not finish directly: a ServerTask is wrapped by timerHandler.enqueue and
		// posted to that handler.
		Runnable cancelableRunnable = timerHandler.enqueue(new ServerTask(this, 1));
		timerHandler.handler.post(cancelableRunnable);
	}

    @Override
	public void onClick(View view) {
		Intent intent;
		// Each case that breaks out of the switch ends in activityResultLauncher.launch(intent);
		// cases that return open no picker.
		switch (view.getId()) {
			case R.id.view_selected_image:
				intent = new Intent(this, SelectImageActivity.class);
				intent.putExtra("type", 6);
				intent.putExtra("title", getString(R.string.view_selected_image_title));

				// Type 6 opens the picker on the current selection, passed as a list of mediaId
				// values.
				ArrayList<Integer> imageIds = new ArrayList<>(selectedImages.size());
				for (MediaItem item : selectedImages) {
					imageIds.add(item.mediaId);
				}
				intent.putIntegerArrayListExtra("imageList", imageIds);
				break;
			case R.id.start:
				int resId = 0;
				// Checks run in order: no server first, then whether there is anything to send
				// (images or the holiday box), else the no-selection error. A checked holiday box
				// with zero images still starts a transfer.
				if (transferServer == null)
					resId = R.string.server_not_ready;
				else if (selectedImages.size() != 0 || holidayCheckBox.isChecked()) {
					// More than 1000 images needs confirmation, and 1000 is filled into the
					// message template.
					if (selectedImages.size() > 1000) {
						String template = getString(R.string.too_many_transferred_files);
						String message = String.format(Locale.getDefault(), template, 1000);
						if (!AppUtils.showBlockingDialog(this, message))
							return;
					}
					// Disabling Start before the thread begins stops a second tap from launching a
					// second transfer.
					findViewById(R.id.start).setEnabled(false);
					TransferServer server = transferServer;
					// toArray copies into new arrays, so later edits to selectedHolidays or
					// selectedImages do not reach the running thread.
					DateFilter[] holidayArray = selectedHolidays.toArray(new DateFilter[0]);
					MediaItem[] imageArray = selectedImages.toArray(new MediaItem[0]);
					boolean withLocation = locationCheckBox.isChecked();
					Bundle bundle = new Bundle();
					bundle.putString("Type", "server");
					AppUtils.logEvent("TransferImage", bundle);
					new TransferPrepareThread(server, holidayArray, imageArray, withLocation).start();
					return;
				} else {
					resId = R.string.no_selected_images;
				}
				showStatus(resId, true);
				return;
			case R.id.exit:
				quit();
				return;
			case R.id.option_holiday:
				// onCheckedChanged undid the toggle of this tap, so isChecked is the state before
				// the tap: a checked box is cleared by a task 50 ms later, and an unchecked one
				// opens the selection. The other category cases follow the same pattern.
				if (holidayCheckBox.isChecked()) {
					new Handler().postDelayed(new UncheckTask(this, 0), 50);
					return;
				}

				// On the first open every filter with negated set is preselected; later opens
				// reuse the previous choice.
				if (holidaysFirstLoad) {
					holidaysFirstLoad = false;
					for (DateFilter filter : BuilderArgument.holidays) {
						if (filter.negated) {
							selectedHolidays.add(filter);
						}
					}
				}

				// The listener works on its own copy of the selection; checkedFlag starts true and
				// is read once the dialog's loop ends.
				SelectAllListener selectAllListener = new SelectAllListener();
				selectAllListener.items.clear();
				selectAllListener.items.addAll(selectedHolidays);
				selectAllListener.checkedFlag = true;
				View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_holiday, (ViewGroup) null);
				selectAllListener.container = dialogView.findViewById(R.id.root);
				selectAllListener.selectAllBox = dialogView.findViewById(R.id.select_all);
				selectAllListener.selectAllBox.setOnCheckedChangeListener(selectAllListener);

				// allSelected stays true only if every listed filter is already chosen, or none is
				// listed, and then the select-all box starts checked.
				boolean allSelected = true;
				for (DateFilter filter : BuilderArgument.holidays) {
					if (filter.negated) {
						CheckBox checkBox = new CheckBox(this);
						checkBox.setTag(filter);
						String[] calendarTypes = getResources().getStringArray(R.array.solar_lunar);
						String[] holidayTypes = getResources().getStringArray(R.array.holiday_type);

						String displayName = LogUtils.concat2(AppUtils.joinStrings(filter.names.toArray(new String[0]), '|', false), ",");
						// Flag bits pick the labels: bit 1 selects the second calendar type; bits
						// 4, 8 and 0x10 are tested in that order for the holiday type, with index
						// 0 as the default; bit 2 appends the solar date. For type 0x0D (1|4|8)
						// the text uses calendarTypes[1] and holidayTypes[1], because bit 4 is
						// tested before bit 8.
						String calendarType = (filter.type & 1) != 0 ? calendarTypes[1] : calendarTypes[0];
						String holidayType;

						if ((filter.type & 4) != 0) {
							holidayType = holidayTypes[1];
						} else if ((filter.type & 8) != 0) {
							holidayType = holidayTypes[2];
						} else if ((filter.type & 0x10) != 0) {
							holidayType = holidayTypes[3];
						} else {
							holidayType = holidayTypes[0];
						}

						String displayText = LogUtils.concat2(AdUtils.newBuilder(displayName).append(calendarType).toString(), ",");
						displayText = LogUtils.newBuilderPair(AdUtils.newBuilder(displayText).append(holidayType).toString(), ",")
								.append(CustomizeHolidayActivity.formatDate(this, filter, false)).toString();
						if ((filter.type & 2) != 0) {
							displayText = LogUtils.newBuilderPair(displayText, ",").append(CustomizeHolidayActivity.formatSolarDate(filter)).toString();
						}
						checkBox.setText(displayText);
						checkBox.setOnCheckedChangeListener(selectAllListener);

						if (selectedHolidays.contains(filter)) {
							checkBox.setChecked(true);
						} else {
							allSelected = false;
						}
						selectAllListener.container.addView(checkBox);
					}
				}

				if (allSelected) {
					selectAllListener.selectAllBox.setChecked(true);
				}

				AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAlertDialog).setTitle(R.string.dialog_title_select_holiday).setView(dialogView).setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create();
				dialog.setOnShowListener(new TypedTitlePaddingListener(this, dialog, dialogView, 0));
				dialog.setOnDismissListener(ErrorDismissListener.SECOND);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				// The listener is set after show because getButton returns null before the dialog
				// is created; replacing it also keeps the button from dismissing the dialog by
				// itself.
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new TagConfirmClickListener(selectAllListener, dialog, 1));

				// Nested message loop keeps the dialog modal until it is left
				try {
					Looper.loop();
				} catch (Exception ignored) {}

				// Any exception that ends the nested loop was swallowed above, so this still runs:
				// the list built in the dialog replaces selectedHolidays, and when checkedFlag was
				// cleared the holiday box follows whether any holiday is left.
				selectedHolidays = selectAllListener.items;
				if (!selectAllListener.checkedFlag) {
					holidayCheckBox.setChecked(selectedHolidays.size() > 0);
				}

				return;
			case R.id.option_event:
				if (eventCheckBox.isChecked()) {
					new Handler().postDelayed(new androidx.appcompat.widget.a_2(this, 2), 50);
					return;
				}
				// Picker types used here are 1 event, 2 person, 3 story and 4 other; link clicks
				// use 5 and the selection view uses 6.
				intent = new Intent(this, SelectImageActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("title", getString(R.string.select_image_title_event));
				break;
			case R.id.option_person:
				if (personCheckBox.isChecked()) {
					new Handler().postDelayed(new ServerTask(this, 0), 50);
					return;
				}
				intent = new Intent(this, SelectImageActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("title", getString(R.string.select_image_title_person));
				break;
			case R.id.option_other:
				if (otherCheckBox.isChecked()) {
					new Handler().postDelayed(new UncheckTask(this, 1), 50);
					return;
				}
				intent = new Intent(this, SelectImageActivity.class);
				intent.putExtra("type", 4);
				intent.putExtra("title", getString(R.string.select_image_title_other));
				break;
			case R.id.option_story:
				if (storyCheckBox.isChecked()) {
					new Handler().postDelayed(new androidx.core.widget.a_2(this, 3), 50);
					return;
				}
				intent = new Intent(this, SelectImageActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("title", getString(R.string.select_image_title_story));
				break;
			// Link views: 1000 for an event folder, 1001 for a person folder
			case 1000:
			case 1001:
				// The clicked folder, type and preselected ids are kept in fields rather than
				// extras. imageList carries every item of the folder, and items whose hidden flag
				// is set count as already chosen.
				selectedTag = view.getTag();
				int viewId = view.getId();
				// Id 1000 means the tag is an EventFolder and 1001 a PersonFolder; any other tag
				// type would throw ClassCastException.
				List<MediaItem> images = viewId == 1000 ? ((EventFolder) view.getTag()).items : ((PersonFolder) view.getTag()).items;
				selectType = viewId == 1000 ? 1 : 2;
				selectedImageIds = new ArrayList<>();
				ArrayList<Integer> imageIdList = new ArrayList<>(images.size());

				for (MediaItem mediaItem : images) {
					imageIdList.add(mediaItem.mediaId);
					if (mediaItem.hidden) {
						selectedImageIds.add(mediaItem.mediaId);
					}
				}

				intent = new Intent(this, SelectImageActivity.class);
				intent.putExtra("type", 5);
				intent.putExtra("title", getString(R.string.select_image_title_other));
				intent.putIntegerArrayListExtra("imageList", imageIdList);
				break;
			default:
				return;
		}
		activityResultLauncher.launch(intent);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.activity_data_transfer);
		holidayCheckBox = findViewById(R.id.option_holiday);
		locationCheckBox = findViewById(R.id.option_location);
		eventCheckBox = findViewById(R.id.option_event);
		personCheckBox = findViewById(R.id.option_person);
		storyCheckBox = findViewById(R.id.option_story);
		otherCheckBox = findViewById(R.id.option_other);
		viewSelectedImageView = findViewById(R.id.view_selected_image);
		statisticsView2 = findViewById(R.id.statistics);
		statusView = findViewById(R.id.status);
		progressBar = findViewById(R.id.progress);
		eventList = findViewById(R.id.event_list);
		personList = findViewById(R.id.person_list);

		// Captured before any status change, so showStatus can restore the layout's colour after a
		// red error.
		defaultTextColor = statusView.getCurrentTextColor();
		holidayCheckBox.setOnClickListener(this);
		holidayCheckBox.setOnCheckedChangeListener(this);
		locationCheckBox.setOnCheckedChangeListener(this);
		eventCheckBox.setOnClickListener(this);
		eventCheckBox.setOnCheckedChangeListener(this);
		personCheckBox.setOnClickListener(this);
		personCheckBox.setOnCheckedChangeListener(this);
		storyCheckBox.setOnClickListener(this);
		storyCheckBox.setOnCheckedChangeListener(this);
		otherCheckBox.setOnClickListener(this);
		otherCheckBox.setOnCheckedChangeListener(this);
		viewSelectedImageView.setOnClickListener(this);
		findViewById(R.id.start).setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
		// Starts at zero items and size "0", the same text updateSelection shows for an empty
		// selection.
		statisticsView2.setText(String.format(Locale.getDefault(), getString(R.string.transfer_statistics), 0, "0"));

		transferService = AlbumApplication.instance.getDataTransferService(null, false);
		// Without a service there is no session, so the activity finishes before it touches
		// transferServer; onDestroy then skips stop and unbind.
		if (transferService == null) {
			finish();
			return;
		}

		transferServer = transferService.transferSession;
		// From here on, session callbacks reach this activity through transferListener.
		transferServer.listener = transferListener;

		Class<?> cls = getClass();
		DataTransferService service = transferService;
		((NotificationManager) service.getSystemService("notification")).notify(3, service.buildNotification(cls));
		// Registered in onCreate because activity-result registration must happen before the
		// activity is started.
		activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new b_2(this, 2));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DataTransferService service = transferService;
		// Stops and unbinds only when onCreate obtained the service.
		if (service != null) {
			service.stop();
			AlbumApplication.instance.unbindDataTransferService();
		}
	}

    public final void disableChildren(FlowLayout flowLayout) {
		for (int i = 0; i < flowLayout.getChildCount(); ++i) {
			flowLayout.getChildAt(i).setEnabled(false);
		}
	}

	public final void enableChildren(FlowLayout flowLayout) {
		for (int i = 0; i < flowLayout.getChildCount(); ++i) {
			flowLayout.getChildAt(i).setEnabled(true);
		}
	}

	/**
	 * Replaces the contents of outImages with the items for imageIds, in the same order; ids
	 * MainService no longer resolves are dropped, so the list can be shorter than imageIds.
	 */
	public final void fillSelectedImages(List<MediaItem> outImages, List<Integer> imageIds) {
		MainService service = AppUtils.getMainService();
		outImages.clear();
		for (Integer id : imageIds) {
			MediaItem item = service.getImageById(id);
			if (item != null) {
				outImages.add(item);
			}
		}
	}

	@SuppressLint("SetTextI18n")
	public final void setCheckBoxCount(CheckBox checkBox, int stringResId, int count) {
		checkBox.setChecked(count > 0);
		if (count > 0) {
			checkBox.setText(getString(stringResId) + "(" + count + ")");
		} else {
			checkBox.setText(stringResId);
		}
	}

	/**
	 * Rebuilds selectedImages from the checked categories, totals videoWidth into
	 * selectedSizeTotal, refreshes the statistics line, and sends the count and total through
	 * transferServer with type UNDEFINED.
	 */
	public final void updateSelection() {
		selectedImages.clear();
		if (eventCheckBox.isChecked()) {
			selectedImages.addAll(eventImages);
		}
		if (personCheckBox.isChecked()) {
			selectedImages.addAll(personImages);
		}
		if (storyCheckBox.isChecked()) {
			selectedImages.addAll(storyImages);
		}
		if (otherCheckBox.isChecked()) {
			selectedImages.addAll(otherImages);
		}

		selectedSizeTotal = 0;
		for (MediaItem item : selectedImages) {
			selectedSizeTotal += item.videoWidth;
		}

		String template = getString(R.string.transfer_statistics);
		// A zero total is shown as "0" instead of being formatted.
		String formattedSize = selectedSizeTotal == 0 ? "0" : AppUtils.formatFileSize(selectedSizeTotal);
		statisticsView2.setText(String.format(Locale.getDefault(), template, selectedImages.size(), formattedSize));
		transferServer.sendSelect(CmdSelectResp.Type.UNDEFINED, false, selectedImages.size(), selectedSizeTotal);
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// For the four image categories, unchecking recomputes the selection at once; checking
		// does not call updateSelection here.
		boolean shouldUpdate = false;
		CmdSelectResp.Type selectType = CmdSelectResp.Type.UNDEFINED;
		switch (compoundButton.getId()) {
			case R.id.option_event:
				// A toggle made while the user presses the box is undone and returns before
				// sendSelect, so only changes made in code are reported.
				if (compoundButton.isPressed()) {
					compoundButton.setChecked(!isChecked);
					return;
				}
				selectType = CmdSelectResp.Type.EVENT;
				shouldUpdate = !isChecked;
				if (isChecked) {
					enableChildren(eventList);
				} else {
					disableChildren(eventList);
				}
				break;
			case R.id.option_holiday:
				if (compoundButton.isPressed()) {
					compoundButton.setChecked(!isChecked);
					return;
				}
				selectType = CmdSelectResp.Type.CUSTOM_HOLIDAY;
				break;
			case R.id.option_location:
				selectType = CmdSelectResp.Type.LOCATION;
				break;
			case R.id.option_other:
				if (compoundButton.isPressed()) {
					compoundButton.setChecked(!isChecked);
					return;
				}
				selectType = CmdSelectResp.Type.OTHER;
				shouldUpdate = !isChecked;
				break;
			case R.id.option_person:
				if (compoundButton.isPressed()) {
					compoundButton.setChecked(!isChecked);
					return;
				}
				selectType = CmdSelectResp.Type.PERSON;
				shouldUpdate = !isChecked;
				if (isChecked) {
					enableChildren(personList);
				} else {
					disableChildren(personList);
				}
				break;
			case R.id.option_story:
				if (compoundButton.isPressed()) {
					compoundButton.setChecked(!isChecked);
					return;
				}
				selectType = CmdSelectResp.Type.STORY;
				shouldUpdate = !isChecked;
				break;
			default:
				break;
		}

		if (shouldUpdate) {
			updateSelection();
		}

		// Every change that gets this far is reported with its type and new state, and -1 for
		// count and size; unknown ids report UNDEFINED.
		transferServer.sendSelect(selectType, isChecked, -1, -1);
	}

	/**
	 * Sets the link row's left margin to the checkbox's visible width minus the width of its
	 * label. A visible width of 300 px and a label measuring 120 px give a margin of 180 px.
	 */
	public final void alignLinkLayout(CheckBox checkBox, FlowLayout flowLayout) {
		Rect r = new Rect();
		checkBox.getLocalVisibleRect(r);
		String text = checkBox.getText().toString();
		// Text from the first '(' onward is the count suffix added by setCheckBoxCount and is not
		// measured, so "Event(3)" measures as "Event".
		int firstLeftBracket = text.indexOf('(');
		if (firstLeftBracket != -1) {
			text = text.substring(0, firstLeftBracket);
		}
		int textWidth = (int) checkBox.getPaint().measureText(text);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) flowLayout.getLayoutParams();
		layoutParams.leftMargin = r.width() - textWidth;
		flowLayout.setLayoutParams(layoutParams);
	}
}
