/*
 * Holds one published project as plain mutable fields for display and Java serialization. Two ids
 * live here, the owner's in id and the project's in pId, so code that looks up the project itself
 * must use getpId.
 */
package com.renmerex.entity;

import java.io.Serializable;

/**
 * One published project as the services parse it. The praise count and whether this user praised
 * it are two fields: setSupport(int) sets the count, setSupport(boolean) the user's praise.
 */
public class Project implements Serializable {
	/**
	 * Fixed stream version for Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	/** The owner's user id; the project's own id is pId. */
	private String id;
	private String pId;
	private String name;
	private String title;
	private String content;
	/**
	 * Starts at 0. Nothing keeps it in step with isSupport, so a caller that toggles praise has to
	 * change both.
	 */
	private int support;
	private boolean isSupport;
	private boolean collect;
	private int numberNOC;
	private String address;
	private String path;
	private String dataPublish;
	private String trade;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public boolean isSupport() {
		return isSupport;
	}

	/**
	 * Java picks the overload by argument type: setSupport(true) writes isSupport and
	 * setSupport(3) writes support. A Boolean or Integer argument unboxes to the matching
	 * overload.
	 */
	public void setSupport(boolean isSupport) {
		this.isSupport = isSupport;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public int getNumberNOC() {
		return numberNOC;
	}

	public void setNumberNOC(int numberNOC) {
		this.numberNOC = numberNOC;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDataPublish() {
		return dataPublish;
	}

	public void setDataPublish(String dataPublish) {
		this.dataPublish = dataPublish;
	}

	public String getTrade() {
		return trade;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}
}
