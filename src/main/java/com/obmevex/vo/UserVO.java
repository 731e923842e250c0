/*
 * Holds one user's profile as plain, serializable string fields with getters and setters. Two
 * fields, gangwei and xueli, each have two accessor pairs spelled with different capitals that
 * read and write the same field. No setter validates or converts its value, and nothing keeps
 * related fields such as brith and age in step.
 */
package com.obmevex.vo;

import java.io.Serializable;

public class UserVO implements Serializable {
	/**
	 * A fixed value, so previously serialized instances still deserialize after compatible field
	 * changes; changing it makes them unreadable.
	 */
	private static final long serialVersionUID = -4478948702279595673L;

	private String id;

	private String mId;

	private String name;

	/** 生日 */
	private String brith;

	/**
	 * Stored as text next to brith; nothing here derives one from the other.
	 */
	private String age;

	private String gangwei;

	private String xiaoXi;

	private String xueli;

	private String userFaceUrl;

	private String userVoiceUrl;
	
	private String phone;

	private String sex;

	/**
	 * Height and weight are free text with no unit or numeric check, so callers must parse them
	 * themselves.
	 */
	private String height;

	private String weight;

	private String personalProfile;

	private String state;

	private String ownedEnterprises;

	/** 应聘岗位名称 */
	private String wantPostName;

	/** 应聘岗位ID */
	private String wantPostId;

	private String qiuzhu;
	
	/** 关注信息 */
	private String shouCang;
	
	
	/**
	 * getGangWei and getGangwei return the same field, so either name can be used.
	 */
	public String getGangWei() {
		return gangwei;
	}

	/**
	 * setGangWei and setGangwei overwrite each other, because both assign the same field.
	 */
	public void setGangWei(String gangwei) {
		this.gangwei = gangwei;
	}

	/**
	 * Reads the same field as getXueli.
	 */
	public String getXueLi() {
		return xueli;
	}

	/**
	 * Writes the same field as setXueli, so whichever of the two runs last decides the value.
	 */
	public void setXueLi(String xlString) {
		this.xueli = xlString;
	}
	public String getShouCang() {
		return shouCang;
	}

	public void setShouCang(String shouCang) {
		this.shouCang = shouCang;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrith() {
		return brith;
	}

	public void setBrith(String brith) {
		this.brith = brith;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGangwei() {
		return gangwei;
	}

	public void setGangwei(String gangwei) {
		this.gangwei = gangwei;
	}

	public String getXiaoXi() {
		return xiaoXi;
	}

	public void setXiaoXi(String xiaoXi) {
		this.xiaoXi = xiaoXi;
	}

	public String getXueli() {
		return xueli;
	}

	public void setXueli(String xueli) {
		this.xueli = xueli;
	}

	public String getUserFaceUrl() {
		return userFaceUrl;
	}

	public void setUserFaceUrl(String userFaceUrl) {
		this.userFaceUrl = userFaceUrl;
	}

	public String getUserVoiceUrl() {
		return userVoiceUrl;
	}

	public void setUserVoiceUrl(String userVoiceUrl) {
		this.userVoiceUrl = userVoiceUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getPersonalProfile() {
		return personalProfile;
	}

	public void setPersonalProfile(String personalProfile) {
		this.personalProfile = personalProfile;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getOwnedEnterprises() {
		return ownedEnterprises;
	}

	public void setOwnedEnterprises(String ownedEnterprises) {
		this.ownedEnterprises = ownedEnterprises;
	}

	public String getWantPostName() {
		return wantPostName;
	}

	public void setWantPostName(String wantPostName) {
		this.wantPostName = wantPostName;
	}

	public String getWantPostId() {
		return wantPostId;
	}

	public void setWantPostId(String wantPostId) {
		this.wantPostId = wantPostId;
	}

	/**
	 * Like every field, this stays null until set, because the class defines no constructor that
	 * fills values.
	 */
	public String getQiuzhu() {
		return qiuzhu;
	}

	public void setQiuzhu(String qiuzhu) {
		this.qiuzhu = qiuzhu;
	}

}
