/*
 * Holds one decoded page: its size, orientation type, link and snapshot ids, navigation flags, sub
 * page ids, background container, containers and a play sequence of groups. The list fields have
 * no setters, so a decoder fills the lists returned by the getters in place, while BookController
 * reads them to choose, flip and show pages.
 */
package com.wellavo.android.book.entity;

import java.util.ArrayList;

/**
 * A decoded page file. Width and height are floats so that the screen ratios worked out from them
 * keep their fractions.
 */
public class PageEntity {

	/**
	 * The components of one group of a sequence, played together.
	 */
	public static class GroupEntity {
		public ArrayList<String> ContainerID = new ArrayList<String>();
	}

	/**
	 * Groups played one after another.
	 */
	public static class SequenceEntity {
		public ArrayList<GroupEntity> Group = new ArrayList<GroupEntity>();
	}

	private String ID;
	private float width;
	private float height;
	private String type;
	/**
	 * Keep non-null, since BookController calls equals("") on it directly; empty means the page
	 * has no link page.
	 */
	private String linkPageID = "";
	private String snapShotID = "";
	/**
	 * When false, BookController.pageViewPrepare loads this page's snapshot scaled to the screen
	 * and shows it during the flip.
	 */
	private boolean cashSnapshot;
	/**
	 * When false, BookController.flipPage returns at once and setDefaultView sets all four
	 * navigation buttons GONE.
	 */
	private boolean enableNavigation = true;
	public boolean enablePageTurnByHand = true;
	public boolean IsGroupPlay;
	/**
	 * Becomes BookController's subPageList, whose sub pages are flipped through in list order
	 * below this page.
	 */
	private ArrayList<String> navePageIds = new ArrayList<String>();
	private ContainerEntity background;
	private ArrayList<ContainerEntity> containers = new ArrayList<ContainerEntity>();
	private SequenceEntity sequence;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLinkPageID() {
		return linkPageID;
	}

	public void setLinkPageID(String linkPageID) {
		this.linkPageID = linkPageID;
	}

	public String getSnapShotID() {
		return snapShotID;
	}

	public void setSnapShotID(String snapShotID) {
		this.snapShotID = snapShotID;
	}

	public boolean isCashSnapshot() {
		return cashSnapshot;
	}

	public void setCashSnapshot(boolean cashSnapshot) {
		this.cashSnapshot = cashSnapshot;
	}

	public boolean isEnableNavigation() {
		return enableNavigation;
	}

	public void setEnableNavigation(boolean enableNavigation) {
		this.enableNavigation = enableNavigation;
	}

	/**
	 * Returns the live list, so entries added to it stay on the page.
	 */
	public ArrayList<String> getNavePageIds() {
		return navePageIds;
	}

	public ContainerEntity getBackground() {
		return background;
	}

	public void setBackground(ContainerEntity background) {
		this.background = background;
	}

	public ArrayList<ContainerEntity> getContainers() {
		return containers;
	}

	public SequenceEntity getSequence() {
		return sequence;
	}

	public void setSequence(SequenceEntity sequence) {
		this.sequence = sequence;
	}
}
