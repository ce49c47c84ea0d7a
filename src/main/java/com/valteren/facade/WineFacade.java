/*
 * Sends wine operations either to local storage or to the server. Every WineDao call is wrapped in
 * open and close, so the DAO is closed again after each call returns, while list fetches, image
 * downloads and uploads are handed to WineHttp. Remote results reach callers only through the
 * supplied ResponseHandler, which is typed on User.
 */
package com.valteren.facade;

import android.content.Context;

import com.valteren.dao.WineDao;
import com.valteren.domain.User;
import com.valteren.domain.Wine;
import com.valteren.http.WineHttp;

import java.io.Serializable;
import java.util.List;

import org.apache.http.client.ResponseHandler;

public class WineFacade implements Serializable {

	private WineDao wineDao;
	private WineHttp wineHttp;

	public WineFacade(Context context) {
		wineDao = new WineDao(context);
		wineHttp = new WineHttp();
	}

	/**
	 * Returns whatever long value WineDao.createTaste produces for the stored wine.
	 */
	public long createTaste(Wine wine) {
		wineDao.open();
		long returnLong = wineDao.createTaste(wine);
		wineDao.close();
		return returnLong;
	}
	
	public void updateTaste(Wine wine) {
		wineDao.open();
		wineDao.updateTaste(wine);
		wineDao.close();
	}

	public boolean deleteTaste(long rowId) {
		wineDao.open();
		boolean returnBoolean = wineDao.deleteTaste(rowId);
		wineDao.close();
		return returnBoolean;
	}

	public void setRating(Float rating, Long id) {
		wineDao.open();
		wineDao.setRating(rating, id);
		wineDao.close();
	}

	public List<Wine> getAllWines() {
		wineDao.open();
		List<Wine> wines = wineDao.getAllWines();
		wineDao.close();
		return wines;
	}

	public void runRemoteWineList(User user, ResponseHandler<User> responseHandler) {
		wineHttp.runGetWineList(user, responseHandler);
	}
	
	public void runRemoteCustomList(List<Wine> ids, User user, ResponseHandler<User> responseHandler) {
		wineHttp.runGetCustomWineList(ids, user, responseHandler);
	}
	
	/**
	 * Passes the whole list to the DAO inside a single open and close, rather than opening the DAO
	 * once per wine.
	 */
	public void updateOrCreateTastes(List<Wine> wines) {
		wineDao.open();
		wineDao.updateOrCreateTastes(wines);
		wineDao.close();
	}

	public Wine getWine(Long id) {
		wineDao.open();
		Wine w = wineDao.getWine(id);
		wineDao.close();
		return w;
	}

	public void downloadImage(Wine wine) {
		wineHttp.downloadImage(wine);
	}
	
	public void sendWineList(List<Wine> wines, User user, ResponseHandler<User> responseHandler) {
		wineHttp.runSendWineList(wines, user, responseHandler);
	}
}
