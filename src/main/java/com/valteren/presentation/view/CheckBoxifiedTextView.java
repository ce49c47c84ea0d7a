/*
 * Builds one horizontal list row: a check box followed by a black label, both set from a
 * CheckBoxifiedText. A click on either the box or the label sends the box's new state and this
 * row's position to the WineCheckListAdapter. setCheckBoxState instead sets the view and the model
 * together without calling the adapter.
 */
package com.valteren.presentation.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valteren.presentation.adapter.WineCheckListAdapter;

public class CheckBoxifiedTextView extends LinearLayout
{
    CheckBoxifiedText mCheckBoxText;
    CheckBox mCheckBox;
    TextView mText;
    WineCheckListAdapter adapter;
    int position;
    
    public CheckBoxifiedTextView(Context context, CheckBoxifiedText aCheckBoxifiedText, final int position, WineCheckListAdapter adapter)
    {
        super(context);
        
		this.adapter = adapter;
		this.position = position;
		
        this.setOrientation(HORIZONTAL);
        
        mCheckBoxText = aCheckBoxifiedText;
        
        mCheckBox = new CheckBox(context);
        mCheckBox.setPadding(0, 0, 20, 0);
        
        mCheckBox.setChecked(aCheckBoxifiedText.getChecked());

        addView(mCheckBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Label next to the check box; clicking it toggles the check box
        mText = new TextView(context);
        mText.setText(aCheckBoxifiedText.getText());
        mText.setTextColor(getResources().getColor(android.R.color.black));
        mText.setOnClickListener(new OnClickListener(){
        	@Override
        	public void onClick(View v){
        		// Only the box toggles itself on a click, so a click on the label toggles it by
        		// hand and then reports the state after the toggle.
        		mCheckBox.setChecked(!mCheckBox.isChecked());

        		CheckBoxifiedTextView.this.adapter.setChecked(CheckBoxifiedTextView.this.position, mCheckBox.isChecked());
        	}
        });
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
        	
        });
        
        // A CheckBox has already toggled when its click listener runs, so isChecked() is the new
        // state. Programmatic setChecked calls do not reach this listener.
        mCheckBox.setOnClickListener(new OnClickListener(){
        	@Override
        	public void onClick(View v){
        		CheckBoxifiedTextView.this.adapter.setChecked(CheckBoxifiedTextView.this.position, mCheckBox.isChecked());
        	}
        });
    }
    
    public boolean getChecked()
    {
    	return mCheckBox.isChecked();
    }
    
    /**
     * Keeps the box and the model item in step without notifying the adapter.
     */
    public void setCheckBoxState(boolean state){
    	mCheckBox.setChecked(state);
    	mCheckBoxText.setChecked(state);
    }
    
    public void setText(String words)
    {
    	mText.setText(words);
    }

	public int getPosition() {
		return position;
	}

	/**
	 * The click listeners read this field when a click happens, so a new value sends later reports
	 * to the new index.
	 */
	public void setPosition(int position) {
		this.position = position;
	}
}
