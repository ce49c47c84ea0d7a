package com.valteren.domain;

import java.io.Serializable;

/**
 * Aroma part of a Wine. The aroma is free text and starts empty; intensity is a choice key that
 * starts as "dont_know".
 */
public class AromaWine implements Serializable {

	private String aroma = "";
	private String intensity = "dont_know";

	public String getAroma() {
		return aroma;
	}

	public void setAroma(String aroma) {
		this.aroma = aroma;
	}

	public String getIntensity() {
		return intensity;
	}

	public void setIntensity(String intensity) {
		this.intensity = intensity;
	}

}
