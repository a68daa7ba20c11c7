/*
 * A ViewPager that gives touch events to its paging logic only when the shown TouchImageView in
 * mCurrentView allows it. Each event is turned into a horizontal offset by handleMotionEvent.
 * Paging is allowed when the image reports pagerCanScroll(), or when it sits at an edge and the
 * finger moves away from that edge. mCurrentView must be assigned before the first touch event
 * arrives.
 */
package com.galmevo;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class GalleryViewPager extends ViewPager{
	 private int count=1;
	    private TextView num;
	    public TouchImageView mCurrentView;
	    
	    public GalleryViewPager(Context context) {
			super(context);
			
		}
		public GalleryViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		
		}
		
		public void SetTextView(TextView v){
	    	num=v;
	    }
		
	
		 /**
		  * First-pointer position at the last ACTION_DOWN; offsets for ACTION_MOVE and ACTION_UP
		  * are measured from it.
		  */
		 PointF last;
		    
		    // Returns the first pointer's offset from the last down position, or null when there is none
		    private float[] handleMotionEvent(MotionEvent event) {
		        float[] diff = null;
		        
		        // Masking removes the pointer-index bits, so multi-touch actions compare against
		        // the plain action codes.
		        switch (event.getAction()&MotionEvent.ACTION_MASK) {
		        case MotionEvent.ACTION_DOWN:
		            last = new PointF(event.getX(0), event.getY(0));
		            break;
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_MOVE:
		            PointF curr = new PointF(event.getX(0), event.getY(0));
		            diff = new float[] {curr.x-last.x, curr.y-last.y};
		            break;
		        case MotionEvent.ACTION_CANCEL:
		            diff = null;
		            break;
		        }
		        return diff;
		    }
		    
		    @Override
		    public boolean onTouchEvent(MotionEvent event) {
		        
		        // ACTION_UP reaches the ViewPager even when the checks below would block it, so a
		        // drag the pager began can end.
		        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
		            super.onTouchEvent(event);
		        
		        boolean ret = false;
		        
		        float diff[] = handleMotionEvent(event);
		        // Example: down at x=300, move to x=250 gives diff[0]=-50, a leftward swipe, which
		        // passes only through the onRightSide branch.
		        if (mCurrentView.pagerCanScroll()) {
		          
		            ret = super.onTouchEvent(event);
		        } else if (diff != null && mCurrentView.onRightSide
		                && diff[0] < 0) {
		            // At the image's right edge, a negative x offset (finger moving left) lets the
		            // pager turn toward the next page.
		            ret = super.onTouchEvent(event);
		        } 
		        else if (diff != null && mCurrentView.onLeftSide
		                && diff[0] > 0) {
		            // At the left edge, a positive x offset (finger moving right) lets the pager
		            // turn back.
		            ret = super.onTouchEvent(event);
		        } else if (diff==null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
		            // A null offset, as on ACTION_DOWN, is passed while at an edge, so the pager
		            // sees the start of a drag it may later take over.
		            ret = super.onTouchEvent(event);
		        }

		        return ret;
		    }
	    @Override
	    public boolean onInterceptTouchEvent(MotionEvent event) {
	        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
	            super.onInterceptTouchEvent(event);
	        
	        boolean ret = false;
	        
	        float diff[] = handleMotionEvent(event);
	        // The same rules as onTouchEvent decide whether the pager may take the gesture from
	        // the image.
	        if (mCurrentView.pagerCanScroll()) {
	            ret = super.onInterceptTouchEvent(event);
	        } else if (diff != null && mCurrentView.onRightSide
	                && diff[0] < 0) {
	            ret = super.onInterceptTouchEvent(event);
	        } else if (diff != null && mCurrentView.onLeftSide
	                && diff[0] > 0) {
	        	
	            ret = super.onInterceptTouchEvent(event);
	        } else if (diff==null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
	            ret = super.onInterceptTouchEvent(event);
	        } 

	        return ret;
	    }

}
