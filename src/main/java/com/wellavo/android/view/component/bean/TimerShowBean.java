/*
 * Mutable timer state: start and pause times, stop, pause and end flags, and a shown value.
 */
package com.wellavo.android.view.component.bean;

public class TimerShowBean {
	public long startTime = -1;
	public long pauseTime = 0;
	public boolean isStop = false;
	public boolean isPause = false;
	public boolean isEnd = false;
	public long showValue = -1;
}
