package com.wellavo.android.animation.catmullroom;

import java.util.ArrayList;
import java.util.List;

/**
 * Catmull-Rom spline through the added points. Each run of four points p0..p3 gives the piece of
 * curve from p1 to p2, so the curve passes through every point but the first and the last, which
 * only steer it.
 */
public class CatMullRoomAction {

	private ArrayList<Vector3> mPoints = new ArrayList<Vector3>();

	public void add(Vector3 point) {
		mPoints.add(point);
	}

	/**
	 * @param pointsPerPiece samples taken on each piece, starting at its first point
	 * @return the samples in order, ending with the last point the curve passes through; with
	 *         fewer than four points, the points themselves
	 */
	public List<Vector3> getPath(int pointsPerPiece) {
		ArrayList<Vector3> path = new ArrayList<Vector3>();
		if (mPoints.size() < 4) {
			path.addAll(mPoints);
			return path;
		}
		for (int i = 0; i + 3 < mPoints.size(); i++) {
			for (int j = 0; j < pointsPerPiece; j++) {
				path.add(getPoint(i, (float) j / pointsPerPiece));
			}
		}
		path.add(getPoint(mPoints.size() - 4, 1));
		return path;
	}

	private Vector3 getPoint(int i, float t) {
		Vector3 p0 = mPoints.get(i);
		Vector3 p1 = mPoints.get(i + 1);
		Vector3 p2 = mPoints.get(i + 2);
		Vector3 p3 = mPoints.get(i + 3);
		return new Vector3(spline(p0.x, p1.x, p2.x, p3.x, t), spline(p0.y, p1.y, p2.y, p3.y, t),
				spline(p0.z, p1.z, p2.z, p3.z, t));
	}

	private static float spline(float p0, float p1, float p2, float p3, float t) {
		float t2 = t * t;
		float t3 = t2 * t;
		return 0.5f * (2 * p1 + (p2 - p0) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t2
				+ (3 * p1 - p0 - 3 * p2 + p3) * t3);
	}
}
