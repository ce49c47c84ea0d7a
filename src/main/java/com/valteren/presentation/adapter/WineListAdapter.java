package com.valteren.presentation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valteren.domain.Wine;
import com.valteren.presentation.activity.R;
import com.valteren.presentation.utils.FileConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * WineAdapter responsible for mapping wine object to view on list.
 * In every row contains wine name and photo.
 * 
 */
public class WineListAdapter extends BaseAdapter {

	private Context context;
	private List<Wine> elements;
	private List<Wine> searchElements;
	private boolean search;
	
	/**
	 * Starts the search process.
	 */
	public void startSearch() {
		this.search = true;
	}
	
	/**
	 * Ends the search process
	 */
	public void endSearch() {
		this.search = false;
	}

	/**
	 * Constructor.
	 * @param c
	 * @param elements
	 */
	public WineListAdapter(Context c, List<Wine> elements) {
		context = c;
		this.elements = elements;
		this.searchElements = elements;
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
		// Filters the full list each time by case-insensitive substring. Cached rows are not
		// cleared here, so startSearch must follow for the new matches to show.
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
		Wine element;
		LinearLayout rowLayout;
		if (search) element = searchElements.get(position);
		else element = elements.get(position);
		
		// A row view that the grid hands back is reused, and filled again for this position.
		String wineName = element.getGeneral().getName();
		if (convertView == null) {
			rowLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.wine_list_row, parent, false);
		} else {
			rowLayout = (LinearLayout) convertView;
		}
		TextView tv = (TextView) rowLayout.findViewById(R.id.text1);
		tv.setText(wineName);
		ImageView imageView = (ImageView) rowLayout.findViewById(R.id.image1);
		// For example, phone id 7 gives "/sdcard/ValteRen/7.jpg".
		String imagePath = FileConstants.IMAGE_FILE_PATH + element.getPhoneId() + FileConstants.IMAGE_EXTENSION;
		File image = new File(imagePath);
		// Without a saved photo, the image view shows the layout's default image.
		if (image.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
		    // Keeps about one pixel in 15 per side, so 3000 px wide gives about 200. The
		    // decoder may round the factor down to a power of two.
		    options.inSampleSize = 15;
		    Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath, options);
			imageView.setImageBitmap(imageBitmap);
		} else {
			imageView.setImageResource(R.drawable.default_image);
		}
		return rowLayout;
	}
}
