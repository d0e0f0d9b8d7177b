/*
 * Holds one administrative region: its integer code, name and level, plus three string attributes
 * that have setters but no getters. AreaAdapter shows the name and uses the code as the list item
 * id.
 */
package com.talnodex.cloudfarmer.bean;

/**
 * 行政区域（area.db 表 v30_md_regions 的一行）
 */
public class Area {
	private int code;
	private String name;
	private String level;
	private String use_type;
	private String parent_code;
	private String display_order;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setUse_type(String use_type) {
		this.use_type = use_type;
	}

	public void setParent_code(String parent_code) {
		this.parent_code = parent_code;
	}

	public void setDisplay_order(String display_order) {
		this.display_order = display_order;
	}
}
