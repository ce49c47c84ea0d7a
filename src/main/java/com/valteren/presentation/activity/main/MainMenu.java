/*
 * Main menu screen that opens the tasting, wine list, login, register and synchronize screens and
 * shows one of two button layouts, depending on whether a user is logged in. onCreate builds the
 * language map and facades, reads the logged-in user from UserFacade, then wires the buttons. The
 * user field is the shared state: loadButtons reads it to pick the background and listeners, so
 * loadUser has to run before loadButtons. A login result sets the user and rebinds the buttons,
 * and logout clears it and rebinds them. Login, register and synchronize each first check that
 * Wi-Fi or mobile data is connected.
 */
package com.valteren.presentation.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valteren.domain.User;
import com.valteren.facade.AutocompleteFacade;
import com.valteren.facade.UserFacade;
import com.valteren.facade.WineFacade;
import com.valteren.presentation.activity.R;
import com.valteren.presentation.activity.create.WineCreate;
import com.valteren.presentation.activity.login.UserLogin;
import com.valteren.presentation.activity.regist.UserRegist;
import com.valteren.presentation.activity.synchronize.SynchronizeMenu;
import com.valteren.presentation.activity.view.WineList;
import com.valteren.presentation.constants.ActivityConstants;
import com.valteren.presentation.dialog.DialogConstants;
import com.valteren.presentation.utils.LanguageMap;
import com.valteren.presentation.utils.ScreenUtils;

public class MainMenu extends Activity {

	private WineFacade wineFacade = null;

	private UserFacade userFacade = null;

	private AutocompleteFacade autocompleteFacade = null;

	/**
	 * Logged-in user, or null when logged out. loadButtons decides between the two layouts from
	 * this value alone.
	 */
	private User user = null;

	/**
	 * Passed as an extra to the create and list screens, so those screens get the same map.
	 */
	private LanguageMap languageMap = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScreenUtils.setFullScreen(this);
		setContentView(R.layout.main_menu);

