/*
 * Sends a user's wines to the server and fetches wine lists and images from it. Each request
 * method builds its own DefaultHttpClient, posts the user's credentials plus wine fields, and
 * passes the reply to the caller's ResponseHandler. If encoding, protocol or I/O errors are
 * thrown, the method calls UserHttp.sendFailure, so the same handler gets a 503 response instead.
 * The class holds no state of its own. Uploads and downloads share one folder,
 * "/sdcard/ValteRen/", where each wine's image is stored as a JPEG named by its phone id.
 */
package com.valteren.http;

import android.graphics.BitmapFactory;

import com.valteren.domain.User;
import com.valteren.domain.Wine;
import com.valteren.http.constants.HttpConstants;
import com.valteren.http.entity.FilePart;
import com.valteren.http.entity.FilePartSource;
import com.valteren.http.entity.MultipartEntity;
import com.valteren.http.entity.Part;
import com.valteren.http.entity.PartSource;
import com.valteren.http.entity.StringPart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class WineHttp {
	
	/**
	* Run post method to get the wine list associated with the user.
	*
	* @param user the user details
	* @param handler the response handler
	*/
	public void runGetWineList(User user, ResponseHandler<User> handler) {
		
		// The three catch blocks all do the same thing, so any failure still reaches the handler
		// once as a 503 response.
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
	
			HttpPost httpMethod = new HttpPost(HttpConstants.HTTP_WINE_LIST_URL);
	
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
	
			// The credentials go with every request, because the server finds the user from the
			// form fields and not from a session.
			postParameters.add(new BasicNameValuePair("username", user.getUsername()));
			postParameters.add(new BasicNameValuePair("password", user.getPassword()));
	
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters);
	
			httpMethod.setEntity(formEntity);

			// With a handler, execute hands the response to the handler and closes it; the
			// handler's return value is not kept. The shutdown on the next line runs only if no
			// exception was thrown.
			httpClient.execute(httpMethod, handler);
			httpClient.getConnectionManager().shutdown();
			
		} catch (UnsupportedEncodingException e) {
			// sendFailure calls the handler at once on this thread, just as a real reply would.
			UserHttp.sendFailure(handler);
		} catch (ClientProtocolException e) {
			UserHttp.sendFailure(handler);
		} catch (IOException e) {
			UserHttp.sendFailure(handler);
		}
	}
	
	/**
	* Run post method to get the wine list associated with the user filtered by id's.
	*
	* @param wines the wine list
	* @param user the user details
	* @param handler the response handler
	*/
	public void runGetCustomWineList(List<Wine> wines, User user, ResponseHandler<User> handler) {
		
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
	
			HttpPost httpMethod = new HttpPost(HttpConstants.HTTP_WINE_CUSTOM_LIST_URL);
	
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
	
			postParameters.add(new BasicNameValuePair("username", user.getUsername()));
			postParameters.add(new BasicNameValuePair("password", user.getPassword()));
	
			//Array associado à lista enviada com o ID's
			int index = 0;
	
			for (Wine wine : wines) {

				// Gives each id its own indexed field. For two wines with server ids 7 and 12,
				// this sends wineIds[0]=7 and wineIds[1]=12. An empty list sends only the
				// credentials.
				postParameters.add(new BasicNameValuePair("wineIds["+index+"]", ""+wine.getServerId()));
								
				index++;
			}
	
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters);
	
			httpMethod.setEntity(formEntity);

			httpClient.execute(httpMethod, handler);
			httpClient.getConnectionManager().shutdown();
			
		} catch (UnsupportedEncodingException e) {
			UserHttp.sendFailure(handler);
		} catch (ClientProtocolException e) {
			UserHttp.sendFailure(handler);
		} catch (IOException e) {
			UserHttp.sendFailure(handler);
		}
	}
	
	/**
	* Runs post method to send the wine list to be saved in server.
	*
	* @param wines the wine list
	* @param user the user details
	* @param handler the response handler
	*/
	public void runSendWineList(List<Wine> wines, User user, ResponseHandler<User> handler) {
		
		try {
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
	
			HttpPost httpMethod = new HttpPost(HttpConstants.HTTP_WINE_UPLOAD_LIST_URL);
			
			// The body is multipart and not URL-encoded, so that image files can go in the same
			// request as the text fields.
			List<Part> parts = new ArrayList<Part>();
			
			parts.add(new StringPart("username", user.getUsername()));
			parts.add(new StringPart("password", user.getPassword()));
			// Tells the server how many indexed groups follow; it is always the number of wines in
			// the list.
			parts.add(new StringPart("length", ""+wines.size()));

			//Array associado à lista enviada com o ID's
			int index = 0;
	
			for (Wine wine : wines) {

				parts.add(new StringPart("wineIds["+index+"]", ""+wine.getServerId()));
				// Every field of a wine gets the same index suffix, so the server can put each
				// wine back together. Dates are written as year-month-day with dashes.
				parts.add(new StringPart("tast_date["+index+"]",
						new SimpleDateFormat("yyyy-MM-dd").format(wine.getGeneral().getTasteDate())));
				parts.add(new StringPart("location["+index+"]", wine.getGeneral().getLocation()));
				parts.add(new StringPart("name["+index+"]", wine.getGeneral().getName()));
				parts.add(new StringPart("producer["+index+"]", wine.getGeneral().getProducer()));
				parts.add(new StringPart("region["+index+"]", wine.getGeneral().getRegion()));
				parts.add(new StringPart("grape_variety["+index+"]", wine.getGeneral().getVariety()));
				parts.add(new StringPart("alcohol["+index+"]", wine.getGeneral().getAlcohol()));
				parts.add(new StringPart("harvest["+index+"]", wine.getGeneral().getHarvest()));
				parts.add(new StringPart("price["+index+"]", wine.getGeneral().getPrice()));
				parts.add(new StringPart("depth["+index+"]", wine.getView().getDepth()));
				parts.add(new StringPart("hue["+index+"]", wine.getView().getHue()));
				parts.add(new StringPart("clarity["+index+"]", wine.getView().getClarity()));
				parts.add(new StringPart("intensity["+index+"]", wine.getAroma().getIntensity()));
				parts.add(new StringPart("aromas["+index+"]", wine.getAroma().getAroma()));
				parts.add(new StringPart("dryfresh["+index+"]", wine.getTaste().getDryfresh()));
				parts.add(new StringPart("body["+index+"]", wine.getTaste().getBody()));
				parts.add(new StringPart("acidity["+index+"]", wine.getTaste().getAcidity()));
				parts.add(new StringPart("tanninsLevel["+index+"]", wine.getTaste().getTanninsLevel()));
				parts.add(new StringPart("tanninsType["+index+"]", wine.getTaste().getTanninsType()));
				parts.add(new StringPart("flavors["+index+"]", wine.getTaste().getFlavors()));
				parts.add(new StringPart("flavorIntensity["+index+"]", wine.getTaste().getFlavorIntensity()));
				parts.add(new StringPart("final["+index+"]", wine.getTaste().getmFinal()));
				parts.add(new StringPart("otherData["+index+"]", wine.getTaste().getOtherData()));
				// Joining the rating with an empty string turns it into text, because StringPart
				// takes a String.
				parts.add(new StringPart("rating["+index+"]", wine.getTaste().getRating()+""));
				
				// Looks for the image by phone id. If there is no file, that wine is sent with its
				// text fields only.
				File file =  new File("/sdcard/ValteRen/" + wine.getPhoneId() + ".jpg");
	
				if(file.exists()){
					PartSource partSource = new FilePartSource(file);
					// Image parts are named without brackets, for example wineImage0 for the wine
					// at index 0. Since wines without images are skipped, the numbers can have
					// gaps.
					FilePart filePart = new FilePart("wineImage" + index, partSource);
					filePart.setContentType("image/jpeg");
					parts.add(filePart);
				}
				
				index++;
			}
			
			// Copies the list into an array because MultipartEntity takes an array of parts. The
			// index is reset and used again as the write position.
			Part[] partsArray = new Part[parts.size()];
			index = 0;
			for(Part part : parts) {
				partsArray[index] = part;
				index++;
			}
			
			MultipartEntity multipartEntity = new MultipartEntity(partsArray);			
			
			httpMethod.setEntity(multipartEntity);
			
			httpClient.execute(httpMethod, handler);
			httpClient.getConnectionManager().shutdown();
		}  catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UserHttp.sendFailure(handler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			UserHttp.sendFailure(handler);
		} catch (IOException e) {
			e.printStackTrace();
			UserHttp.sendFailure(handler);
		}
	}
	
	private String getImageBitmap(Wine wine) {

		String path = "/sdcard/ValteRen/" + wine.getPhoneId() + ".jpg";

		File file = new File(path);

		// Returns an empty string right away when the wine has no image file on the card.
		if(file.exists()){

			StringBuffer fileString = new StringBuffer();
			FileInputStream fin;
			try {

				fin = new FileInputStream(file);
				
				byte[] buffer = new byte[1024];

				while(fin.read(buffer)>0)
				{
					fileString.append(buffer);
				}

				return fileString.toString();
				
			} catch (FileNotFoundException e) {

				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();
			}

		} else {
			return "";
		}

		// The resized image 
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 3;
		BitmapFactory.decodeFile(path, options);

		return ""; 
	}
		
	/**
	 * Download the selected wine image.
	 * 
	 * @param wine the wine to look to
	 */
	public void downloadImage(Wine wine) {
		
		// The saved file is named by the wine's phone id, but it is downloaded by its server id.
		// This is how the upload path later finds the same image.
		File target = new File("/sdcard/ValteRen/" + wine.getPhoneId() + ".jpg");
		FileOutputStream fos = null;

		try
		{
			// Builds the image URL from the image path, the name prefix, the server id, a dot and
			// the extension constant.
			URL url = new URL(HttpConstants.HTTP_WINE_IMAGE_PATH + HttpConstants.HTTP_WINE_IMAGE_NAME
					+ wine.getServerId() + "." + HttpConstants.HTTP_WINE_IMAGE_EXTENSION);

			HttpURLConnection c = (HttpURLConnection) url.openConnection();

			c.setRequestMethod("GET");

			c.connect();

			String PATH = "/sdcard/ValteRen/";
			
			File file = new File(PATH);
			// Creates the image folder before any file is written into it.
			if(!file.exists())
				file.mkdirs();

			InputStream is = c.getInputStream();

			byte[] buffer = new byte[1024];
			int len1 = 0;
			int index = 0;
			// read gives -1 at the end of the stream. A loop that stops on anything not above zero
			// therefore ends there.
			while ( (len1 = is.read(buffer)) > 0 ) {

				// The local file is only created once data arrives
				if(index == 0){
					
					// The file is created and opened only on the first chunk, with index used as a
					// flag. If the response body is empty, no file is opened and fos stays null.
					if (!target.exists())
						target.createNewFile();
					fos = new FileOutputStream(target);
					
					index++;
				}
				
				fos.write(buffer, 0, len1);
			}

			is.close();
			// Only closes fos if a file was opened, since fos is still null when no data arrived.
			if (fos != null)
				fos.close();
		} catch (MalformedURLException e) {

		} catch (FileNotFoundException e) {
			// HttpURLConnection throws FileNotFoundException for a missing resource such as a 404.
			// This catch must come before the IOException catch, because it is a subclass of it.
			target.delete();
		} catch (IOException e) {
			// A download cut off partway leaves no half-written image behind
			if (fos != null) {
				// Closes the stream before deleting, so the partial file is not still held open
				// when it is removed.
				try {
					fos.close();
				} catch (IOException closeError) {
				}
				target.delete();
			}
		}
	}
}
