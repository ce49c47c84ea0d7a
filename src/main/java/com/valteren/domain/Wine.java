/*
 * Groups one tasting into four parts (general, view, aroma and taste), together with two int ids
 * and a photo flag. The parts are held by reference, so changes made through a getter's result
 * show up in this wine.
 */
package com.valteren.domain;

import java.io.Serializable;

public class Wine implements Serializable{
	
	/**
	 * Both ids are ints that stay 0 until their setters are called.
	 */
	protected int phoneId;
	protected int serverId;
	protected boolean photo = false;
	
	GeneralWine general;
	ViewWine view;
	AromaWine aroma;
	TasteWine taste;
	
	public Wine(GeneralWine general, ViewWine view, AromaWine aroma, TasteWine taste) {
		this.general = general;
		this.view = view;
		this.aroma = aroma;
		this.taste = taste;
	}

	public boolean isPhoto() {
		return photo;
	}

	public void setPhoto(boolean photo) {
		this.photo = photo;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	/**
	 * Builds each part fresh, so a new wine gets today's date string and the dont_know defaults.
	 */
	public Wine() {
		this(new GeneralWine(),new ViewWine(), new AromaWine(), new TasteWine());
	}
	
	public int getPhoneId() {
		return phoneId;
	}

	public void setPhoneId(int id) {
		this.phoneId = id;
	}

	public GeneralWine getGeneral() {
		return general;
	}

	public void setGeneral(GeneralWine general) {
		this.general = general;
	}

	public ViewWine getView() {
		return view;
	}

	public void setView(ViewWine view) {
		this.view = view;
	}

	public AromaWine getAroma() {
		return aroma;
	}

	public void setAroma(AromaWine aroma) {
		this.aroma = aroma;
	}

	public TasteWine getTaste() {
		return taste;
	}

	public void setTaste(TasteWine taste) {
		this.taste = taste;
	}

}
