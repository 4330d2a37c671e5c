/*
 * Shows a help overlay: either a layout passed as "layoutId", or a full-screen view that dims the
 * screen, cuts a clear shape over the rectangle passed as "tipsPos" and anchors an ArrowTipPopup
 * with "tipsText" to it. The popup is shown from the overlay's draw pass and is dismissed again in
 * onDestroy. Any touch on the overlay, or the popup's own dismissal, finishes the activity, and no
 * transition animation plays on entry or exit.
 */
package com.norvalin.tagalbum.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.popup.ArrowTipPopup;

// Activity that shows a help tip popup over a dimmed screen, with the
// target area of the tip cut out of the dimmed background.
public class HelpTipsActivity extends Activity {
	public static final int NO_OFFSET = 0;
	public RectF targetRect = new RectF();
	public Paint paint = new Paint();
	public float circleThreshold;
	public ArrowTipPopup tipsPopup;
	public String tipsText;
	public Rect tipsRect;
	public ArrowTipPopup.ArrowDirection tipsOrientation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("HelpTipsActivity", "onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		if (intent != null && intent.getBooleanExtra("fullscreen", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// Disable activity transition animation
		overridePendingTransition(0, 0);
		int layoutId = intent.getIntExtra("layoutId", 0);
		if (layoutId > 0) {
			setContentView(layoutId);
		} else {
			// A 50 dp size in pixels, for example 100 px at density 2; targets smaller than this
			// in both dimensions are always cut out as a circle.
			circleThreshold = 50 * getResources().getDisplayMetrics().density;
			paint.setStyle(Paint.Style.FILL);  
	        paint.setColor(Color.TRANSPARENT);
	        // A fully transparent source drawn with DST_ATOP leaves zero alpha wherever the shape
	        // covers, so the shape punches a clear hole in the dark fill drawn in draw.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
			tipsText = intent.getStringExtra("tipsText");
			tipsOrientation = (ArrowTipPopup.ArrowDirection) intent.getSerializableExtra("tipsOrientation");
	        // Required in this branch: the code reads its fields directly, so a missing "tipsPos"
	        // extra fails here.
	        tipsRect = intent.getParcelableExtra("tipsPos");
	        targetRect.left = tipsRect.left;
	        targetRect.top = tipsRect.top;
	        targetRect.right = tipsRect.right;
	        targetRect.bottom = tipsRect.bottom;
	        
			tipsPopup = new ArrowTipPopup(this, tipsText);
			// Closing the popup by any means also closes the overlay activity.
			tipsPopup.dismissListener = this::finish;
			TipsView tipsView = new TipsView(this);
			tipsView.setLayoutParams( 
		            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));  
		    setContentView(tipsView);  
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a popup that is still showing so its window does not outlive the activity.
		if (tipsPopup != null && tipsPopup.popup != null && tipsPopup.popup.isShowing()) {
			if (tipsPopup.popup != null) {
				tipsPopup.popup.dismiss();
			}
		}
	}
	
	@Override
	public void finish() {
		Log.d("HelpTipsActivity", "disable exit animation");
		// Disable activity transition animation
		overridePendingTransition(0, 0);
		super.finish();
	}
	
	public class TipsView extends View {
		
		public TipsView(Context context) {
			super(context);
		}
		
		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			// Dims the whole view with 0xcc (about 80%) alpha black before the hole is cut.
			canvas.drawColor(0xcc000000);
			float w = targetRect.width();
			float h = targetRect.height();
			float ratio = w / h;
			// Chooses the hole shape: near-square or small targets get a circle, for example 60x60
			// (ratio 1); very long or tall ones get an oval, for example 300x100 (ratio 3); the
			// rest get a rectangle, for example 200x100 (ratio 2).
			if (Math.max(w, h) < circleThreshold || (ratio > 0.8f && ratio < 1.25f)) {
				// The radius is half of the larger side, so the circle covers the whole target;
				// 80x70 gives a radius of 40.
				canvas.drawCircle(targetRect.centerX(), targetRect.centerY(), (ratio > 1) ? w/2 : h/2, paint);
			} else if (ratio < 0.4f || ratio > 2.5f) {
				canvas.drawOval(targetRect, paint);
			} else {
				canvas.drawRect(targetRect, paint);
			}
			PopupWindow popup = tipsPopup.popup;
			// draw can run many times, so the popup is configured and shown only while it is not
			// already on screen.
			if (popup == null || !popup.isShowing()) {
				ArrowTipPopup.ArrowTipView tipView = tipsPopup.tipView;
				tipView.direction = tipsOrientation;
				tipView.anchorRect.set(tipsRect.left, tipsRect.top, tipsRect.right, tipsRect.bottom);
				tipView.centered = true;
				tipsPopup.tipView.showAtAnchor();
			}
        }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
