/*
 * Turns touch events on a visible component into book behaviours and then forwards each event to
 * one of two dispatchers, and runs list behaviours that match a selected index. In
 * doComponentTouch, the optional callback sees each down, move and up event before the behaviour
 * runs.
 */
package com.wellavo.android.core.helper;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.wellavo.android.book.entity.BehaviorEntity;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.controller.EventDispatcher;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.subpage.CompositeEventDispatcher;

public class BehaviorHelper {
	
	/**
	 * Returns false, without forwarding the event, when the view is not visible or a callback or
	 * behaviour throws; otherwise returns true after the event has been forwarded.
	 */
	public static boolean doComponentTouch(Component component, MotionEvent event, EventCallBack callback){
		if(((View) component).getVisibility()!=View.VISIBLE){
			return false;
		}
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (callback!=null) {
					callback.onTouchDown(event);
				}
				BookController.getInstance().runBehavior(
						component.getEntity(),
						"BEHAVIOR_ON_CLICK");

				break;
			case MotionEvent.ACTION_MOVE:
				if (callback!=null) {
					callback.onTouchMove(event);
				}
				break;

			case MotionEvent.ACTION_UP:
				if (callback!=null) {
					callback.onTouchUp(event);
				}
				BookController.getInstance()
						.runBehavior(
								component.getEntity(),
								"BEHAVIOR_ON_MOUSE_UP");

				break;
			}
		} catch (Exception e) {
			Log.e("wellavo", "component click error",e);
			return false;
		}
		// WellavoSetting.isAdapterView decides which of the two dispatchers receives the event.
		if (!WellavoSetting.isAdapterView) {
			EventDispatcher.getInstance().onTouch(event);
		} else {
			CompositeEventDispatcher.getInstance().mGestureDetector
					.onTouchEvent(event);
		}
		return true;
	}
	 
	public static void doBeheavorForList (BehaviorEntity behavior, int index, String componentId) {
		 Log.d("wellavo","doBeheavorForList");
		 String eventValue = behavior.EventValue;
		 String behaviorValue = behavior.Value;
			
		 // a value of the form "event;behavior" overrides the event value
		 String[] splits = behavior.Value.split(";");
		 if (splits.length > 1) {
			 eventValue = splits[0]; 
			 behaviorValue = splits[1];
		 }
			
		 if (eventValue.equals(String.valueOf(index))) {
			 // Only the copy gets the split value and the trigger component id, so the stored
			 // behaviour keeps its original Value.
			 BehaviorEntity behaviorCopy =  new BehaviorEntity();
			 behaviorCopy.EventName = behavior.EventName;
			 behaviorCopy.FunctionName = behavior.FunctionName;
			 behaviorCopy.FunctionObjectID =  behavior.FunctionObjectID;
			 behaviorCopy.Value = behaviorValue;
			 behaviorCopy.triggerComponentID = componentId;
			 BookController.getInstance().runBehavior(behaviorCopy);
		 }
	}
	public static interface EventCallBack{
		public void onTouchDown(MotionEvent e);
		public void onTouchMove(MotionEvent e);
		public void onTouchUp(MotionEvent e);
	}
}
