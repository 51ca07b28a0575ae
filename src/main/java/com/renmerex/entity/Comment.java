/*
 * Holds one project comment as plain mutable fields with no checks: each string stays null, and
 * supFlag stays false, until its setter runs. The class is Serializable, so an instance can be
 * written whole by Java serialization.
 */
package com.renmerex.entity;

import java.io.Serializable;

/**
 * One comment on a project. id is the comment's own id (cpid), identy its author's, and support
 * the praise count as the server sends it, as text.
 */
public class Comment implements Serializable {
	/**
	 * Fixes the stream version, so adding or removing fields does not by itself make earlier
	 * serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String identy;
	private String imagePath;
	private String support;
	private String name;
	private String trad;
	private String comment;
	private String time;
	private String pid;
	private boolean supFlag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdenty() {
		return identy;
	}

	public void setIdenty(String identy) {
		this.identy = identy;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTrad() {
		return trad;
	}

	public void setTrad(String trad) {
		this.trad = trad;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public boolean isSupFlag() {
		return supFlag;
	}

	public void setSupFlag(boolean supFlag) {
		this.supFlag = supFlag;
	}
}
