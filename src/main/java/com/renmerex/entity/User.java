/*
 * A plain data holder for one user profile, with each field a String reached through a getter and
 * setter and no validation. Apart from id, each profile field has a virtual_ twin, so one object
 * carries two parallel sets of profile values side by side.
 */
package com.renmerex.entity;

public class User {
	/**
	 * The identifier is kept as a String, not a number, so callers compare and pass it as text.
	 */
	private String id;
	/**
	 * Paired with virtual_topPath, which holds the same kind of value for the virtual set.
	 */
	private String topPath;
	private String name;
	/**
	 * First of the virtual_ twins; each is stored independently, and setting a real field never
	 * changes its twin.
	 */
	private String virtual_name;
	private String sex;
	private String address;
	private String intro;
	/**
	 * Birth is free text; no date format is parsed or enforced here, so any string, including
	 * null, is accepted.
	 */
	private String birth;
	private String wb;
	private String qq;
	private String wx;
	private String trade;

	/**
	 * Virtual counterparts of sex through trade follow the same order as the real fields declared
	 * above.
	 */
	private String virtual_sex;
	private String virtual_address;
	private String virtual_intro;
	private String virtual_birth;
	private String virtual_wb;
	private String virtual_qq;
	private String virtual_wx;
	private String virtual_trade;
	private String virtual_topPath;

	/**
	 * Like every field here, this is null until its setter is called, because no constructor
	 * assigns defaults.
	 */
	public String getTopPath() {
		return topPath;
	}

	public void setTopPath(String topPath) {
		this.topPath = topPath;
	}

	public String getVirtual_topPath() {
		return virtual_topPath;
	}

	public void setVirtual_topPath(String virtual_topPath) {
		this.virtual_topPath = virtual_topPath;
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

	public String getVirtual_name() {
		return virtual_name;
	}

	public void setVirtual_name(String virtual_name) {
		this.virtual_name = virtual_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getWb() {
		return wb;
	}

	public void setWb(String wb) {
		this.wb = wb;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWx() {
		return wx;
	}

	public void setWx(String wx) {
		this.wx = wx;
	}

	public String getTrade() {
		return trade;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}

	public String getVirtual_sex() {
		return virtual_sex;
	}

	public void setVirtual_sex(String virtual_sex) {
		this.virtual_sex = virtual_sex;
	}

	public String getVirtual_address() {
		return virtual_address;
	}

	public void setVirtual_address(String virtual_address) {
		this.virtual_address = virtual_address;
	}

	public String getVirtual_intro() {
		return virtual_intro;
	}

	public void setVirtual_intro(String virtual_intro) {
		this.virtual_intro = virtual_intro;
	}

	public String getVirtual_birth() {
		return virtual_birth;
	}

	public void setVirtual_birth(String virtual_birth) {
		this.virtual_birth = virtual_birth;
	}

	public String getVirtual_wb() {
		return virtual_wb;
	}

	public void setVirtual_wb(String virtual_wb) {
		this.virtual_wb = virtual_wb;
	}

	public String getVirtual_qq() {
		return virtual_qq;
	}

	public void setVirtual_qq(String virtual_qq) {
		this.virtual_qq = virtual_qq;
	}

	public String getVirtual_wx() {
		return virtual_wx;
	}

	public void setVirtual_wx(String virtual_wx) {
		this.virtual_wx = virtual_wx;
	}

	public String getVirtual_trade() {
		return virtual_trade;
	}

	public void setVirtual_trade(String virtual_trade) {
		this.virtual_trade = virtual_trade;
	}

	/**
	 * Builds a one-line dump for logging by concatenating every field in declaration order; null
	 * fields print as the text "null". virtual_topPath is not included in the output, while
	 * topPath is.
	 */
	@Override
	public String toString() {
		return "User [id=" + id + ", topPath=" + topPath + ", name=" + name
				+ ", virtual_name=" + virtual_name + ", sex=" + sex
				+ ", address=" + address + ", intro=" + intro + ", birth="
				+ birth + ", wb=" + wb + ", qq=" + qq + ", wx=" + wx
				+ ", trade=" + trade + ", virtual_sex=" + virtual_sex
				+ ", virtual_address=" + virtual_address + ", virtual_intro="
				+ virtual_intro + ", virtual_birth=" + virtual_birth
				+ ", virtual_wb=" + virtual_wb + ", virtual_qq=" + virtual_qq
				+ ", virtual_wx=" + virtual_wx + ", virtual_trade="
				+ virtual_trade + "]";
	}

}
