/*
 * Converts the full personal wine list into Wine objects and sends them to an Android Handler.
 * Each wine's general, view, aroma and taste parts are filled from one JSON object. Success sends
 * RESULT_OK as an int under "message" plus the ArrayList under "wines". A non-200 status, a
 * missing body, a code other than OK or a JSON error such as a missing field sends RESULT_FAIL
 * with no list. Every path that completes returns null, so the Message is the only way results
 * reach the caller.
 */
package com.valteren.http.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valteren.domain.AromaWine;
import com.valteren.domain.GeneralWine;
import com.valteren.domain.TasteWine;
import com.valteren.domain.User;
import com.valteren.domain.ViewWine;
import com.valteren.domain.Wine;
import com.valteren.http.constants.HttpConstants;
import com.valteren.http.util.StringUtils;
import com.valteren.presentation.constants.ActivityConstants;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WineCustomListResponseHandler implements ResponseHandler<User>{

	
	/**
	 * Rebuilt on each OK reply; between replies it holds the last list that was built.
	 */
	private ArrayList<Wine> wines = null;
	private Handler handler = null;
	
	
	public WineCustomListResponseHandler(Handler handler) {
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
							// The id arrives as a string under "server_id", so "12" gives server
							// id 12.
							wine.setServerId(Integer.parseInt(wineJson.getString("server_id")));
							
							
							GeneralWine general = new GeneralWine();
							// The taste date is stored twice: once as the raw string and once as a
							// Date parsed from it just below.
							general.setTastDate(wineJson.getString("tast_date"));	
							String strDate = wineJson.getString("tast_date");
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
							Date parsedDate;
							try {
								// SimpleDateFormat is lenient by default, so out-of-range fields
								// such as month 13 roll over instead of failing.
								parsedDate = simpleDateFormat.parse(strDate);
							} catch (ParseException e) {
								// A string that does not match yyyy-MM-dd is replaced by the
								// current time, while the raw string set above is kept.
								parsedDate = Calendar.getInstance().getTime();
							}
							
							general.setTasteDate(parsedDate);
							general.setLocation(wineJson.getString("location"));
							general.setName(wineJson.getString("name"));
							general.setProducer(wineJson.getString("producer"));
							general.setRegion(wineJson.getString("region"));
							general.setVariety(wineJson.getString("grape_variety"));
							general.setAlcohol(wineJson.getString("alcohol"));
							general.setHarvest(wineJson.getString("harvest"));
							general.setPrice(wineJson.getString("price"));
							
							wine.setGeneral(general);
							
							ViewWine view = new ViewWine();
							// getString throws JSONException for any absent key. One missing field
							// on any wine therefore drops the whole list and sends RESULT_FAIL.
							view.setDepth(wineJson.getString("depth"));
							view.setHue(wineJson.getString("hue"));
							view.setClarity(wineJson.getString("clarity"));
							
							wine.setView(view);
							
							AromaWine aroma = new AromaWine();
							aroma.setIntensity(wineJson.getString("intensity"));
							aroma.setAroma(wineJson.getString("aromas"));
							
							wine.setAroma(aroma);
							
							TasteWine taste = new TasteWine();
							taste.setDryfresh(wineJson.getString("dryfresh"));
							taste.setBody(wineJson.getString("body"));
							taste.setAcidity(wineJson.getString("acidity"));
							taste.setTanninsLevel(wineJson.getString("tanninsLevel"));
							taste.setTanninsType(wineJson.getString("tanninsType"));
							taste.setFlavors(wineJson.getString("flavors"));
							taste.setFlavorIntensity(wineJson.getString("flavorIntensity"));
							taste.setmFinal(wineJson.getString("final"));
							taste.setOtherData(wineJson.getString("otherData"));
							// The rating arrives as a string and is parsed, so "3.5" gives 3.5f.
							taste.setRating(Float.parseFloat(wineJson.getString("rating")));
							
							wine.setTaste(taste);
							wines.add(wine);
							
						}

						Message msg = new Message();
						Bundle data = new Bundle();
						// wine list received
						data.putInt(HttpConstants.HTTP_RESPONSE_LABEL_MESSAGE, ActivityConstants.RESULT_OK);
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
