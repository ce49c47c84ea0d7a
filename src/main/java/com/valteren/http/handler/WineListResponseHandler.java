/*
 * Reads the short personal wine list, which gives an id, a name and a rating per wine. Each
 * becomes a Wine with only the general name and the taste rating set, and the list goes to an
 * Android Handler under "wines". The success Message carries no "message" code, so receivers
 * detect success by the presence of the list. A non-200 status, a missing body, a code other than
 * OK or a JSON error sends RESULT_FAIL as an int under "message". Every path that completes
 * returns null.
 */
package com.valteren.http.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valteren.domain.GeneralWine;
import com.valteren.domain.TasteWine;
import com.valteren.domain.User;
import com.valteren.domain.Wine;
import com.valteren.http.constants.HttpConstants;
import com.valteren.http.util.StringUtils;
import com.valteren.presentation.constants.ActivityConstants;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WineListResponseHandler implements ResponseHandler<User>{

	
	/**
	 * Rebuilt on each OK reply; between replies it keeps the last list that was built.
	 */
	private ArrayList<Wine> wines = null;
	private Handler handler = null;
	
	
	public WineListResponseHandler(Handler handler) {
		this.handler = handler;
	}
	
	
	@Override
	public User handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		
		
		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		
		if (statusCode != HttpStatus.SC_OK) {
			
			Message msg = new Message();
			Bundle data = new Bundle();
			// wine list error code
			data.putInt(HttpConstants.HTTP_RESPONSE_LABEL_MESSAGE, ActivityConstants.RESULT_FAIL);
			msg.setData(data);
			handler.sendMessage(msg);
			
			return null;
		}
		
		else {	
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				
				String result = StringUtils.inputStreamToStringConverter(entity.getContent());
				JSONObject json;
				
				try {
					json = new JSONObject(result);
					
					if (HttpConstants.HTTP_RESPONSE_VALUE_MESSAGE_OK.equals(json.get(HttpConstants.HTTP_RESPONSE_LABEL_MESSAGE))) {
						
						wines = new ArrayList<Wine>();
						JSONArray winesJson = json.getJSONArray(HttpConstants.HTTP_RESPONSE_LABEL_WINELIST);
						
						for(int i = 0; i < winesJson.length(); i++){
							
							JSONObject wineJson = winesJson.getJSONObject(i);
							
							Wine wine = new Wine();
							// The server id comes from the "id" key here, not from "server_id" as
							// in the custom list, so "id":"12" gives server id 12.
							wine.setServerId(Integer.parseInt(wineJson.getString(HttpConstants.HTTP_RESPONSE_LABEL_WINEID)));
							
							
							GeneralWine general = new GeneralWine();
							general.setName(wineJson.getString(HttpConstants.HTTP_RESPONSE_LABEL_NAME));
							
							wine.setGeneral(general);
							
							TasteWine taste = new TasteWine();

							// The rating string is parsed to a float, so "4" gives 4.0f. If any
							// wine lacks a key, the whole list is dropped in favour of
							// RESULT_FAIL.
							taste.setRating(Float.parseFloat(wineJson.getString(HttpConstants.HTTP_RESPONSE_LABEL_RATING)));
							
							wine.setTaste(taste);
							wines.add(wine);
							
						}

						Message msg = new Message();
						Bundle data = new Bundle();
						// No "message" code is put on success, unlike in the failure replies.
						data.putSerializable("wines", wines);
						msg.setData(data);
						handler.sendMessage(msg);
						
						return null;
					}
					
					
				} catch (JSONException  e) {
					// A reply that lacks a field is answered below
				}
			}
		}
		
		// Reached when the body is missing, the message is not OK, or JSON parsing failed.
		Message msg = new Message();
		Bundle data = new Bundle();
		// wine list error code, for any reply without the list
		data.putInt(HttpConstants.HTTP_RESPONSE_LABEL_MESSAGE, ActivityConstants.RESULT_FAIL);
		msg.setData(data);
		handler.sendMessage(msg);
		
		return null;
		
	}

}
