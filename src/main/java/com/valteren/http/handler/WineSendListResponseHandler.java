/*
 * Reads the server's reply to an upload of the user's wines and reports it to an Android Handler.
 * On status 200 with message OK, it sends RESULT_OK plus the integer ids from "wineIds" under
 * "winesServerIds". A non-200 status, a code other than OK or a JSON error sends RESULT_FAIL. A
 * reply without a body sends nothing, and every path that completes returns null.
 */
package com.valteren.http.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valteren.domain.User;
import com.valteren.http.constants.HttpConstants;
import com.valteren.http.util.StringUtils;
import com.valteren.presentation.constants.ActivityConstants;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WineSendListResponseHandler implements ResponseHandler<User>{

	private Handler handler = null;
	
	public WineSendListResponseHandler(Handler handler) {
		this.handler = handler;
	}
	
	
	@Override
	public User handleResponse(HttpResponse response) throws ClientProtocolException, IOException {

		// These are created up front so the failure branches can reuse them; the OK branch
		// replaces both with fresh objects.
		Message msg = new Message();
		Bundle data = new Bundle();
		
		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		
		if (statusCode != HttpStatus.SC_OK) {
			
			// send error code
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
						
						msg = new Message();
						data = new Bundle();
						// wines sent successfully
						data.putInt(HttpConstants.HTTP_RESPONSE_LABEL_MESSAGE, ActivityConstants.RESULT_OK);
						
						// If this array is missing, RESULT_OK is already in the new Bundle. The
						// catch below then overwrites it with RESULT_FAIL under the same key
						// before anything is sent.
						JSONArray winesJson = json.getJSONArray(HttpConstants.HTTP_RESPONSE_LABEL_WINEIDS);
						
						List<Integer> wines = new ArrayList<Integer>();
						
						for(int i = 0; i < winesJson.length(); i++){
							
							// getInt accepts a number or a numeric string, so 7 and "7" both give
							// 7.
							wines.add(winesJson.getInt(i));
							
						}
					
						// ArrayList is Serializable; the cast is needed only because the variable
						// is declared as List.
						data.putSerializable("winesServerIds", (Serializable) wines);
						msg.setData(data);								
						handler.sendMessage(msg);
					} else {
						
						// the server refused the wines
						data.putInt(HttpConstants.HTTP_RESPONSE_LABEL_MESSAGE, ActivityConstants.RESULT_FAIL);
						msg.setData(data);
						handler.sendMessage(msg);
					}
					
					
				} catch (JSONException  e) {


					data.putInt(HttpConstants.HTTP_RESPONSE_LABEL_MESSAGE, ActivityConstants.RESULT_FAIL);
					msg.setData(data);
					handler.sendMessage(msg);
					
					
				}
			}
		}
		
		return null;
	}

}
