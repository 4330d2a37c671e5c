/*
 * Runs full screen so the user can mark a rectangle on one photo and return it to the caller. The
 * photo is found by id in the main service and shown in a zoomable view, with a crop overlay drawn
 * above it. If that view fails to load the image, the listener decodes the file directly into a
 * bitmap. Confirm returns the rectangle as ints along with the image and session ids, or result
 * code 1 when there is no rectangle.
 */
package com.norvalin.tagalbum.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.util.AppUtils;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.widget.HeadshotCropView;

import album.model.MediaItem;

/**
 * 图片脸谱裁切
 */
public class HeadshotCropActivity extends BaseAppCompatActivity implements View.OnClickListener {

	/**
	 * Taken from the incoming intent and copied unchanged into the confirm result.
	 */
	public int sessionId;
	public int imageId;
	public MediaItem photo;
	public HeadshotCropView cropView;
	public SubsamplingScaleImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!initialized) return;
		// Window features must be requested before setContentView, which runs further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getSupportActionBar().hide();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		sessionId = getIntent().getIntExtra("sessionId", 0);

		imageId = getIntent().getIntExtra("imageId", 0);
		// An id of 0 is treated as absent, which leads to the toast and finish below.
		if (imageId != 0) {
			photo = AppUtils.getMainService().getImageById(imageId);
		}

		if (photo == null)  {
			Toast.makeText(this, R.string.no_image_id, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			setContentView(R.layout.activity_crop_headshot);
			imageView = findViewById(R.id.image);
			imageView.setOnImageEventListener(imageEventListener);
			imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
			imageView.setImage(ImageSource.uri(photo.path));
			cropView = findViewById(R.id.crop);
			// The crop overlay is given the image view it draws over.
			cropView.setBgImage(imageView);
			findViewById(R.id.back).setOnClickListener(this);
			findViewById(R.id.confirm).setOnClickListener(this);
		}
	}


	@Override
	public void onClick(View v) {
    	switch (v.getId()) {
	    	case R.id.confirm:
	    		//将选定的rect返回
	    		RectF rect = cropView.getCropRect();

	    		if (rect == null) {
	    			// Result code 1, which equals RESULT_FIRST_USER, is set with no data.
	    			setResult(1);
	    			finish();
	    		} else {
	        		Intent data = new Intent();
	        		// Float edges are truncated toward zero; e.g. a left edge of 10.7 becomes 10.
	        		int position[] = new int[] {
	    				(int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom
	    			};
	        		data.putExtra("imageId", imageId);
	        		data.putExtra("position", position);
	        		data.putExtra("sessionId", sessionId);
	        		setResult(RESULT_OK, data);
	            	finish();
	    		}

	    		break;
	    	case R.id.back:
	    		finish();
	    		break;
    	}
	}

	public final SubsamplingScaleImageView.OnImageEventListener imageEventListener = new SubsamplingScaleImageView.DefaultOnImageEventListener() {
		@Override
		public void onImageLoadError(Exception e) {
			//加载失败时，改为直接解码成Bitmap后显示
			Log.e("HeadshotCropActivity", String.valueOf(e.getMessage()));

			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel instead of four and drops alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			try {
				bitmap = BitmapFactory.decodeFile(photo.path, options);
			} catch (Exception e1) {
				Log.e("HeadshotCropActivity", String.valueOf(e1.getMessage()));
			}

			if (bitmap == null) {
				// UI work in both branches goes through runOnUiThread.
				runOnUiThread(() -> {
					cropView.setEnabled(true);
					Toast.makeText(HeadshotCropActivity.this, R.string.fail_to_load_image, Toast.LENGTH_SHORT).show();
				});
			} else {
				// The listener is removed before the bitmap is set, so a failure on this second
				// load does not re-enter this fallback.
				imageView.setOnImageEventListener(null);
				final Bitmap fBitmap = bitmap;
				runOnUiThread(() -> {
					imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
					imageView.setImage(ImageSource.bitmap(fBitmap));
				});
			}
		}
	};

}
