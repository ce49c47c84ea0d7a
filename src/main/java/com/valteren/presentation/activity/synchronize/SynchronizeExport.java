/*
 * Uploads the wines the user checks in a list to a remote server and stores the server ids that
 * come back. onCreate reads the logged-in User, loads every local wine into a WineCheckListAdapter
 * and wires the buttons. The synchronize button first checks for a connected Wi-Fi or mobile
 * network. It then shows a progress dialog and sends the checked wines on a background thread. A
 * Handler created on the main thread receives the result, writes each returned server id onto the
 * matching wine through WineFacade, and closes the dialog with a toast.
 */
package com.valteren.presentation.activity.synchronize;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valteren.domain.User;
import com.valteren.domain.Wine;
import com.valteren.facade.WineFacade;
import com.valteren.http.handler.WineSendListResponseHandler;
import com.valteren.presentation.activity.R;
import com.valteren.presentation.adapter.WineCheckListAdapter;
import com.valteren.presentation.constants.ActivityConstants;
import com.valteren.presentation.dialog.DialogConstants;
import com.valteren.presentation.utils.ScreenUtils;

import java.util.List;

public class SynchronizeExport extends ListActivity {

	private WineFacade wineFacade = null;
	private WineCheckListAdapter listAdapter = null;
	private User user = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Set by the upload thread and read later by the Handler, which pairs these wines by position
	 * with the returned server ids.
	 */
	private List<Wine> checkedWines = null;

	public Boolean httpFinished = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
		ScreenUtils.setFullScreen(this);
		setContentView(R.layout.synchronize_list);
		
		((LinearLayout)findViewById(R.id.synchronizeWindow)).setBackgroundResource(R.drawable.export_window);
        
        // loadUser() may call finish(), but finish() does not end onCreate, so the list and the
        // buttons are still set up.
        loadUser(savedInstanceState);
        loadWineFacade();             
        fillData();
        configureButtons();
    }
    
	private void configureButtons() {
		
		// Progress Dialog
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.loading_wine_submit));

		
		Button synchronizeButton = (Button)findViewById(R.id.synchronizeButton);
		synchronizeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// CHECK IF CONNECTION
				
				ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// A phone without a mobile radio has no mobile network info.
				NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			    
				if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() || (mobile != null && mobile.isConnected())) {
			        
					progressDialog.show();
			    	// Created inside the click listener on the main thread, so its handleMessage
			    	// runs there and may touch views and dialogs.
			    	final Handler handler = new Handler() {
	        			@Override
	        			public void handleMessage (Message msg) {
	        				
	        				super.handleMessage(msg);
	        				Bundle data = msg.getData();
	        				int message = data.getInt("message");
	        				// RESULT_OK in the "message" int marks a successful upload. Any other
	        				// value, including a missing key, which reads as 0, is treated as an error.
	        				if (message == ActivityConstants.RESULT_OK) {
	            				
	        					// The ids are taken in the same order as the checked wines.
	        					// Example: two checked wines and ids [17, 42] give the first wine
	        					// 17 and the second 42, and each wine is saved with updateTaste().
	        					// When the two counts differ, no id is written, and the success
	        					// toast is shown all the same.
	        					List<Integer> wineIds = (List<Integer>) data.get("winesServerIds"); 		        			        					
	        					if (wineIds.size() == checkedWines.size()) {
	        					
		        					int it = 0;
		        					for (Wine wine: checkedWines) {
		        						wine.setServerId(wineIds.get(it++));
		        						wineFacade.updateTaste(wine);
		        					}	        					
	        					}
	        					stopProgressDialog();
	        					Toast.makeText(SynchronizeExport.this, getResources().getString(R.string.upload_success), Toast.LENGTH_LONG).show();
	        				} else {
	        					
	        					stopProgressDialog();
	        					Toast.makeText(SynchronizeExport.this, getResources().getString(R.string.upload_error), Toast.LENGTH_LONG).show();
	        				}
	            		}
	        		};
	
					// The checked list is read and the request is made off the main thread, and
					// only the Handler touches the UI afterwards.
					new Thread() {			
						@Override
					    public void run() {
							checkedWines = listAdapter.getCheckedWines();
							WineSendListResponseHandler responseHandler = new WineSendListResponseHandler(handler);
							wineFacade.sendWineList(checkedWines, user, responseHandler);	
					    }
					}.start();
			    	        	
			    } else {
			        Toast.makeText(SynchronizeExport.this, getResources().getString(R.string.connection_fail), Toast.LENGTH_LONG).show();
			    }
			}
		});
		
		// Back button
		Button backButton = (Button)findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SynchronizeExport.this.finish();
			}
		});
		
		// Exit home button
		Button exitButton = (Button)findViewById(R.id.exit);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(ActivityConstants.RESULT_EXIT);
				SynchronizeExport.this.finish();
			}
		});
	}
    
    /**
     * Dismisses the dialog only when one has been created.
     */
    public void stopProgressDialog() {
    	
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    	}
    }
    
    private void fillData() {
    	
        // Every locally stored wine is listed in the checkable list for the user to pick for
        // export.
        listAdapter = new WineCheckListAdapter(this, wineFacade.getAllWines());
        setListAdapter(listAdapter);
    }
	
	private void loadWineFacade() {
		
		wineFacade = new WineFacade(this);
    }
	/**
	 * Reads the User under the "user" key, taking saved state first and intent extras second.
	 */
	private void loadUser(Bundle savedInstanceState) {
		
		// Aquí llegamos o con la instanceState (si está rellena)
		if (savedInstanceState != null) {
			user = (User)savedInstanceState.getSerializable("user");
		}
		// O con la intent
		if (user == null && getIntent().getExtras() != null) {
			user = (User)getIntent().getExtras().getSerializable("user");
		}
		
		// With no user from either source, the activity finishes with RESULT_NOT_LOGIN_ERROR.
		if (user == null) {
			setResult(ActivityConstants.RESULT_NOT_LOGIN_ERROR);
			SynchronizeExport.this.finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		switch (id) {
			
		  case DialogConstants.DIALOG_PROGRESS_BAR:
			// Building this dialog replaces the progressDialog field, so stopProgressDialog() then
			// dismisses this one.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.loading_wine_submit));
			dialog = progressDialog;
			break;
		  case DialogConstants.DIALOG_EXPORT_SUCCESS:
			  
			builder.setMessage("Upload success");
			builder.setCancelable(true);		   
			dialog = builder.create();
			
			break; 
		  case DialogConstants.DIALOG_EXPORT_ERROR:
			  
			builder.setMessage(getResources().getString(R.string.upload_error));
			builder.setCancelable(true);	   
			dialog = builder.create();
			
			break;  
		}
		
		return dialog;
	}
}
