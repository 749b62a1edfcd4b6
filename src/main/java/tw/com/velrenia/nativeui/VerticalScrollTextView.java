/*
 * A TextView that draws a vertical list of TaggedValue labels itself. The entry at selectedIndex
 * is centered in red sans-serif, earlier entries stack upward and later ones downward in white
 * serif, 40 pixels apart, until they leave the view. onSizeChanged supplies the center and height
 * that onDraw uses, and setList swaps the entries.
 */
package tw.com.velrenia.nativeui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextView {
	private float centerX,centerY;
	private Paint textPaint;
	private Paint highlightPaint;
	
	private int viewHeight;
	
	/**
	 * Index of the highlighted entry: -1 draws nothing, and any other value must be a valid index
	 * into items.
	 */
	public int selectedIndex = 0;
	
	private List items;
	
	/**
	 * A Handler and a ViewInvalidateTask bound to this view, held for scheduling redraws.
	 */
	Handler handler = new Handler();
	
	Runnable scrollTask = new ViewInvalidateTask(this);
   
	
	public VerticalScrollTextView(Context context){
		super(context);

		initPaints();			 		
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaints();
	}
	
	public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	
	private void initPaints() {
		setFocusable(true);
		
		// Seeds one empty entry so onDraw can read index 0 before setList is called.
		if(items==null){ 
			items = new ArrayList();
			TaggedValue value = new TaggedValue(0, "");
			items.add(0, value);
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		textPaint = new Paint();		
		textPaint.setAntiAlias(true);
		// The size 22 is scaled by screen density, so a density of 2 gives 44-pixel text.
		textPaint.setTextSize(22.0f * metrics.density);
		
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTypeface(Typeface.SERIF);
		
		
		highlightPaint = new Paint();		
		highlightPaint.setAntiAlias(true);
		highlightPaint.setColor(0xFFFF0000); 
		highlightPaint.setTextSize(22.0f * metrics.density);
		highlightPaint.setTypeface(Typeface.SANS_SERIF);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int statusbarHeight = 0;
		super.onDraw(canvas);
		
		canvas.drawColor(0x0EFEFFFF);//transparent
		Paint tPaint = textPaint;
		Paint hPaint = highlightPaint;
		tPaint.setTextAlign(Paint.Align.CENTER); 
		
		float currentPointY = 0;
		
		if (selectedIndex != -1) {
			hPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(((TaggedValue)items.get(selectedIndex)).getLabel(), 
							centerX+statusbarHeight/2, 
							centerY, 
							hPaint);
			
			currentPointY = centerY;
			int i = selectedIndex - 1;
			// Example: a height of 400 puts the center at 200; entries above land at 160, 120, 80,
			// 40 and 0, and the next step to -40 ends the loop.
			for (; i >= 0; i--) {			
				currentPointY -= 40;
				if (currentPointY < 0)				
					break;
				canvas.drawText(((TaggedValue)items.get(i)).getLabel(), centerX+statusbarHeight/2, currentPointY, tPaint);
			}
			
			currentPointY = centerY;
			i = selectedIndex + 1;
			for (; i < items.size(); i++) {			
				currentPointY += 40;
				// Entries below stop once y passes viewHeight; with a height of 400 the last one
				// drawn has its baseline at 400, on the bottom edge.
				if (currentPointY > viewHeight)
					break;
				canvas.drawText(((TaggedValue)items.get(i)).getLabel(), centerX+statusbarHeight/2, currentPointY, tPaint);
			}
		} 
	}
	
	// called when the view is resized
	@Override
	protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
		
		super.onSizeChanged(w, h, oldWidth, oldHeight);
		centerX = w*0.5f;		
		viewHeight = h;
		centerY = h*0.5f;
	}

	/**
	 * Stores the given list itself and does not redraw; selectedIndex must stay within the new
	 * list's range.
	 */
	public void setList(List items) {
		this.items = items;
	}  
}
