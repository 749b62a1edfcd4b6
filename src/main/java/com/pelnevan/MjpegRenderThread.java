/*
 * Renders a motion-JPEG stream. Each pass locks the surface canvas, reads one frame from the
 * view's source, clears to black, scales the frame into a rectangle chosen by the view's display
 * mode, and may draw a frames-per-second label in a corner. The label bitmap is rebuilt about once
 * a second from the count of frames drawn since the last rebuild, so it shows the previous
 * second's rate. Whenever a canvas was obtained it is unlocked and posted in a finally block, even
 * if the read fails.
 */
package com.pelnevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Draws frames from view.source onto the surface while view.running is true, which a failed
 * read clears. viewWidth and viewHeight change only under the holder lock, which the draw step
 * also holds.
 */
public class MjpegRenderThread extends Thread {
	final MjpegView view;
	private SurfaceHolder holder;
	
	public MjpegRenderThread(MjpegView v, SurfaceHolder h,Context context)
	{
		view = v;
		holder = h;
	}

	private int frameCount = 0;
	private long fpsTimestamp;
	private Bitmap fpsOverlay;

	/**
	 * Returns null for display modes other than 1, 4 and 8. Best-fit example: a 640x480 frame in
	 * an 800x400 view has aspect 1.333. Width 800 gives height 600, which exceeds 400, so height
	 * becomes 400 and width 533, placed at left 134, top 0.
	 */
	private Rect computeDestRect(int frameWidth, int frameHeight) {
		Rect destRect = null;
		if (view.displayMode == 1) {
			// standard: centered at the frame's own size
			int left = (view.viewWidth / 2) - (frameWidth / 2);
			// A frame larger than the view gets a negative left or top and is cropped evenly on
			// both sides.
			int top = (view.viewHeight / 2) - (frameHeight / 2);
			destRect = new Rect(left, top, frameWidth + left, frameHeight + top);
		} else if (view.displayMode == 4) {
			// best fit: scale to the view while keeping the aspect ratio
			float aspect = (float) frameWidth / frameHeight;
			int finalWidth = view.viewWidth;
			int finalHeight = (int) (view.viewWidth / aspect);

			if (finalHeight > view.viewHeight) {
				finalHeight = view.viewHeight;
				finalWidth = (int) (view.viewHeight * aspect);
			}

			int left = (view.viewWidth / 2) - (finalWidth / 2);
			int top = (view.viewHeight / 2) - (finalHeight / 2);
			destRect = new Rect(left, top, finalWidth + left, finalHeight + top);
		} else if (view.displayMode == 8) {
			// fullscreen: stretch over the whole view
			destRect = new Rect(0, 0, view.viewWidth, view.viewHeight);
		}
		return destRect;
	}

	public void setSize(int width, int height) {
		synchronized (holder) {
			view.viewWidth = width;
			view.viewHeight = height;
		}
	}

	/**
	 * Sizes the bitmap to the text's tight bounds plus 2 px and fills it with the overlay
	 * background. The text is then drawn shifted by -bounds.left and centred vertically on the
	 * ascent/descent midpoint. The paint is left set to the text colour afterwards.
	 */
	private Bitmap createTextBitmap(Paint textPaint, String text) {
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int textWidth = bounds.width() + 2; // +2 for padding
		int textHeight = bounds.height() + 2; // +2 for padding
		Bitmap textBitmap = Bitmap.createBitmap(textWidth, textHeight,
				Bitmap.Config.ARGB_8888);
		Canvas temp = new Canvas(textBitmap);
		textPaint.setColor(view.overlayBackgroundColor);
		temp.drawRect(0, 0, textWidth, textHeight, textPaint);
		textPaint.setColor(view.overlayTextColor);
		temp.drawText(text, -bounds.left + 1, textHeight / 2
				- (textPaint.ascent() + textPaint.descent()) / 2 + 1,
				textPaint);
		return textBitmap;
	}

	
	public void run() {
		Canvas c = null;
		fpsTimestamp = System.currentTimeMillis();

		PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
		Paint p = new Paint();
		Rect destRect;
		while (view.running) {

			// While the surface is not ready the loop keeps cycling without drawing.
			if (view.surfaceReady) {
				try {
					c = holder.lockCanvas();
					synchronized (holder) {
						try {
							Bitmap bm = view.source.readFrame();

							int dw = bm.getWidth();
							int dh = bm.getHeight();
							destRect = computeDestRect(dw, dh);

							c.drawColor(Color.BLACK);
							c.drawBitmap(bm,null,destRect,p);

							if (view.overlayEnabled) {
								p.setXfermode(mode);

								// No label exists until the first full second has been counted.
								if (fpsOverlay != null) {
									// bit 1 places the overlay at the top, bit 8 at the left
									int y = 0;
									if ((view.overlayPosition & 1) == 1) {
										y = destRect.top;
									} else {
										y = destRect.bottom - fpsOverlay.getHeight();
									}

									int x = 0;
									if ((view.overlayPosition & 8) == 8) {
										x = destRect.left;
									} else {
										x = destRect.right - fpsOverlay.getWidth();
									}
									c.drawBitmap(fpsOverlay, x, y, null);
								}

								p.setXfermode(null);
								frameCount++;
								// Example: 24 frames drawn within the 1000 ms window produce
								// "24fps", then the counter and timestamp restart.
								if (System.currentTimeMillis() - fpsTimestamp >= 1000) {
									String fps = new StringBuilder(String
											.valueOf(frameCount)).append("fps")
											.toString();
									frameCount = 0;
									fpsTimestamp = System.currentTimeMillis();

									fpsOverlay = createTextBitmap(
											view.overlayPaint, fps);
								}
							}

						} catch (IOException e) {
							// The stream dropped or a frame could not be read: rendering ends.
							view.running = false;
						}
					}
				} finally {
					// lockCanvas can return null when the surface is unavailable, so only a canvas
					// actually obtained is posted.
					if (c != null)
						holder.unlockCanvasAndPost(c);
				}
			}
		}
	}
}