		// userFacade must exist before loadUser reads from it, and user must be set before
		// loadButtons, so these calls cannot be reordered freely.
		this.loadLanguageMap(savedInstanceState);
		this.loadWineFacade(savedInstanceState);
		this.loadUserFacade(savedInstanceState);
		this.loadAutocompleteFacade();
		this.loadUser(savedInstanceState);
		this.loadButtons();
	}

	/**
	 * The facade is created once per instance, and autocomplete is initialized only when the
	 * facade reports that it is not initialized yet.
	 */
	private void loadAutocompleteFacade() {
		if (this.autocompleteFacade == null) {
			this.autocompleteFacade = new AutocompleteFacade(this);
		}

		if (!this.autocompleteFacade.isAutocompleteInicialized()) {
			this.autocompleteFacade.initializeAutocomplete();
		}
	}

	/**
	 * Runs again after login and logout. setOnClickListener replaces the previous listener, so
	 * each button ends up with exactly one handler for the current state.
	 */
	private void loadButtons() {
		Button insertButton = (Button) this.findViewById(R.id.addTasteButton);
		insertButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickInsert();
			}
		});
		Button listButton = (Button) this.findViewById(R.id.listwinesButton);
		listButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickList();
			}
		});
		Button exitButton = (Button) this.findViewById(R.id.exit);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainMenu.this.finish();
			}
		});
		Button webButton = (Button) this.findViewById(R.id.webButton);
		webButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.app-site.example"));
				MainMenu.this.startActivity(browserIntent);
			}
		});

		Button loginButton = (Button) this.findViewById(R.id.loginButton);
		Button registButton = (Button) this.findViewById(R.id.registButton);

		// The same two buttons change meaning. With no user, registButton registers and
		// loginButton logs in. With a user, registButton synchronizes and loginButton logs out.
		if (this.user == null) {
			LinearLayout ll = (LinearLayout) this.findViewById(R.id.mainWindow);
			ll.setBackgroundResource(R.drawable.main_window_logout);

			registButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickRegist();
				}
			});
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickLogin();
				}
			});
		} else {
			LinearLayout ll = (LinearLayout) this.findViewById(R.id.mainWindow);
			ll.setBackgroundResource(R.drawable.main_window);

			registButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickSynchronize();
				}
			});
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickLogout();
				}
			});
		}
	}

	private void onClickSynchronize() {
		// Check NETWORK connection
		ConnectivityManager connMgr = (ConnectivityManager) this
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// A phone without a mobile radio has no mobile network info.
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// The network check passes when either network is connected. For example, Wi-Fi off but
		// mobile connected opens the screen. The toast appears only when Wi-Fi is down and mobile
		// is absent or down.
		if (!connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnected()
				&& (mobile == null || !mobile.isConnected())) {
			// Toast
			Toast.makeText(
					this,
					this.getResources().getString(R.string.connection_fail),
					Toast.LENGTH_LONG).show();
		} else {
			Intent i = new Intent(this, SynchronizeMenu.class);
			// The synchronize screen receives the current user. It is only reachable while user is
			// non-null, because the button is bound to it only in that state.
			i.putExtra("user", this.user);
			// Each child screen has a request code of its own. onActivityResult only acts on
			// the login and register ones.
			this.startActivityForResult(i, ActivityConstants.ACTIVITY_SYNCHRONIZE_MENU);
		}
	}

	private void onClickLogout() {
		// The facade is cleared first, then the field is cleared. loadButtons then rebinds to the
		// logged-out layout with login and register.
		this.userFacade.setLogout();
		this.user = null;
		loadButtons();
	}

	private void onClickInsert() {
		Intent i = new Intent(this, WineCreate.class);
		i.putExtra("languageMap", this.languageMap);
		this.startActivityForResult(i, ActivityConstants.ACTIVITY_CREATE_TASTE);
	}

	private void onClickRegist() {
		// Check NETWORK connection
		ConnectivityManager connMgr = (ConnectivityManager) this
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// A phone without a mobile radio has no mobile network info.
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (!connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnected()
				&& (mobile == null || !mobile.isConnected())) {
			// Toast
			Toast.makeText(
					this,
					this.getResources().getString(R.string.connection_fail),
					Toast.LENGTH_LONG).show();
		} else {
			Intent i = new Intent(this, UserRegist.class);
			this.startActivityForResult(i, ActivityConstants.ACTIVITY_USER_REGIST);
		}
	}

	private void onClickLogin() {
		// Check NETWORK connection
		ConnectivityManager connMgr = (ConnectivityManager) this
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// A phone without a mobile radio has no mobile network info.
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (!connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnected()
				&& (mobile == null || !mobile.isConnected())) {
			// Toast
			Toast.makeText(
					this,
					this.getResources().getString(R.string.connection_fail),
					Toast.LENGTH_LONG).show();
		} else {
			// The result comes back to onActivityResult under ACTIVITY_USER_LOGIN, which is the
			// only path that sets user from a child screen.
			Intent i = new Intent(this, UserLogin.class);
			this.startActivityForResult(i, ActivityConstants.ACTIVITY_USER_LOGIN);
		}
	}

	private void onClickList() {
		Intent i = new Intent(this, WineList.class);
		i.putExtra("languageMap", this.languageMap);
		this.startActivityForResult(i, ActivityConstants.ACTIVITY_LIST_WINES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_EXIT from any child screen closes the menu too. The switch below still runs
		// afterwards.
		if (resultCode == ActivityConstants.RESULT_EXIT) {
			// Back to previous activity
			finish();
		}
		switch (requestCode) {
		case ActivityConstants.ACTIVITY_USER_LOGIN:
			// RESULT_OK is the success code set by UserLogin, which includes the "user" extra.
			if (ActivityConstants.RESULT_OK == resultCode) {
				// UserLogin always attaches an Intent with the "user" extra when it returns
				// RESULT_OK, so data is non-null on this path.
				this.user = (User) data.getExtras().getSerializable("user");
				// The user is stored through the facade before the buttons are rebound, so the new
				// layout and the facade agree on who is logged in.
				this.userFacade.setLogined(this.user);
				loadButtons();
				Toast.makeText(
						this,
						this.getResources().getString(R.string.login_success),
						Toast.LENGTH_LONG).show();
			}
			break;
		case ActivityConstants.ACTIVITY_USER_REGIST:
			// Registration uses the same success code RESULT_OK, but no user is stored. Only the
			// toast and the confirmation dialog are shown.
			if (ActivityConstants.RESULT_OK == resultCode) {
				Toast.makeText(
						this,
						this.getResources().getString(R.string.regist_success),
						Toast.LENGTH_LONG).show();
				// showDialog builds the dialog through onCreateDialog the first time this id is
				// used, and the Activity reuses that dialog afterwards.
				this.showDialog(DialogConstants.DIALOG_MESSAGE_REGIST_OK);
			}
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DialogConstants.DIALOG_MESSAGE_REGIST_OK:
			// Declared final so the OK button's listener can dismiss this same dialog.
			final AlertDialog registOkDialog = new AlertDialog.Builder(this).create();
			dialog = registOkDialog;
			registOkDialog.setTitle(R.string.regist_success);
			registOkDialog.setMessage(this.getResources().getString(
					R.string.regist_mail_send));
			registOkDialog.setButton(this.getResources().getString(
					R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					registOkDialog.dismiss();
				}
			});

			break;
		default:
			// Any id other than the registration message falls back to the Activity's default
			// handling.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private void loadWineFacade(Bundle savedInstanceState) {
		if (this.wineFacade == null) {
			this.wineFacade = new WineFacade(this);
		}
	}

	/**
	 * The map comes from the first source that has one: saved state, then the launching Intent's
	 * extras, then a new map built from resources. For example, a first launch with no extras has
	 * a null bundle and null extras, so a new map is built.
	 */
	private void loadLanguageMap(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			this.languageMap = (LanguageMap) savedInstanceState
					.getSerializable("languageMap");
		}
		if ((this.languageMap == null) && (this.getIntent().getExtras() != null)) {
			this.languageMap = (LanguageMap) this.getIntent().getExtras()
					.getSerializable("languageMap");
		}
		if (this.languageMap == null) {
			this.languageMap = new LanguageMap(this.getResources());
		}
	}

	private void loadUserFacade(Bundle savedInstanceState) {
		if (this.userFacade == null) {
			this.userFacade = new UserFacade(this);
		}
	}

	/**
	 * Reads the user from the facade on every onCreate, so a recreated menu shows the layout for
	 * whoever the facade reports. A null result gives the logged-out layout.
	 */
	private void loadUser(Bundle savedInstanceState) {
		this.user = this.userFacade.getLogined();
	}

}
