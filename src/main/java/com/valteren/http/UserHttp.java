package com.valteren.http;

import com.valteren.domain.User;
import com.valteren.http.constants.HttpConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;

public class UserHttp {
		
	/**
	* Runs the login user in http.
	*
	* @param user the user details
	* @param handler the response handler
	*/
	public void runLoginUser(User user, ResponseHandler<User> handler) {
		
		try {
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
	
			HttpPost httpMethod = new HttpPost(HttpConstants.HTTP_LOGIN_URL);
	
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
	
			postParameters.add(new BasicNameValuePair("username", user.getUsername()));
			postParameters.add(new BasicNameValuePair("password", user.getPassword()));
	
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters);
	
			httpMethod.setEntity(formEntity);
	
			httpClient.execute(httpMethod, handler);
			httpClient.getConnectionManager().shutdown();
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			sendFailure(handler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			sendFailure(handler);
		} catch (IOException e) {
			e.printStackTrace();
			sendFailure(handler);
		}
	}
	
	/**
	* Runs the regist user in http.
	*
	* @param user the user details
	* @param handler the response handler
	*/
	public void runRegistUser(User user, ResponseHandler<User> handler) {
		
		try {
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
	
			HttpPost httpMethod = new HttpPost(HttpConstants.HTTP_REGIST_URL);
	
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
	
			String locale = Locale.getDefault().getLanguage();
						
			postParameters.add(new BasicNameValuePair("locale", locale));
			postParameters.add(new BasicNameValuePair("username", user.getUsername()));
			postParameters.add(new BasicNameValuePair("password", user.getPassword()));
			postParameters.add(new BasicNameValuePair("mail", user.getEmail()));
	
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters);
	
			httpMethod.setEntity(formEntity);
	
			httpClient.execute(httpMethod, handler);
			httpClient.getConnectionManager().shutdown();
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			sendFailure(handler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			sendFailure(handler);
		} catch (IOException e) {
			e.printStackTrace();
			sendFailure(handler);
		}
	}

	/**
	* Answers the handler as the server would answer a failed request, so that a request that
	* could not be made or read reaches the screen as an error too.
	*
	* @param handler the response handler
	*/
	static void sendFailure(ResponseHandler<User> handler) {
		
		try {
			handler.handleResponse(new BasicHttpResponse(HttpVersion.HTTP_1_1, HttpStatus.SC_SERVICE_UNAVAILABLE, null));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
