/*
 * ViewPager that keeps normal paging but also reports short taps to an optional listener and stops
 * an ancestor from taking over horizontal drags. A press stores its point in downPoint. On
 * release, a movement under 10 pixels counts as a tap. During a move, horizontal travel over 20
 * pixels with more than one page claims the gesture. Every event still goes through the
 * ViewPager's own handling.
 */
package com.alvara.beautifulhair;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyViewPager extends ViewPager {
	OnSingleTouchListener onSingleTouchListener;
	   PointF downPoint = new PointF();  
	public MyViewPager(Context context) {
			super(context);
			
		}
		
		public MyViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		
		}

		@Override
		  public boolean onTouchEvent(MotionEvent evt) {  
			  boolean abonResume=true;
		       switch (evt.getAction()) {
		       case MotionEvent.ACTION_DOWN:  
		    	 
		           // 记录按下时的坐标  
		           downPoint.x = evt.getX();  
		           downPoint.y = evt.getY();  
		           break;  
		       // Distance is the straight-line length from the press point. For example, pressing
		       // at (100,50) and releasing at (106,58) gives exactly 10, which is not below 10f,
		       // so no tap is reported.
		       case MotionEvent.ACTION_UP:  
		           // 点击事件  
		           if (PointF.length(evt.getX() - downPoint.x, evt.getY() - downPoint.y) < 10f) {  
		        	   onSingleTouch(MyViewPager.this);
		        	   // The release still reaches the pager, so a drag that came back ends.
		        	   return super.onTouchEvent(evt);
		           }  
		           break;  
		       case MotionEvent.ACTION_MOVE:  
		    	   float x2 = evt.getX();
		    	   long time=evt.getEventTime();
		    	   float xap = Math.abs(downPoint.x - x2);
		           // Only horizontal travel counts here. Once it exceeds 20 pixels, the parent is
		           // told not to intercept for the rest of this gesture, which leaves the swipe to
		           // the pager.
		           if ( getChildCount() > 1 && xap > 20 ) {  
		              // 拖动的时候或者标记为不允许父控件拦截当前系列事件  
		               getParent().requestDisallowInterceptTouchEvent(true);  
		           }  
		           break;  
		       }  
		       abonResume= super.onTouchEvent(evt);
		       return abonResume;
		   }  
		/**
		 * Does nothing when no listener has been set.
		 */
		public void onSingleTouch(View view){
			if(onSingleTouchListener!=null){
				onSingleTouchListener.onSingleTouch(view);
			}
		}

		public interface OnSingleTouchListener { 
			public void onSingleTouch(View view); 
			}


		public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
			this.onSingleTouchListener = onSingleTouchListener;
		} 
}
