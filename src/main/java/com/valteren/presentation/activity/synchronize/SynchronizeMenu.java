/*
 * Activity that opens the import and export screens, handing each one the User it got from its own
 * intent, and passes an exit signal back up the chain. The user is read once in onCreate and
 * reused by every openChild call. Children are started for a result so that onActivityResult can
 * see RESULT_EXIT from either of them and finish this screen with the same code.
 */
package com.valteren.presentation.activity.synchronize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valteren.domain.User;
import com.valteren.presentation.activity.R;
import com.valteren.presentation.constants.ActivityConstants;
import com.valteren.presentation.utils.ScreenUtils;

/**
 * Menu of the synchronize screens. Import and export open with the logged-in user that the main
 * menu passes under "user".
 */
public class SynchronizeMenu extends Activity {

	private User user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this call comes first.
		ScreenUtils.setFullScreen(this);
		setContentView(R.layout.synchronize_menu);

		user = (User) getIntent().getSerializableExtra("user");

		configureButtons();
	}

	private void configureButtons() {
		Button importButton = (Button) findViewById(R.id.importButton);
		importButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChild(SynchronizeImport.class, ActivityConstants.ACTIVITY_SYNCHRONIZE_IMPORT);
			}
		});

		Button exportButton = (Button) findViewById(R.id.exportButton);
		exportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChild(SynchronizeExport.class, ActivityConstants.ACTIVITY_SYNCHRONIZE_EXPORT);
			}
		});

		Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back sets no result, so the parent gets RESULT_CANCELED and stays open.
				finish();
			}
		});

		Button exitButton = (Button) findViewById(R.id.exit);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_EXIT makes the main menu close as well.
				setResult(ActivityConstants.RESULT_EXIT);
				finish();
			}
		});
	}

	private void openChild(Class<?> activity, int requestCode) {
		Intent i = new Intent(this, activity);
		// The same User object goes to both children; the request codes differ, but
		// onActivityResult does not look at them.
		i.putExtra("user", user);
		startActivityForResult(i, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An exit from a child screen closes this menu too, and is passed on.
		if (resultCode == ActivityConstants.RESULT_EXIT) {
			setResult(resultCode);
			finish();
		}
	}
}
