/*
 * Serializable menu item that offers icon text and label through getters only. Nothing in this
 * class assigns either field.
 */
package com.obmevex.vo;

import java.io.Serializable;

/**
 * 菜单项
 */
public class MenuVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 图标位置显示的文字 */
	private String iconText;
	private String text;

	public String getIconText() {
		return iconText;
	}

	public String getText() {
		return text;
	}
}
