/*
 * Holds the visual assessment of a wine (depth, hue and clarity), each starting as dont_know;
 * validate returns a new list that stays empty because no field is checked.
 */
package com.valteren.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewWine implements Serializable {

	private String depth = "dont_know";
	private String hue = "dont_know";
	private String clarity = "dont_know";
	
	public List<String> validate() {
		List<String> errors = new ArrayList<String>();
			
		return errors;
	}
	public String getDepth() {
		return depth;
	}
	public void setDepth(String depth) {
		this.depth = depth;
	}
	public String getHue() {
		return hue;
	}
	public void setHue(String hue) {
		this.hue = hue;
	}
	public String getClarity() {
		return clarity;
	}
	public void setClarity(String clarity) {
		this.clarity = clarity;
	}
	
}
