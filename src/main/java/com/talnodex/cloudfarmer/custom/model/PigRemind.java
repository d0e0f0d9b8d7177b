/*
 * Reminder entry holding the text, the day value, an id, a type tag and a separate tag, all filled
 * through setters.
 */
package com.talnodex.cloudfarmer.custom.model;

/**
 * No constructor is declared, so fields start as null or 0 until they are set.
 */
public class PigRemind {
	
	private String remindText; // 提醒文案
	private int    remindDay;  // 时间
	private long   id;         // id号
	private String calendarTag; // 类型
	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getRemindText() {
		return remindText;
	}

	public void setRemindText(String remindText) {
		this.remindText = remindText;
	}

	public int getRemindDay() {
		return remindDay;
	}

	public void setRemindDay(int remindDay) {
		this.remindDay = remindDay;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCalendarTag() {
		return calendarTag;
	}

	public void setCalendarTag(String calendarTag) {
		this.calendarTag = calendarTag;
	}
	
	
}
