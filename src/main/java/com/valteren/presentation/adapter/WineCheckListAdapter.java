package com.valteren.presentation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valteren.domain.Wine;
import com.valteren.presentation.view.CheckBoxifiedText;
import com.valteren.presentation.view.CheckBoxifiedTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter responsible for mapping wine objects to checkable rows on a list.
 * Every row contains the wine name and a check box.
 * 
 */
public class WineCheckListAdapter extends BaseAdapter {

	/**
	 * Holds the names for the list currently shown. Start and end of a search rebuild it, so its
	 * indexes match getCount().
	 */
	private Context context;
	private List<Wine> elements;
	private List<CheckBoxifiedText> mItems;
	private List<Wine> searchElements;
	/**
	 * Check states keyed by row position in the list currently shown; a missing key means
	 * unchecked. A position names a different wine once the list switches, so starting or ending a
	 * search replaces the map.
	 */
	private Map<Integer, Boolean> mChecks;
	private boolean search;

	/**
	 * Constructor.
	 * @param c
	 * @param elements
	 */
	public WineCheckListAdapter(Context c, List<Wine> elements) {
		context = c;
		this.elements = elements;
		// Until execSearch runs, the search list is the same list as the full one.
		this.searchElements = elements;
		search = false;
		this.mItems = new ArrayList<CheckBoxifiedText>();
		this.mChecks = new HashMap<Integer,Boolean>();
		for (Wine element : this.elements) {
			mItems.add(new CheckBoxifiedText(element.getGeneral().getName(), false));
		}
	}
	
	/**
	 * Starts the search process.
	 */
	public void startSearch() {
		search = true;
		// Built from searchElements as it stands now, so execSearch must run before this for
		// recycled rows to show the matching names.
		this.mItems = new ArrayList<CheckBoxifiedText>();
		for (Wine element : this.searchElements) {
			mItems.add(new CheckBoxifiedText(element.getGeneral().getName(), false));
		}
		this.mChecks = new HashMap<Integer,Boolean>();
	}
	
	/**
	 * Ends the search process
	 */
	public void endSearch() {
		search = false;
		this.mItems = new ArrayList<CheckBoxifiedText>();
		this.mChecks = new HashMap<Integer,Boolean>();
		for (Wine element : this.elements) {
			mItems.add(new CheckBoxifiedText(element.getGeneral().getName(), false));
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return search ? searchElements.size() : elements.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return search ? searchElements.get(position) : elements.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return search ? searchElements.get(position).getPhoneId() : elements.get(position).getPhoneId();
	}
	
	/**
	 * Finds the wines whose name contains the given text, ignoring case.
	 * @param name string used to search wines
	 */
	public void execSearch(String name) {
		// Always filters the full list, never the previous result. It leaves the row texts, the
		// checks and the search flag unchanged.
		searchElements = new ArrayList<Wine>();
		for (Wine wine : elements) {
			if (wine.getGeneral().getName().toLowerCase().contains(name.toLowerCase()))
				searchElements.add(wine);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckBoxifiedTextView btv;
		if (convertView == null) {
			if (search) {
				btv = new CheckBoxifiedTextView(context, new CheckBoxifiedText(searchElements.get(position).getGeneral().getName(), false), position, this);
				// A newly created row shows the check stored for its position, unchecked if none.
				btv.setCheckBoxState(Boolean.TRUE.equals(mChecks.get(position)));
			} else {
				btv = new CheckBoxifiedTextView(context, new CheckBoxifiedText(elements.get(position).getGeneral().getName(), false), position, this);
				btv.setCheckBoxState(Boolean.TRUE.equals(mChecks.get(position)));
			}
		} else {
			Boolean storedCheck = mChecks.get(position);
			btv = (CheckBoxifiedTextView) convertView;
			if (storedCheck == null) {
				btv.setCheckBoxState(false);
			} else {
				btv.setCheckBoxState(storedCheck);
			}
			// A recycled view may have shown another row, so its position, check state and text
			// are all reset.
			btv.setPosition(position);
			btv.setText((mItems.get(position)).getText());
		}
		
		return btv;
	}
	
	/**
	 * Set that value is checked or not.
	 * @param position
	 * @param value
	 */
	public void setChecked(int position, boolean value) {
		mChecks.put(position, value);
	}
	
	/**
	 * Returns checks wines.
	 * @return list of checked wines
	 */
	public List<Wine> getCheckedWines() {
		List<Wine> result = new ArrayList<Wine>();
		for (int i =0; i < mItems.size(); i++) {
			if (mChecks.get(i) != null && mChecks.get(i)) {
				if (search)
					result.add(searchElements.get(i));
				else 
					result.add(elements.get(i));
			}
				
		}
		return result;
	}
	
}
