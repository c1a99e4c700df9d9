/*
 * Wraps a point list for CatmullRoom. The constructor samples the curve once to record the sample
 * count and the last point's coordinates. Each getAnimation or getAnim call then builds a new
 * CatmullRoom over the same list with the configured duration.
 */
package com.wellavo.android.animation;

import android.graphics.PointF;
import android.view.animation.Animation;

import com.wellavo.android.animation.catmullroom.CatMullRoomAction;
import com.wellavo.android.animation.catmullroom.Vector3;

import java.util.ArrayList;
import java.util.List;

public class WellavoCatmullRoomAnimation extends WellavoAnimation {

	private float mToXDelta;
	private float mToYDelta;
	
	PointF lastP;
	List<Vector3> AllPoints;
	int point_number;
	int eachduration;
	
	int x=0;
	int y=0;
	
	ArrayList<PointF> _points;
	public WellavoCatmullRoomAnimation(ArrayList<PointF> points) {

		_points=points;
		// The list must not be empty, because the last index is read at once.
		lastP=_points.get(_points.size()-1);
		CatMullRoomAction cr = new CatMullRoomAction();
		for (PointF p : points) {
			Vector3 v3 = new Vector3(p.x,p.y,0);
			cr.add(v3);
		}
		
		// Integer division: 3 points give 16, and 60 points give 0, which is raised to 1 below.
		int ps= 50/_points.size();
		if(ps==0)
		{
			ps=1;
		}
		
		
		AllPoints = cr.getPath(ps);
		point_number = AllPoints.size();
		
		// With a single point, the end deltas keep their default of 0.
		if(points.size()>1){
			mToXDelta=points.get(points.size()-1).x;
			mToYDelta=points.get(points.size()-1).y;
		}
	}

	@Override
	public ArrayList<Animation> getAnimation() {
		CatmullRoom catmullRoom = new CatmullRoom(_points);
		catmullRoom.setDuration(_duration);
		
		// Added to the shared list, so each call appends one more CatmullRoom; getAnim returns one
		// without touching the list.
		_animations.add(catmullRoom);
		return _animations;
	}
	
    public CatmullRoom getAnim(){
    	CatmullRoom catmullRoom = new CatmullRoom(_points);
		catmullRoom.setDuration(_duration);

		return catmullRoom;
	}
    
    public float getToXDelta()
    {
    	return mToXDelta;
    }
    
    public float getToYDelta()
    {
    	return mToYDelta;
    }

}
