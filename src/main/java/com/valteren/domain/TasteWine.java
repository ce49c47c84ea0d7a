/*
 * Holds the tasting notes of a wine: the scale answers start as dont_know, the free text fields
 * start empty, and rating starts at 0.0. The fields have package access, so other classes in
 * com.valteren.domain can read them without the getters.
 */
package com.valteren.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TasteWine implements Serializable {
	
	String dryfresh = "dont_know";
	String body = "dont_know";
	String acidity = "dont_know";
	String tanninsLevel = "dont_know";
	String tanninsType = "dont_know";
	String flavorIntensity = "dont_know";
	String flavors = "";
	String mFinal = "dont_know";
	/**
	 * otherData starts as an empty string rather than null, and the wine table declares its
	 * otherData column not null.
	 */
	String otherData = "";
	/**
	 * Rating is a boxed Float, so setRating accepts null, and unboxing that null later throws a
	 * NullPointerException.
	 */
	Float rating = 0.0f;
	
	public Float getRating() {
		return rating;
	}

	public void setRating(Float rating) {
		this.rating = rating;
	}

	public TasteWine() {
	}
	public String getDryfresh() {
		return dryfresh;
	}

	public void setDryfresh(String dryfresh) {
		this.dryfresh = dryfresh;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAcidity() {
		return acidity;
	}

	public void setAcidity(String acidity) {
		this.acidity = acidity;
	}

	public String getTanninsLevel() {
		return tanninsLevel;
	}

	public void setTanninsLevel(String tanninsLevel) {
		this.tanninsLevel = tanninsLevel;
	}

	public String getTanninsType() {
		return tanninsType;
	}

	public void setTanninsType(String tanninsType) {
		this.tanninsType = tanninsType;
	}

	public String getFlavorIntensity() {
		return flavorIntensity;
	}

	public void setFlavorIntensity(String flavorIntensity) {
		this.flavorIntensity = flavorIntensity;
	}

	public String getFlavors() {
		return flavors;
	}

	public void setFlavors(String flavors) {
		this.flavors = flavors;
	}

	public String getmFinal() {
		return mFinal;
	}

	public void setmFinal(String mFinal) {
		this.mFinal = mFinal;
	}

	public String getOtherData() {
		return otherData;
	}

	public void setOtherData(String otherData) {
		this.otherData = otherData;
	}

	/**
	 * Returns a fresh empty list, because nothing is checked.
	 */
	public List<String> validate() {
		List<String> errors = new ArrayList<String>();
		
		return errors;
	}
}
