package com.wellavo.android.animation.catmullroom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatMullRoomActionTest {

	private static void assertPoint(float x, float y, Vector3 v) {
		assertEquals(x, v.x, 1e-4f);
		assertEquals(y, v.y, 1e-4f);
	}

	@Test
	public void curvePassesThroughItsPointsAndBendsBetweenThem() {
		CatMullRoomAction cr = new CatMullRoomAction();
		float[][] points = { { 0, 0 }, { 10, 0 }, { 20, 10 }, { 20, 30 }, { 40, 30 } };
		for (float[] p : points) {
			cr.add(new Vector3(p[0], p[1], 0));
		}
		List<Vector3> path = cr.getPath(8);
		// two pieces (10,0)->(20,10)->(20,30) of 8 samples each, and the last point
		assertEquals(17, path.size());
		assertPoint(10, 0, path.get(0));
		assertPoint(20, 10, path.get(8));
		assertPoint(20, 30, path.get(16));
		// half way along the first piece the curve is off the straight line (15, 5)
		assertPoint(15.625f, 3.75f, path.get(4));

		// with fewer than four points there is no piece: the points are the path
		CatMullRoomAction few = new CatMullRoomAction();
		few.add(new Vector3(1, 2, 0));
		few.add(new Vector3(3, 4, 0));
		assertEquals(2, few.getPath(8).size());
		assertPoint(3, 4, few.getPath(8).get(1));
	}
}
