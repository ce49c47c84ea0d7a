/*
 * Holds one row's label and checked flag, ordered alphabetically by label.
 */
package com.valteren.presentation.view;

public class CheckBoxifiedText implements Comparable<CheckBoxifiedText>
{
	private String mText = "";
	private boolean mChecked;
	
	public CheckBoxifiedText(String text, boolean checked) {
		mText = text;
		mChecked = checked;
	}
	
	public String getText() {
		return mText;
	}
	public void setText(String mText) {
		this.mText = mText;
	}
	public boolean getChecked() {
		return mChecked;
	}
	public void setChecked(boolean mChecked) {
		this.mChecked = mChecked;
	}

	@Override
	public int compareTo(CheckBoxifiedText other) {
		// String.compareTo makes the order case-sensitive. A null own text throws
		// IllegalArgumentException, and a null other text throws NullPointerException.
		if(this.mText != null)
			return this.mText.compareTo(other.getText());
		else 
			throw new IllegalArgumentException();
	}
	
}
