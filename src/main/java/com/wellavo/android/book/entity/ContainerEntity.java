package com.wellavo.android.book.entity;

/**
 * A place on the page holding one component; the page background is one too.
 */
public class ContainerEntity {
	private String ID;
	private ComponentEntity component;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public ComponentEntity getComponent() {
		return component;
	}

	public void setComponent(ComponentEntity component) {
		this.component = component;
	}
}
