package com.norvalin.tagalbum.ui.activity;

import com.norvalin.tagalbum.R;

import app.util.AppUtils;

import album.model.MediaItem;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

// Activity for showing last year on same day(this day last year)
public class LastYearDayActivity extends ShowImageListActivity {
	@Override
	public String getTitleText() {
		return getString(R.string.ab_title_last_year_day);
	}
	
	@Override
	public void loadImages() {
		Calendar calendar = Calendar.getInstance();
		// Subtract 1 year to get last year of current day
		calendar.add(Calendar.YEAR, -1);
		
		// Find images to show before and after the calculated day
		MediaItem compareImage = new MediaItem();
		// dateTaken is in seconds, not milliseconds.
		compareImage.dateTaken = calendar.getTimeInMillis() / 1000;
		List<MediaItem> images = AppUtils.getMainService().getImages();
		MediaItem.DateTakenComparator comparator = new MediaItem.DateTakenComparator(true);
		// The images must be sorted with this same comparator. A miss returns -(insertion point) -
		// 1, so -4 becomes index 3.
		int index = Collections.binarySearch(images, compareImage, comparator);
		if (index < 0) {
			index = -index - 1;
		}
		// Date key in the form yyyyMMdd
		int year = calendar.get(Calendar.YEAR);
		// MONTH is zero-based, hence the +1.
		int key = (calendar.get(Calendar.MONTH) + 1) * 100 + year * 10000
				+ calendar.get(Calendar.DAY_OF_MONTH);
		int pos = index - 1;
		// Walk backwards from before index (the later photos of that day) while the key matches.
		while (pos >= 0 && pos < images.size() && images.get(pos).loadState == key) {
			MediaItem image = images.get(pos);
			if (image.isFromCamera()) {
				addImage(image);
			}
			pos--;
		}
		// Then forwards from index itself (the earlier photos of that day).
		pos = index;
		while (pos < images.size() && images.get(pos).loadState == key) {
			MediaItem image = images.get(pos);
			if (image.isFromCamera()) {
				addImage(image);
			}
			pos++;
		}
	}
	
	@Override
	public String getNoImageText() {
		return getString(R.string.no_image_last_year_day);
	}
}
