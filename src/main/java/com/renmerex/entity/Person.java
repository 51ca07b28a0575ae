/*
 * Carries a user's profile as plain mutable fields for display and Java serialization. The string
 * fields stay null and the three counts stay zero until their setters run. Nothing checks the
 * counts or links them to each other, so each holds whatever the caller last set.
 */
package com.renmerex.entity;

import java.io.Serializable;

/**
 * A user as other users see it: the follow list's rows and another user's page with its follow,
 * collection and publication counts.
 */
public class Person implements Serializable {
	/**
	 * Fixed stream version, which later field edits leave unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String path;
	private String name;
	private String trade;
	private String intro;
	private String sex;
	private String birth;
	/**
	 * These counts are ints, unlike the text praise count that Comment holds.
	 */
	private int attCount;
	private int collCount;
	private int pubCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTrade() {
		return trade;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public int getAttCount() {
		return attCount;
	}

	public void setAttCount(int attCount) {
		this.attCount = attCount;
	}

	public int getCollCount() {
		return collCount;
	}

	public void setCollCount(int collCount) {
		this.collCount = collCount;
	}

	public int getPubCount() {
		return pubCount;
	}

	public void setPubCount(int pubCount) {
		this.pubCount = pubCount;
	}
}
