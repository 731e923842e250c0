/*
 * Serializable holder of a page header's text, with a setter only.
 */
package com.obmevex.vo;

import java.io.Serializable;

/**
 * 页面头部
 */
public class HeaderVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String text;

	public void setText(String text) {
		this.text = text;
	}
}
