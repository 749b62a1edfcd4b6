package tw.com.velrenia.nativeui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.location.GpsSatellite;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.ixretix.M11VietMap.Papago;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Draws satellite signal bars and markers on a SurfaceHolder from lists passed in through enqueue.
 */
class GpsSatelliteRenderer extends Thread {

	final GPSView view;
	private Context context;
	private Handler handler;
	int width=0,height=0;
	Paint paint;
	boolean running = false;
    private SurfaceHolder holder;
	final float density = Papago.getAppContext().getResources().getDisplayMetrics().density;
	Rect chartRect = new Rect(0,0,610,710);
	Rect ringRect = new Rect(0,0,680,710);
	Rect barRect = new Rect(0,0,0,0);
	float barHalfHeight = 3 * density;
	float barRadius = 10 * density;	

	/**
	 * Holds at most 60 lists, and offer drops a list when the queue is full.
	 */
	public LinkedBlockingQueue queue = new LinkedBlockingQueue(60);

	@SuppressWarnings("unchecked")
	public GpsSatelliteRenderer(GPSView layout, SurfaceHolder holder,Context context, Handler handler) {

		this.view = layout;
		this.holder = holder;
		this.handler = handler;
		this.context = context;
		this.paint = new Paint();
		this.paint.setSubpixelText(true);
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
		this.paint.setColor(Color.RED);
		this.paint.setTextSize(12 * density);
		this.paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
		

	public void resumeRendering() {
		// Taking the holder lock orders this flag change against drawing and resizing.
		synchronized(holder) {	
			setRunning(true);
		}
	}
	
	public void pause() {
		synchronized(holder) {	
			setRunning(false);
		}
	}
	
	public void release() {
	}
	
	public void setSize(int width, int height) {
		synchronized(holder) {
			this.width = width;
			this.height = height;
			// The chart stops 25 dp short of the width, and the ring strip takes the last 20 dp;
			// at density 2 and width 600, the chart ends at 550 and the ring runs from 560 to 600.
			this.chartRect.bottom=this.chartRect.top + this.height;
			this.chartRect.right=this.chartRect.left + this.width-(int)(25 * density);
			this.ringRect.top=this.chartRect.top;
			this.ringRect.left=this.width-(int)(20 * density);
			this.ringRect.bottom=this.chartRect.bottom;
			this.ringRect.right=this.width;
		}		
	}
	
	public void enqueue(List list) {
		synchronized(holder) {
			try {
				queue.offer(list);
			}
			 catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}

				
	private void drawSatellites(Canvas canvas, List satellites){
		// lockCanvas gives null when the surface is not ready, so the frame is skipped.
		if (canvas == null){ 			
		 	return;
		}				
		// CLEAR wipes the whole surface; SRC then makes later shapes replace pixels instead of
		// blending.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		// A null list leaves the surface cleared with nothing drawn.
		if (satellites==null){			
			return;
		}
		for (int i = 0; i < satellites.size(); i++) {
			drawSatellite(canvas, (GpsSatellite)satellites.get(i));
		}		
	}
	
	@SuppressWarnings("deprecation")
	private void drawSatellite(Canvas canvas, GpsSatellite satellite) {		

		int ele = (int)satellite.getElevation();
		double azi0 = satellite.getAzimuth();
        // Map azimuth angle form (0~179, 180~359) to (180~359, 0~179)
        int azi = (azi0 < 180) ? (int)azi0 + 180 : (int)azi0 - 180;

		int x = ringRect.left + (ringRect.right - ringRect.left) * ele / 90;
		// Integer arithmetic: with a ring height of 700, azimuth 270 gives y = top + 525.
		int y = ringRect.top + (ringRect.bottom - ringRect.top) * azi / 360;
		// Determine len of the signal-strength bar according to SNR.
		int bar_len = 0, bar_max_len = chartRect.right - chartRect.left - 2;
		int snr = (int)satellite.getSnr();
		// An SNR of 40 or more fills bar_max_len; with a max of 548, an SNR of 20 gives 274.
		if (snr > 0) bar_len = Math.min(snr, 40) * bar_max_len / 40;

		// Make sure the satellite bar do not draw outside the below
		// scrolling chart upper/lower bounds.

		if (y - barRadius - barHalfHeight < chartRect.top)
			y = (int)((int)(y + barRadius) + barHalfHeight);

		if (y + barRadius + barHalfHeight > chartRect.bottom)
			y = (int)((int)(y - barRadius) - barHalfHeight);

		// Calculate the bar rectangle
		barRect.bottom = (int)(y + barHalfHeight);
		barRect.top = (int)(y - barHalfHeight);
		barRect.left = chartRect.left;
		barRect.right = barRect.left + bar_len;

		// Used-in-fix satellites draw green, others yellow, for both the bar and its circle.
		if (satellite.usedInFix()) paint.setColor(Color.GREEN);
		else paint.setColor(Color.YELLOW);
		
		// Draw the signal-strength bar
		canvas.drawRect(barRect, paint);

		// Draw the satellite circle, then set the PRN text color.
	
		canvas.drawCircle(ringRect.left, y - barRadius / 2, barRadius, paint);
		// The PRN number is drawn in red over the circle, as two digits with a leading zero.
		paint.setColor(Color.RED);
		canvas.drawText(String.format("%02d", satellite.getPrn()), ringRect.left, y, paint);	
	}
	
	
	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		  Canvas c = null;
		  try {
	            c = holder.lockCanvas(null);
	            synchronized (holder) {
	            	// Clears the surface once before the loop starts.
	            	drawSatellites(c, null);
	            }
	        } finally {
	            // do this in a finally so that if an exception is thrown
	            // during the above, we don't leave the Surface in an
	            // inconsistent state
	            if (c != null) {
	                holder.unlockCanvasAndPost(c);
	            }
	        }		 
		 
		List list = null;
        while (running) {         
            try {
            	// take runs only when the queue has a list, so it does not block; if the queue is
            	// empty, the last list is drawn again.
            	if (!queue.isEmpty()) list = (List)this.queue.take();
            }
	        catch( InterruptedException e ){
	                                e.printStackTrace();
	        }
            try {
                c = holder.lockCanvas();
                synchronized (holder) {
                	drawSatellites(c, list);
                }
            }
             catch (Exception e) {
            	e.printStackTrace();
            } finally {
                // do this in a finally so that if an exception is thrown
                // during the above, we don't leave the Surface in an
                // inconsistent state
                if (c != null) {
                    // The canvas is posted even after an exception, so the next lockCanvas can
                    // succeed.
                    holder.unlockCanvasAndPost(c);
                }
            }            
        }		
	}

	
}
