/*
 * Both fields are plain mutable strings with no defaults, so an option that was never set reads as
 * null.
 */
package com.obmevex.vo;

/**
 * 筛选条件：显示名称和提交的值
 */
public class TermVO {
	private String showName;
	private String showValue;

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getShowValue() {
		return showValue;
	}

	public void setShowValue(String showValue) {
		this.showValue = showValue;
	}
}
