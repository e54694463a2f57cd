/*
 * Serializable map marker carrying one vehicle's or one department's data on top of Mark.
 * VehicleOrgHandler fills only the organization id, parent id and vehicleCheZuZhi from a
 * department reply; every other field stays null until set, and toString prints a fixed subset of
 * the fields.
 */
package com.bridavio.mobile.dcm.vehicle.model;

import com.bridavio.mobile.bmap3.model.Mark;

import java.io.Serializable;

/**
 * 车辆标识类
 */
public class VehicleMark extends Mark implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -2706734949337102892L;

	/** 是否相关联 */
	private boolean rel;

	/** 车辆ID号 */
	private String vehicleID;

	/** 车辆的设备Id号 */
	private String vehiclePhone;

	/** 车辆所属部门ID号 */
	private String vehicleOrganizationId;

	/** 车辆所属部门父ID号 */
	private String vehicleParentId;

	/** 与当前点的距离 */
	private Double vehicleDis;

	/** 车辆时间 */
	private String vehicleUpdate;

	// 司机姓名
	private String vehicleDriverName;
	// 车辆车牌号
	private String vehicleChePai;
	// 车辆类型
	private String vehicleCheType;
	// 车辆所属组织
	private String vehicleCheZuZhi;

	// 车辆所属片区
	private String vehicleCheQuYu;

	// 司机工作类型
	private String vehicleCheGongZuo;

	// 车辆负责区域
	private String vehicleCheDutyRegion;

	// 车辆当前速度
	private String vehicleCheSpeed;
	// 车辆当前工作类型
	private String vehicleCheOper;

	/**
	 * Leaves every field null and rel false until set; Mark's own state comes from its no-argument
	 * constructor.
	 */
	public VehicleMark() {
		super();
	}

	public String getVehicleDriverName() {
		return vehicleDriverName;
	}

	public void setVehicleDriverName(String vehicleDriverName) {
		this.vehicleDriverName = vehicleDriverName;
	}

	public String getVehicleChePai() {
		return vehicleChePai;
	}

	public void setVehicleChePai(String vehicleChePai) {
		this.vehicleChePai = vehicleChePai;
	}

	public String getVehicleCheType() {
		return vehicleCheType;
	}

	public void setVehicleCheType(String vehicleCheType) {
		this.vehicleCheType = vehicleCheType;
	}

	public String getVehicleCheZuZhi() {
		return vehicleCheZuZhi;
	}

	/**
	 * VehicleOrgHandler stores the department's name here, so for department entries this holds
	 * that name rather than anything about a vehicle.
	 */
	public void setVehicleCheZuZhi(String vehicleCheZuZhi) {
		this.vehicleCheZuZhi = vehicleCheZuZhi;
	}

	public String getVehicleCheQuYu() {
		return vehicleCheQuYu;
	}

	public void setVehicleCheQuYu(String vehicleCheQuYu) {
		this.vehicleCheQuYu = vehicleCheQuYu;
	}

	public String getVehicleCheGongZuo() {
		return vehicleCheGongZuo;
	}

	public void setVehicleCheGongZuo(String vehicleCheGongZuo) {
		this.vehicleCheGongZuo = vehicleCheGongZuo;
	}

	public String getVehicleCheDutyRegion() {
		return vehicleCheDutyRegion;
	}

	public void setVehicleCheDutyRegion(String vehicleCheDutyRegion) {
		this.vehicleCheDutyRegion = vehicleCheDutyRegion;
	}

	public String getVehicleCheSpeed() {
		return vehicleCheSpeed;
	}

	public void setVehicleCheSpeed(String vehicleCheSpeed) {
		this.vehicleCheSpeed = vehicleCheSpeed;
	}

	public String getVehicleCheOper() {
		return vehicleCheOper;
	}

	public void setVehicleCheOper(String vehicleCheOper) {
		this.vehicleCheOper = vehicleCheOper;
	}

	public boolean isRel() {
		return rel;
	}

	public void setRel(boolean rel) {
		this.rel = rel;
	}

	public String getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(String vehicleID) {
		this.vehicleID = vehicleID;
	}

	public String getVehicleParentId() {
		return vehicleParentId;
	}

	/**
	 * Holds the parentId string exactly as the server sent it; nothing here checks that it refers
	 * to a listed department.
	 */
	public void setVehicleParentId(String vehicleParentId) {
		this.vehicleParentId = vehicleParentId;
	}

	public String getVehicleOrganizationId() {
		return vehicleOrganizationId;
	}

	/**
	 * Read back by VehicleOrgHandler to build the comma-separated id list, so a null value here
	 * would appear there as the text "null".
	 */
	public void setVehicleOrganizationId(String vehicleOrganizationId) {
		this.vehicleOrganizationId = vehicleOrganizationId;
	}

	public String getVehiclePhone() {
		return vehiclePhone;
	}

	public void setVehiclePhone(String vehiclePhone) {
		this.vehiclePhone = vehiclePhone;
	}

	public Double getVehicleDis() {
		return vehicleDis;
	}

	/**
	 * Boxed Double, so it may be null; unboxing a null value throws NullPointerException.
	 */
	public void setVehicleDis(Double vehicleDis) {
		this.vehicleDis = vehicleDis;
	}

	public String getVehicleUpdate() {
		return vehicleUpdate;
	}

	public void setVehicleUpdate(String vehicleUpdate) {
		this.vehicleUpdate = vehicleUpdate;
	}

	/**
	 * Prints only id, driver, plate, type, vehicleCheZuZhi and organization id, with unset fields
	 * shown as "null", e.g. a department entry prints 车辆ID号:null,司机姓名:null and so on before its
	 * name and id.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("车辆ID号:");
		builder.append(vehicleID);
		builder.append(",司机姓名:");
		builder.append(vehicleDriverName);
		builder.append(",车牌号:");
		builder.append(vehicleChePai);
		builder.append(",车辆类型:");
		builder.append(vehicleCheType);
		builder.append(",所属组织:");
		builder.append(vehicleCheZuZhi);
		builder.append(",部门ID号:");
		builder.append(vehicleOrganizationId);
		return builder.toString();
	}
}
