/*
 * Plain id and name pair for one intended post type. The DB list is built from these, and
 * IntentPostSelectList returns the chosen one's fields.
 */
package com.obmevex.vo;

/**
 * 意向岗位
 */
public class IntentPostVO {
	private String id;
	private String name;

	public IntentPostVO() {
	}

	public IntentPostVO(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
