/*
 * A ViewGroup that places each visible child at a fixed x and y offset inside its padding, using
 * its own LayoutParams. onMeasure sizes the group to enclose the right and bottom edges of all
 * non-GONE children. onLayout then places each child at padding plus offset, at its measured size.
 * The layout-params overrides ensure every child carries MyAbsoluteLayout.LayoutParams, which the
 * casts in both passes require.
 */
package com.pelnevan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class MyAbsoluteLayout extends ViewGroup{
    public MyAbsoluteLayout(Context context) {
        super(context);
    }

    public MyAbsoluteLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

    public MyAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }

	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        int count = getChildCount();
	        int maxWidth = 0;
	        int maxHeight = 0;

	        MyAbsoluteLayout.LayoutParams lp;
	        // Find out how big everyone wants to be
	        measureChildren(widthMeasureSpec, heightMeasureSpec);

	        // Find rightmost and bottom-most child
	        for (int i = 0; i < count; i++) {
	            View child = getChildAt(i);
	            if (child.getVisibility() != GONE) {
	                int childRight;
	                int childBottom;
	                // The cast relies on checkLayoutParams and generateLayoutParams having already
	                // converted any other params type.
	                lp = (MyAbsoluteLayout.LayoutParams) child.getLayoutParams();
	                // E.g. a child at x = 10 that measures 50 wide reaches 60; with padding 5 on
	                // each side the width becomes 70 before the minimum and spec are applied.
	                childRight = lp.x + child.getMeasuredWidth();
	                childBottom = lp.y + child.getMeasuredHeight();
	                maxWidth = Math.max(maxWidth, childRight);
	                maxHeight = Math.max(maxHeight, childBottom);
	            }
	        }

	        // Account for padding too
	        maxWidth += getPaddingLeft() + getPaddingRight();
	        maxHeight += getPaddingTop() + getPaddingBottom();

	        // Check against minimum height and width
	        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
	        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

	        // resolveSize lets an EXACTLY spec override the computed size and caps it under
	        // AT_MOST.
	        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
	                resolveSize(maxHeight, heightMeasureSpec));
	    }

	    @Override
	    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
	        // Children added without params get wrap-content size at position 0, 0.
	        return new LayoutParams(LayoutParams.WRAP_CONTENT,
	                            LayoutParams.WRAP_CONTENT, 0, 0);
	    }

	    @Override
	    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	        // The l, t, r, b bounds are not used; positions come only from the padding and each
	        // child's x and y.
	        int count = getChildCount();

	        for (int i = 0; i < count; i++) {
	            View child = getChildAt(i);
	            if (child.getVisibility() != GONE) {
	                MyAbsoluteLayout.LayoutParams lp =
	                    (MyAbsoluteLayout.LayoutParams) child.getLayoutParams();

	                int childLeft = getPaddingLeft() + lp.x;
	                int childTop = getPaddingTop() + lp.y;
	                child.layout(childLeft, childTop,
	                    childLeft + child.getMeasuredWidth(),
	                    childTop + child.getMeasuredHeight());
	            }
	        }
	    }

	    @Override
	    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
	        // Params inflated from XML go through a constructor that sets no x or y, so such
	        // children sit at 0, 0 unless x and y are assigned later.
	        return new MyAbsoluteLayout.LayoutParams(getContext(), attrs);
	    }    
	    
	    @Override
	    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
	        return p instanceof MyAbsoluteLayout.LayoutParams;
	    }

	    @Override
	    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
	        // Converted params keep width and height but start at x = 0, y = 0.
	        return new LayoutParams(p);
	    }

	    public static class LayoutParams extends ViewGroup.LayoutParams {
		    public int x;
	        public int y;
	        
	        public LayoutParams(int width, int height, int x, int y) {
	            super(width, height);
	            this.x = x;
	            this.y = y;
		    }
	        public LayoutParams(Context c, AttributeSet attrs) {
	            super(c, attrs);
	        }
	            
	        public LayoutParams(ViewGroup.LayoutParams source) {
	            super(source);
	        }
	    }

}
