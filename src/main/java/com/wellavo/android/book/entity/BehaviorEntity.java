package com.wellavo.android.book.entity;

/**
 * What a component does on an event: on EventName (with EventValue) run FunctionName on the
 * component FunctionObjectID with Value. triggerComponentID is the component that raised it.
 */
public class BehaviorEntity {
	public String EventName;
	public String EventValue = "";
	public String FunctionName;
	public String FunctionObjectID;
	public String Value = "";
	public String triggerComponentID;
}
