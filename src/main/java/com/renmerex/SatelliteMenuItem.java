/*
 * Pairs the id that a SatelliteMenu hands to its listener with the drawable shown for that item;
 * both are fixed at construction.
 */
package com.renmerex;

/**
 * One item of a SatelliteMenu: the id its listener receives and the drawable it shows.
 */
public class SatelliteMenuItem {
	private final int id;
	private final int imgResourceId;

	public SatelliteMenuItem(int id, int imgResourceId) {
		this.id = id;
		this.imgResourceId = imgResourceId;
	}

	public int getId() {
		return id;
	}

	public int getImgResourceId() {
		return imgResourceId;
	}
}
