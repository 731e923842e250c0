/*
 * Mutable bean for one post shown on the map and in the list. It holds post and enterprise ids and
 * names, two salary strings, a logo URL, an address, start and end times, and coordinates. All
 * text values are kept as String with no parsing here. The coordinates are public fields with no
 * accessors, so callers read and write them directly. The last flag separates the list's trailing
 * row from real posts.
 */
package com.obmevex.vo;

/**
 * 地图和列表中的岗位信息
 */
public class MapPopupItemVO {
	private String postId;
	private String postName;
	private String enterpriseId;
	private String enterPriseName;
	private String avgSalary;
	private String baoSalary;
	private String logoUrl;
	private String address;
	private String startTime;
	private String endTime;
	/** 纬度、经度 */
	public double lat;
	/**
	 * Named as it stands. Like lat, it defaults to 0.0 until a caller assigns it.
	 */
	public double Lot;
	/** 列表末尾的“加载更多”行 */
	private boolean last;

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getEnterPriseName() {
		return enterPriseName;
	}

	public void setEnterPriseName(String enterPriseName) {
		this.enterPriseName = enterPriseName;
	}

	public String getAvgSalary() {
		return avgSalary;
	}

	public void setAvgSalary(String avgSalary) {
		this.avgSalary = avgSalary;
	}

	public String getBaoSalary() {
		return baoSalary;
	}

	public void setBaoSalary(String baoSalary) {
		this.baoSalary = baoSalary;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * A boolean defaults to false, so every item is an ordinary post unless setLast(true) is
	 * called.
	 */
	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}
}
