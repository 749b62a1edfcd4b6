/*
 * Full-screen picture pager. onCreate fills a ViewFlipper with one ImageView per drawable in imgs
 * and shows the second one. Taps and flings then move forward or back through flipPage.
 * currentPage counts net forward moves; the seventh forward move, or the Back key, opens NaviScene
 * and finishes this activity. screenWidth and currentPage are static and are reset in each
 * onCreate.
 */
package com.pelnevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import tw.com.velrenia.nativeui.NaviScene;

public class FlipActivity extends Activity implements GestureDetector.OnGestureListener,View.OnTouchListener{
	
	private static int screenWidth = 0;
	
	private int[] imgs = {
			R.drawable.p05,
			R.drawable.p01,
			R.drawable.p02,
			R.drawable.p03,
			R.drawable.p04,
		    R.drawable.p05 };
	
	private static int currentPage = 0;
	
	private GestureDetector detector = null;
	private ViewFlipper flipper = null;

	
	/**
	 * Decodes a raw resource as ARGB_8888, 4 bytes per pixel; decodeStream returns null when the
	 * data cannot be decoded.
	 */
	public static Bitmap decodeRawBitmap (Context context, int resourceId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true; // Allow OS to reclaim RAM if needed to avoid crashes.
		opts.inInputShareable = true; // Allow the bitmap to share the input data (no copy).

		return BitmapFactory.decodeStream(context.getResources().openRawResource(resourceId), null, opts);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Papago.activityStack.add(this);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flip);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		currentPage = 0;
		
		flipper = (ViewFlipper)findViewById(R.id.viewflipper);
		
		detector = new GestureDetector(this);
		for(int i= 0; i < imgs.length;i++){
			ImageView mView = new ImageView(this);
			mView.setImageBitmap (decodeRawBitmap(this, imgs[i]));
			mView.setScaleType(ImageView.ScaleType.FIT_XY);
			flipper.addView(mView,new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
		}
		// Moves from index 0 to index 1, so the first picture seen is p01 while currentPage is
		// still 0.
		flipper.showNext();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
	
	/**
	 * 翻頁部分
	 * @param en true向左（下一頁），false向右（上一頁）
	 */
	public void flipPage(Boolean en){
		// Forward moves that bring currentPage from 1 to 6 just flip; the move that reaches 7
		// starts NaviScene and finishes, and the animation lines after the if still run one more
		// showNext.
		if(en){
			currentPage++;
			if (currentPage >= 7){
				Intent intent = new Intent();
				intent.setClass(FlipActivity.this, NaviScene.class);

				// CLEAR_TOP with SINGLE_TOP reuses a NaviScene already in the task and removes the
				// activities above it, instead of stacking a new instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				startActivity(intent);
				FlipActivity.this.finish();
			}
			Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
			
			flipper.setInAnimation(rInAnim);
			
			flipper.setOutAnimation(rOutAnim);
			
			flipper.showNext();
		} else {
			currentPage--;
			// Backward moves stop at page 0, with no animation or showPrevious once there.
			if (currentPage < 0 ){
				currentPage = 0;
			} else {
				Animation lInAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
				Animation lOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
				
				flipper.setInAnimation(lInAnim);
				
				flipper.setOutAnimation(lOutAnim);
				
				flipper.showPrevious();
			}
		}	
	}
	

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// A horizontal drag of more than 80 pixels to the right goes back, and more than 80 to the
		// left goes forward; shorter flings change nothing but are still reported as handled.
		if (e2.getX() - e1.getX() > 80) {
			flipPage(false);
		}else if (e2.getX() - e1.getX() < -80){
			flipPage(true);
		}

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap on the left half goes back and one on the right half goes forward, using the width
		// stored in onCreate.
		if (e.getX() < screenWidth / 2 ){
			flipPage(false);
		} else {
			flipPage(true);
		}
		return false;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Consumes every touch given to this listener; gestures reach the detector through
		// onTouchEvent instead.
		return true;
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leaves for NaviScene, and the event is still passed to super.onKeyDown
		// afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.setClass(FlipActivity.this, NaviScene.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			startActivity(intent);
			FlipActivity.this.finish();
		}
    	return super.onKeyDown(keyCode, event);
    } 
}
