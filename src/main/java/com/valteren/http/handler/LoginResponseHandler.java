/*
 * Turns the login reply into a User and reports the outcome to an Android Handler. The Message's
 * Bundle holds either the user under "user" or a code under "message". On "OK", handleResponse
 * fills the user id and mail into the User given to the constructor and returns it.
 * SHORT_PASSWORD, WRONG_DATA and INACTIVE_USER are forwarded as they are. Any other reply, a
 * non-200 status or bad JSON becomes UNEXPECTED_ERROR. A reply with no body returns null and sends
 * no message, so in that case the Handler hears nothing.
 */
package com.valteren.http.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valteren.domain.User;
import com.valteren.http.constants.HttpConstants;
import com.valteren.http.util.StringUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseHandler implements ResponseHandler<User> {

	/**
	 * This object is updated in place and then returned, so the caller's own User receives the
	 * server's id and mail.
	 */
	private User baseUser = null;
	private Handler handler = null;

	
	public LoginResponseHandler(Handler handler, User userData) {
		this.baseUser = userData;
		this.handler = handler;
	}

	@Override
	public User handleResponse(HttpResponse response)
			throws ClientProtocolException, IOException {

		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {

			// For a non-200 status the body is never read.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString(HttpConstants.HTTP_RESPONSE_LABEL_MESSAGE,
					HttpConstants.HTTP_RESPONSE_VALUE_MESSAGE_UNEXPECTED_ERROR);
			msg.setData(data);
			handler.sendMessage(msg);

			return null;
		}

		HttpEntity entity = response.getEntity();
		if (entity != null) {

			String result = StringUtils.inputStreamToStringConverter(entity.getContent());
			JSONObject json;
			String message;
			try {
				json = new JSONObject(result);
				message = (String) json
						.get(HttpConstants.HTTP_RESPONSE_LABEL_MESSAGE);

				if (HttpConstants.HTTP_RESPONSE_VALUE_MESSAGE_OK.equals(message)) {
						
					// The id arrives as a JSON string and is parsed, so "42" gives 42. If the mail
					// key is missing, the id has already been set on baseUser before the
					// unexpected-error reply goes out.
					baseUser.setUserId(Integer.parseInt((String) json
							.get(HttpConstants.HTTP_RESPONSE_LABEL_USERID)));
					baseUser.setEmail((String) json.get(HttpConstants.HTTP_RESPONSE_LABEL_MAIL));

					Message msg = new Message();
					Bundle data = new Bundle();
					// Only this success branch puts the user under "user" and omits "message", so
					// the receiver must check which of the two keys is present.
					data.putSerializable("user", baseUser);
					msg.setData(data);
					handler.sendMessage(msg);

					return baseUser;

				} else if (HttpConstants.HTTP_RESPONSE_VALUE_MESSAGE_SHORT_PASSWORD
						.equals(message)) {

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString(HttpConstants.HTTP_RESPONSE_LABEL_MESSAGE,
							HttpConstants.HTTP_RESPONSE_VALUE_MESSAGE_SHORT_PASSWORD);
					msg.setData(data);
					handler.sendMessage(msg);

					return null;

				} else if (HttpConstants.HTTP_RESPONSE_VALUE_MESSAGE_WRONG_DATA
						.equals(message)) {

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString(HttpConstants.HTTP_RESPONSE_LABEL_MESSAGE,
							HttpConstants.HTTP_RESPONSE_VALUE_MESSAGE_WRONG_DATA);
					msg.setData(data);
					handler.sendMessage(msg);

					return null;

				} else if (HttpConstants.HTTP_RESPONSE_VALUE_MESSAGE_USER_INACTIVE
						.equals(message)) {

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString(HttpConstants.HTTP_RESPONSE_LABEL_MESSAGE,
							HttpConstants.HTTP_RESPONSE_VALUE_MESSAGE_USER_INACTIVE);
					msg.setData(data);
					handler.sendMessage(msg);

					return null;
				}

			} catch (JSONException e) {
				// A reply without the expected fields is answered below
			}

			// Any other reply is an unexpected error
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString(HttpConstants.HTTP_RESPONSE_LABEL_MESSAGE,
					HttpConstants.HTTP_RESPONSE_VALUE_MESSAGE_UNEXPECTED_ERROR);
			msg.setData(data);
			handler.sendMessage(msg);

			return null;

		} else {
			return null;
		}
	}
}
