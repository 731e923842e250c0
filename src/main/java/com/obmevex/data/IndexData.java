/*
 * Bundles the menus, header, share image and time string for an index page into one Serializable
 * holder. Every field is public and also has a plain getter and setter, so callers may use either.
 */
package com.obmevex.data;

import com.obmevex.vo.HeaderVO;
import com.obmevex.vo.MenuVO;

import java.io.Serializable;
import java.util.List;

public class IndexData implements Serializable{
	/**
	 * Fixed serialization id. Writing an instance also needs MenuVO, HeaderVO and the lists
	 * holding them to be serializable, since these non-transient fields are written with it.
	 */
	private static final long serialVersionUID = 1L;
	public List<MenuVO> langMenuList;
	public List<MenuVO> topMenuList;
	public List<MenuVO> bottomMenuList;
	public List<MenuVO> footerMenuList;
	public HeaderVO header;
	public String shareImg;
	/**
	 * Kept as a plain string, and no format is checked here.
	 */
	public String time;

	public List<MenuVO> getLangMenuList() {
		return langMenuList;
	}

	public void setLangMenuList(List<MenuVO> langMenuList) {
		this.langMenuList = langMenuList;
	}
	public List<MenuVO> getTopMenuList() {
		return topMenuList;
	}

	public void setTopMenuList(List<MenuVO> topMenuList) {
		this.topMenuList = topMenuList;
	}

	public List<MenuVO> getBottomMenuList() {
		return bottomMenuList;
	}

	public void setBottomMenuList(List<MenuVO> bottomMenuList) {
		this.bottomMenuList = bottomMenuList;
	}

	public List<MenuVO> getFooterMenuList() {
		return footerMenuList;
	}

	public void setFooterMenuList(List<MenuVO> footerMenuList) {
		this.footerMenuList = footerMenuList;
	}
	public HeaderVO getHeader() {
		return header;
	}

	public void setHeader(HeaderVO header) {
		this.header = header;
	}

	public String getShareImg() {
		return shareImg;
	}

	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
