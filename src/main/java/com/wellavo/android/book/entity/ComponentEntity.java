package com.wellavo.android.book.entity;

import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A component of a page as the book describes it, plus the play state its view keeps on it.
 * x, y, width and height are in page units; oldWidth/oldHeight is the size before rotation.
 */
public class ComponentEntity {
	public String componentId;
	public String className;
	public String localSourceId;
	public int x;
	public int y;
	public float width;
	public float height;
	public float oldWidth;
	public float oldHeight;
	public float rotation;
	public float alpha = 1;

	public boolean autoLoop;
	public boolean isHideAtBegining;
	public boolean isPlayAnimationAtBegining;
	public boolean isPlayVideoOrAudioAtBegining;
	public boolean isPushBack;
	public boolean isStroyTelling;
	public int animationRepeat = 1;

	public ArrayList<AnimationEntity> anims = new ArrayList<AnimationEntity>();
	public ArrayList<BehaviorEntity> behaviors = new ArrayList<BehaviorEntity>();
	/**
	 * Any other attribute of the component's element, by name, for the kinds that need more.
	 */
	public HashMap<String, String> properties = new HashMap<String, String>();

	// play state
	public int currentRepeat;
	public int currentPlayTime;
	public int currentPlayingIndex;
	public Animation currentPlayingAnim;
	public boolean isPause;

	public String getComponentId() {
		return componentId;
	}

	public String getClassName() {
		return className;
	}

	public ArrayList<AnimationEntity> getAnims() {
		return anims;
	}

	public float getRotation() {
		return rotation;
	}

	public boolean isAutoLoop() {
		return autoLoop;
	}

	public boolean isVideo() {
		return this instanceof VideoComponentEntity;
	}

	public void setLocalSourceId(String localSourceId) {
		this.localSourceId = localSourceId;
	}
}
