/*
 * Serializable data holder for one person shown as a map mark, adding person, organization and
 * login fields to what the Mark base type carries. Every member is a plain getter or setter with
 * no validation, so any field may be null.
 */
package com.bridavio.mobile.dcm.human.model;

import com.bridavio.mobile.bmap3.model.Mark;

import java.io.Serializable;

public class HumanMark extends Mark implements Serializable {
	/**
	 * Fixed stream id: keeping it while adding or removing fields lets older serialized marks
	 * still load, with any missing fields left null. If Mark is not itself Serializable, its
	 * no-arg constructor runs on load and its own state is not restored.
	 */
	private static final long serialVersionUID = 2632630033144641005L;
	private String humanType;
	private String humanTelPhone;
	private String humanNumber;
	private String humanRegion;
	private String humanDutyRegion;
	private String humanOper;
	private String humanID;
	private String loginName;
	private String humanName;
	/**
	 * Kept as the raw string it was given; no date parsing or format is applied here.
	 */
	private String humanUpDate;
	/**
	 * Boxed Double, so an unset distance is null, and unboxing it into a double would throw
	 * NullPointerException.
	 */
	private Double humanDis;
	/**
	 * Organization id, name and parent id are plain strings; nothing here links them to other
	 * marks or checks that the parent exists.
	 */
	private String organizationId;
	private String organizationName;
	private String organizationParentId;
	private String gpsNum;

	public String getHumanType() {
		return humanType;
	}

	public void setHumanType(String humanType) {
		this.humanType = humanType;
	}

	public String getHumanTelPhone() {
		return humanTelPhone;
	}

	public void setHumanTelPhone(String humanTelPhone) {
		this.humanTelPhone = humanTelPhone;
	}

	public String getHumanNumber() {
		return humanNumber;
	}

	public void setHumanNumber(String humanNumber) {
		this.humanNumber = humanNumber;
	}

	public String getHumanRegion() {
		return humanRegion;
	}

	public void setHumanRegion(String humanRegion) {
		this.humanRegion = humanRegion;
	}

	public String getHumanDutyRegion() {
		return humanDutyRegion;
	}

	public void setHumanDutyRegion(String humanDutyRegion) {
		this.humanDutyRegion = humanDutyRegion;
	}

	public String getHumanOper() {
		return humanOper;
	}

	public void setHumanOper(String humanOper) {
		this.humanOper = humanOper;
	}

	public String getHumanID() {
		return humanID;
	}

	public void setHumanID(String humanID) {
		this.humanID = humanID;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getHumanName() {
		return humanName;
	}

	public void setHumanName(String humanName) {
		this.humanName = humanName;
	}

	public String getHumanUpDate() {
		return humanUpDate;
	}

	public void setHumanUpDate(String humanUpDate) {
		this.humanUpDate = humanUpDate;
	}

	public Double getHumanDis() {
		return humanDis;
	}

	public void setHumanDis(Double humanDis) {
		this.humanDis = humanDis;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getOrganizationParentId() {
		return organizationParentId;
	}

	public void setOrganizationParentId(String organizationParentId) {
		this.organizationParentId = organizationParentId;
	}

	public String getGpsNum() {
		return gpsNum;
	}

	public void setGpsNum(String gpsNum) {
		this.gpsNum = gpsNum;
	}

}
