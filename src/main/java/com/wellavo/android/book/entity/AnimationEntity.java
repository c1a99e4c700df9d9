package com.wellavo.android.book.entity;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * One animation of a component. Numbers are kept as the book writes them (strings) and are parsed
 * where they are played.
 */
public class AnimationEntity {
	public String AnimationType;
	public String AnimationEnterOrQuit = "";
	public String ClassName;
	public String CustomProperties;
	public String Delay = "0";
	public String Duration = "0";
	public String EaseType;
	public String IsKeep = "false";
	public String Repeat = "1";
	public ArrayList<PointF> Points = new ArrayList<PointF>();
	public ArrayList<SeniorAnimationEntity> keyFrames = new ArrayList<SeniorAnimationEntity>();
}
