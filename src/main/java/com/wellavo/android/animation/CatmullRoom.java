/*
 * Moves a view along a list of points. Exactly two points give a straight line from the first to
 * the second. Any other count gives a curve that CatMullRoomAction samples, and
 * applyTransformation picks one sample by interpolated time. pause and resume freeze and continue
 * progress through getTransformation, and fill-after keeps the final position once the animation
 * ends.
 */
package com.wellavo.android.animation;

import android.graphics.PointF;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.wellavo.android.animation.catmullroom.CatMullRoomAction;
import com.wellavo.android.animation.catmullroom.Vector3;

import java.util.ArrayList;
import java.util.List;

public class CatmullRoom extends Animation {
	
	 private int mFromXType = ABSOLUTE;
	 private int mToXType = ABSOLUTE;

	    private int mFromYType = ABSOLUTE;
	    private int mToYType = ABSOLUTE;

	    private float mFromXValue = 0.0f;
	    private float mToXValue = 0.0f;

	    private float mFromYValue = 0.0f;
	    private float mToYValue = 0.0f;

	    private float mFromXDelta;
	    private float mToXDelta;
	    private float mFromYDelta;
	    private float mToYDelta;
	    
	    
	    float centerX;
	    float centerY;
	    
		List<Vector3> AllPoints;
		int point_number;
		int eachduration;
		
		/**
		 * Curve samples read by index in applyTransformation; stays null when the constructor
		 * takes the two-point branch.
		 */
		List<Vector3> list = null;
		
		ArrayList<PointF> _points;
		
		/**
		 * True when exactly two points were given, which selects straight-line interpolation
		 * instead of the sample list.
		 */
		private boolean  isTranslate=false;
		
		/**
		 * Time already elapsed when the pause took effect; 0 means not yet recorded, so a pause
		 * landing at exactly 0 elapsed is measured again on the next frame.
		 */
		private long mElapsedAtPause = 0;
	    private boolean mPaused = false;

	    @Override
	    public boolean getTransformation(long currentTime, Transformation outTransformation) {
	        if (mPaused && mElapsedAtPause == 0) {
	            mElapsedAtPause = currentTime - getStartTime();
	        }
	        // Moving the start time on every paused frame keeps currentTime minus start constant,
	        // so the superclass computes the same progress each frame.
	        if (mPaused) {
	            setStartTime(currentTime - mElapsedAtPause);
	        }
	        return super.getTransformation(currentTime, outTransformation);
	    }

	    public void pause() {
	        if (!mPaused) {
	            // Cleared so the next frame measures a new elapsed time instead of reusing the one
	            // from an earlier pause.
	            mElapsedAtPause = 0;
	            mPaused = true;
	        }
	    }

	    public void resume() {
	        mPaused = false;
	    }
	
	public CatmullRoom(ArrayList<PointF> points){
		setFillEnabled(true);
		_points=points;
		setFillAfter(true);
		
		// initialize reads get(0) for every count, so the list must not be empty.
		if(points.size()!=2)
		{
			
		CatMullRoomAction cr = new CatMullRoomAction();
		// the end points are repeated so the spline passes through them
		cr.add(new Vector3(_points.get(0).x,_points.get(0).y,0));
		for (int i = 0; i < _points.size(); i++) {
			PointF p = _points.get(i);
			Vector3 v3 = new Vector3(p.x,p.y,0);
			cr.add(v3);
			if(i==0||i==_points.size()-1)
			{
			Vector3 v31 = new Vector3(p.x,p.y,0);
			cr.add(v31);
			}
		}
		list = cr.getPath(100);
		
		// drop the leading segment produced by the duplicated start points
		for(int i=0;i<=100;i++)
		{
			// The loop runs 101 times, i from 0 to 100; this check stops removal once the list is
			// empty instead of throwing.
			if(list.size()>=1){
			list.remove(0);
			}
		}
		}else
		{
			isTranslate=true;
		}
		
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		
		mFromXDelta=_points.get(0).x;
		mFromYDelta=_points.get(0).y;
	}
	Vector3 v=null;
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if(isTranslate)
		{
		float disx = _points.get(1).x-mFromXDelta;
		float disy = _points.get(1).y-mFromYDelta;
		// Example: from (10, 20) to (110, 20) at time 0.5 gives x = 10 + 100 * 0.5 = 60 and y =
		// 20.
		float x = mFromXDelta +disx*interpolatedTime;
		float y = mFromYDelta +disy*interpolatedTime;
		// setTranslate replaces the whole matrix, whereas the curve branch adds its offset with
		// postTranslate.
		t.getMatrix().setTranslate(x,y);
		Log.d("wellavo","isTranslate is ");
		}else
		{
			// At time 1.0, pos equals list.size(), and so does 0 on a path emptied above; both
			// end on the last of the points, where the path ends.
			int pos = (int)(interpolatedTime * list.size());
			// Example: 200 samples at time 0.5 give pos 100; pos of 200 or more lands here.
			if(pos>=list.size())
			{
			// past the end: stay on the last point
			t.getMatrix().postTranslate(_points.get(_points.size()-1).x, _points.get(_points.size()-1).y);
			
			
			}else if(pos>=0)
			{
			v = list.get(pos);
			t.getMatrix().postTranslate(v.x, v.y);

	        Log.d("wellavo","pos is "+v.x+"  "+v.y);
			}
			
		}
	}

}
