/*
 * Downloads wines from a remote server into local storage. On start it reads the logged-in User
 * and asks WineFacade for the remote wine list, passing that user; when the list arrives through a
 * Handler it is shown as a checkable list. The synchronize button sends the checked wines as a
 * custom list request on a background thread. The reply Handler stores the returned wines with
 * updateOrCreateTastes(), starts an image download for each one, and closes the managed progress
 * dialog. Each Handler is created on the main thread, so its results are applied there.
 */
package com.valteren.presentation.activity.synchronize;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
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
import com.valteren.http.handler.WineCustomListResponseHandler;
import com.valteren.http.handler.WineListResponseHandler;
import com.valteren.presentation.activity.R;
import com.valteren.presentation.adapter.WineCheckListAdapter;
import com.valteren.presentation.constants.ActivityConstants;
import com.valteren.presentation.dialog.DialogConstants;
import com.valteren.presentation.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SynchronizeImport extends ListActivity {

	private WineFacade wineFacade = null;
	/**
	 * Stays null until the remote list has arrived in fillData(), and the synchronize listener
	 * checks for that.
	 */
	private WineCheckListAdapter listAdapter = null;
	
	private User user = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
    	
		ScreenUtils.setFullScreen(this);
		setContentView(R.layout.synchronize_list);
		
		((LinearLayout)findViewById(R.id.synchronizeWindow)).setBackgroundResource(R.drawable.import_window);
        
        loadUser(savedInstanceState);
        loadWineFacade();
        // The remote list request needs the user, so nothing is fetched without one. loadUser()
        // has then already called finish(), and onCreate still goes on to wire the buttons.
        if (user != null)
        	fillData();
        configureButtons();
    }
    
	private void configureButtons() {
		
		Button synchronizeButton = (Button)findViewById(R.id.synchronizeButton);
		synchronizeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Clicks made before the list arrives use an empty list, which leads to the toast
				// below.
				final List<Wine> checkedWines = listAdapter != null ? listAdapter.getCheckedWines() : new ArrayList<Wine>();
				
				// With nothing checked, or no list yet, only a toast is shown and no request is made.
				if (checkedWines.size() > 0) {
					// Shown through the managed dialog id so that dismissDialog() with the same id
					// can close it in either branch of the Handler.
					showDialog(DialogConstants.DIALOG_PROGRESS_BAR);
					final Handler handler = new Handler() {
		        			@Override
		        			public void handleMessage (Message msg) {
		            			super.handleMessage(msg);
		            			
		            			// RESULT_OK marks success, and "wines" then holds the downloaded list.
		            			if (msg.getData().getInt("message") == ActivityConstants.RESULT_OK) {
		            				
		            				@SuppressWarnings("unchecked")
		    						List<Wine> downloadedWines = (List<Wine>) msg.getData().getSerializable("wines");
		            				
		    						// The wines are stored first, then one image download is
		    						// started per wine. Example: three downloaded wines lead to
		    						// one updateOrCreateTastes() call and three downloadImage()
		    						// calls.
		    						wineFacade.updateOrCreateTastes(downloadedWines);
		    						for (Wine w : downloadedWines) {
		    							wineFacade.downloadImage(w);
		    						}
		    						// Both branches dismiss the progress dialog that was shown
		    						// above.
		    						dismissDialog(DialogConstants.DIALOG_PROGRESS_BAR);
		    						// Lanzar Toast con resultados
		    						Toast.makeText(SynchronizeImport.this, getResources().getString(R.string.download_success), Toast.LENGTH_LONG).show();
		            			} else {
		            				
		            				dismissDialog(DialogConstants.DIALOG_PROGRESS_BAR);
		            				Toast.makeText(SynchronizeImport.this, getResources().getString(R.string.download_error), Toast.LENGTH_LONG).show();
		            			}
		                		
		                		return;
		            		}
		        		};

					new Thread() {			
						@Override
					    public void run() {
							// Runs off the main thread, and the result comes back through the
							// Handler, which was created on the main thread.
							WineCustomListResponseHandler responseHandler = new WineCustomListResponseHandler(handler);
							wineFacade.runRemoteCustomList(checkedWines, user, responseHandler);
					    }
					}.start();					
				} else {

					Toast.makeText(SynchronizeImport.this, R.string.select_import, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Back button
		Button backButton = (Button)findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SynchronizeImport.this.finish();
			}
		});
		
		// Exit home button
		Button exitButton = (Button)findViewById(R.id.exit);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(ActivityConstants.RESULT_EXIT);
				SynchronizeImport.this.finish();
			}
		});
	}
    
    private void fillData() {
    	
    	// The list is filled asynchronously. listAdapter stays null until the remote list arrives,
    	// and only then is it set on the view; RESULT_FAIL tells that it could not be had.
    	final Handler handler = new Handler() {
    		
    		@SuppressWarnings("unchecked")
    		@Override
    		public void handleMessage (Message msg) {
        		super.handleMessage(msg);
        		
        		// Only RESULT_FAIL stops here; any other value goes on to read the "wines" list.
        		if (msg.getData().getInt("message") == ActivityConstants.RESULT_FAIL) {
        			Toast.makeText(SynchronizeImport.this, getResources().getString(R.string.download_error), Toast.LENGTH_LONG).show();
        			return;
        		}
        		List<Wine> wines = (List<Wine>) msg.getData().getSerializable("wines");
        		// A new adapter is made for each reply and set on the view, replacing any earlier
        		// one.
        		listAdapter = new WineCheckListAdapter(SynchronizeImport.this, wines);
        		setListAdapter(listAdapter);
        		return;
    		}
    	};
		WineListResponseHandler responseHandler = new WineListResponseHandler(handler);
    	// Called on the main thread from onCreate, and the Handler above receives the reply.
    	wineFacade.runRemoteWineList(user, responseHandler);
    }
	
	private void loadWineFacade() {
		
		wineFacade = new WineFacade(this);
	}
	
	/**
	 * Saved state takes precedence over intent extras. Without a user, the activity finishes with
	 * RESULT_NOT_LOGIN_ERROR.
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
		
		if (user == null) {
			setResult(ActivityConstants.RESULT_NOT_LOGIN_ERROR);
			SynchronizeImport.this.finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		  case DialogConstants.DIALOG_PROGRESS_BAR:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.loading_wine_download));
			dialog = progressDialog;
			break;
		}
		
		return dialog;
	}
}
