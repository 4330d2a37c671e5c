/*
 * Fills the image list with up to ten distinct camera photos, picked at random from MainService's
 * date-sorted list starting where a moment 183 days ago would fall, with a 500 ms limit on the
 * search.
 */
package com.norvalin.tagalbum.ui.activity;

import android.util.Log;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.R;

import app.util.AppUtils;

import album.model.MediaItem;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Display a image list for the photos taken about half a year ago
 *
 */
public class DoYouRememberActivity extends ShowImageListActivity {
	@Override
	public void loadImages() {
		Calendar time = Calendar.getInstance();
		// Subtracts 183 days in milliseconds; the cutoff is later divided by 1000 to match
		// dateTaken in seconds.
		time.setTimeInMillis(time.getTimeInMillis() - 183 * 24 * 3600000L);
		Log.d("DoYouRememberActivity", AppUtils.formatTimestamp(time.getTimeInMillis() / 1000, AlbumApplication.instance));
		List<MediaItem> images = AppUtils.getMainService().getImages();
		MediaItem item = new MediaItem();
		item.dateTaken = time.getTimeInMillis() / 1000;
		// A probe item with only dateTaken set is searched with the comparator that must order
		// images; a miss returns -(insertion point) - 1, converted below.
		int idx = Collections.binarySearch(images, item, new MediaItem.DateTakenComparator(true));

		if (idx < 0) {
			idx = -idx - 1;
		}

		if (idx >= images.size()) return;

		int remaining = images.size() - idx;
		int count = 0;
		long startTime = System.currentTimeMillis();
		HashSet<MediaItem> uniqueImages = new HashSet<MediaItem>();
		// Sampling stops after ten picks or after 500 ms, so a range with few camera items cannot
		// hold the loop. With 100 images and idx 60, indexes fall in 60..99.
		while (count < 10 && System.currentTimeMillis() - startTime < 500) {
			int index = (int) (remaining * Math.random()) + idx;
			if (index < images.size()) {
				item = images.get(index);
				if (item.isFromCamera() && !uniqueImages.contains(item)) {
					uniqueImages.add(item);
					addImage(item);
					++count;
				}
			}
		}
	}

	@Override
	public String getTitleText() {
		return getString(R.string.ab_title_do_you_remember);
	}

	@Override
	public String getNoImageText() {
		return getString(R.string.no_image_half_year_ago);
	}
}
