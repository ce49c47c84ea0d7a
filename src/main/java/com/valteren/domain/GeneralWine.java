/*
 * Holds the general details of a tasting as strings, plus a separate Date, and starts with today's
 * date as a yyyy-MM-dd string. Every string field starts empty, so a getter returns null only
 * after its setter was given null; tasteDate stays null until it is set.
 */
package com.valteren.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GeneralWine implements Serializable {

	/**
	 * tastDate and tasteDate are independent: setting one never updates the other.
	 */
	private String tastDate = "";
	private Date tasteDate = null;
	private String location = "";
	private String name = "";
	private String producer = "";
	private String region = "";
	private String variety = "";
	private String alcohol = "";
	private String harvest = "";
	/**
	 * Price and alcohol are kept as free text, with no number parsing.
	 */
	private String price = "";
	
	public GeneralWine() {
		
		// Today as yyyy-MM-dd: Calendar.MONTH counts from 0, hence the + 1, and month and day are
		// zero-padded, so the fifth of January yields "<year>-01-05".
		Calendar actual = Calendar.getInstance();
		tastDate = new StringBuilder()
				.append(actual.get(Calendar.YEAR)).append("-")
				.append(actual.get(Calendar.MONTH) < 9 ? "0" : "").append(actual.get(Calendar.MONTH) + 1).append("-")
				.append(actual.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "").append(actual.get(Calendar.DAY_OF_MONTH)).toString();
	}
	
	/**
	 * Builds a new list on every call; no field is checked, so the list comes back empty.
	 */
	public List<String> validate() {
		List<String> errors = new ArrayList<String>();
			
		return errors;
	}
	
	public String getTastDate() {
		return tastDate;
	}

	public void setTastDate(String tastDate) {
		this.tastDate = tastDate;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProducer() {
		return producer;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getVariety() {
		return variety;
	}

	public void setVariety(String variety) {
		this.variety = variety;
	}

	public String getAlcohol() {
		return alcohol;
	}

	public void setAlcohol(String alcohol) {
		this.alcohol = alcohol;
	}

	public String getHarvest() {
		return harvest;
	}

	public void setHarvest(String harvest) {
		this.harvest = harvest;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public Date getTasteDate() {
		return tasteDate;
	}

	public void setTasteDate(Date tasteDate) {
		this.tasteDate = tasteDate;
	}

}
