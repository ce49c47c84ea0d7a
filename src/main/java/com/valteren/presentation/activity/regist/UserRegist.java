/*
 * Registers a new user account from a form with username, password, repeated password and e-mail
 * fields. The submit button runs validate(), which checks the fields in order and marks the first
 * bad one yellow. Only a valid form opens the license dialog, and only its accept button calls
 * sendRegist(). sendRegist() builds a User from the fields and passes it to UserFacade with a
 * Handler that reads the reply, then shows a toast or finishes with RESULT_OK, and dismisses the
 * progress dialog. The original input backgrounds are kept in fields so that a field marked yellow
 * can be restored once it passes.
 */
package com.valteren.presentation.activity.regist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valteren.domain.User;
import com.valteren.facade.UserFacade;
import com.valteren.http.handler.RegistResponseHandler;
import com.valteren.presentation.activity.R;
import com.valteren.presentation.constants.ActivityConstants;
import com.valteren.presentation.dialog.DialogConstants;
import com.valteren.presentation.utils.ScreenUtils;

public class UserRegist extends Activity {

	/**
	 * Created anew on each sendRegist() call and handed to the response handler; messages sent to
	 * it are handled on the thread that created it, which is the main thread here.
	 */
	private Handler handler;
	private User user = null;
	private UserFacade userFacade = null;
	
	private EditText usernameText;
	/**
	 * Each *InputBackground field holds its field's default drawable, captured in
	 * configureButtons(), so validate() can undo the yellow marking.
	 */
	private Drawable usernameInputBackground;
	private EditText passwordText;
	private Drawable passwordInputBackground;
	private EditText repeatPasswordText;
	private Drawable repeatPasswordInputBackground;
	private EditText mailText;
	private Drawable mailInputBackground;
	
	private String validationError = "";
	
	/**
	 * Built once in configureButtons(), shown by the license accept button and dismissed by the
	 * registration Handler.
	 */
	ProgressDialog progressDialog = null;
	
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		ScreenUtils.setFullScreen(this);
        setContentView(R.layout.user_regist);       
        loadUserFacade();
        
        configureButtons();
    }

	private void configureButtons() {
		// Progress Dialog
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.registring_progress));
		
		// Back button
		Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserRegist.this.finish();
			}
		});
		
		// Exit home button
		Button exitButton = (Button) findViewById(R.id.exit);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Exit sets RESULT_EXIT before finishing. Back finishes without setting a result.
				setResult(ActivityConstants.RESULT_EXIT);
				UserRegist.this.finish();
			}
		});
		
		// Registration button
		Button registButton = (Button) findViewById(R.id.registButton);
		registButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSubmit();
			}
		});			
		
		usernameText = (EditText) findViewById(R.id.username);
		passwordText = (EditText) findViewById(R.id.password);
		repeatPasswordText = (EditText) findViewById(R.id.repeat_password);
		mailText = (EditText) findViewById(R.id.email);
		
		// If configureButtons() ran again after a field had been marked, getBackground() would
		// return the yellow drawable; the null check keeps the first, default one.
		if (usernameInputBackground == null)
			usernameInputBackground = usernameText.getBackground();
		
		if (passwordInputBackground == null)
			passwordInputBackground = passwordText.getBackground();
		
		if (repeatPasswordInputBackground == null)
			repeatPasswordInputBackground = repeatPasswordText.getBackground();
		
		if (mailInputBackground == null)
			mailInputBackground = mailText.getBackground();		
	}

	/**
	 * Checks the fields one at a time and stops at the first failure, so each click shows at most
	 * one toast. Example: the username "abc" has 3 characters, under the minimum of 4, so it is
	 * marked yellow and the password is never looked at. Each check that passes restores that
	 * field's default background before the next check runs.
	 */
	private Boolean validate() {
		Boolean valid;
		
		if (usernameText.getText().toString().length() < 4) {
			usernameText.setBackgroundResource(R.drawable.input_yellow);
			Toast.makeText(this, R.string.username_short_error, Toast.LENGTH_LONG).show();
			valid = false;
		} else {
			usernameText.setBackgroundDrawable(usernameInputBackground);
			if (passwordText.getText().toString().length() < 4) {
				passwordText.setBackgroundResource(R.drawable.input_yellow);
				Toast.makeText(this, R.string.password_short_error, Toast.LENGTH_LONG).show();
				valid = false;
			} else {
				passwordText.setBackgroundDrawable(passwordInputBackground);
				// A mismatch marks both the password and its repeat; neither is restored until the
				// two texts are equal.
				if (!passwordText.getText().toString().equals(repeatPasswordText.getText().toString())) {
					passwordText.setBackgroundResource(R.drawable.input_yellow);
					repeatPasswordText.setBackgroundResource(R.drawable.input_yellow);
					Toast.makeText(this, R.string.password_different, Toast.LENGTH_LONG).show();
					valid = false;
				} else {
					passwordText.setBackgroundDrawable(passwordInputBackground);
					repeatPasswordText.setBackgroundDrawable(repeatPasswordInputBackground);
					String mail = mailText.getText().toString();
					String mailExpression = "^[a-zA-Z0-9._+%]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$";
					if (!mail.matches(mailExpression)) {
						mailText.setBackgroundResource(R.drawable.input_yellow);
						Toast.makeText(this, R.string.incorrect_mail, Toast.LENGTH_LONG).show();
						valid = false;
					} else {
						mailText.setBackgroundDrawable(mailInputBackground);
						valid = true;
					}
				}
			}
		}
		
		return valid;
	}
	
	private void onClickSubmit() {
		if (validate()) {
			// DIALOG_LICENSE_TERMS is the license dialog. The registration request is sent only
			// from its accept button.
			showDialog(DialogConstants.DIALOG_LICENSE_TERMS);
		}
	}
	
	/**
	 * Reached only from the license accept button, after validate() has passed. The User is built
	 * from the current field texts, and the repeat field is not sent.
	 */
	private void sendRegist() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				// The "message" string from the response decides the outcome. "OK" finishes with
				// RESULT_OK, "USER_EXIST" marks the username, and anything else, including null,
				// shows the generic error.
				String message = msg.getData().getString("message");
				
				if ("OK".equals(message)) {
					setResult(ActivityConstants.RESULT_OK);
					UserRegist.this.finish();
				} else if ("USER_EXIST".equals(message)) {
					
					usernameText.setBackgroundResource(R.drawable.input_yellow);
					Toast.makeText(UserRegist.this, R.string.user_exists, Toast.LENGTH_LONG).show();
				} else {
					
					// The generic error clears any earlier USER_EXIST marking on the username.
					usernameText.setBackgroundDrawable(usernameInputBackground);
					Toast.makeText(UserRegist.this, R.string.unexpected_error, Toast.LENGTH_LONG).show();
				}			
				// This runs for every outcome, including after finish() on success, so the
				// dialog's window is removed and not only hidden.
				progressDialog.dismiss();
			}
		};
		user = new User();
		user.setUsername(usernameText.getText().toString());
		user.setPassword(passwordText.getText().toString());
		user.setEmail(mailText.getText().toString());
		// The response handler receives both the Handler and the User it is replying about.
		RegistResponseHandler responseHandler = new RegistResponseHandler(handler, user);
		userFacade.regist(user, responseHandler);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		  case DialogConstants.DIALOG_VALIDATION_USERNAME_EXISTS_ERROR:
			  AlertDialog.Builder builder = new AlertDialog.Builder(this);
			  builder.setMessage(validationError);
			  dialog = builder.create();
			  break;
		  case DialogConstants.DIALOG_LICENSE_TERMS:
			  
			  dialog = new Dialog(this);			  
			  dialog.setContentView(R.layout.dialog_license);
			  dialog.setTitle(getResources().getString(R.string.license_terms));
			  
			  Button buttonOk = (Button) dialog.findViewById(R.id.license_accept);
			  // A final copy lets the anonymous listeners below dismiss this same dialog.
			  final Dialog licenseDialog = dialog;
			  buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request is sent before the progress dialog is shown, and the Handler
					// dismisses the progress dialog when the reply arrives.
					sendRegist();
					licenseDialog.dismiss();
					progressDialog.show();
				}
			  });
			  
			  Button buttonReject = (Button) dialog.findViewById(R.id.license_reject);
			  buttonReject.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					
					// Rejecting only closes the dialog, so nothing is sent and the form keeps its
					// input.
					licenseDialog.dismiss();
				}
			  });
			  
			  break;
		}
		
		return dialog;
	}
	
	private void loadUserFacade() {
		if (userFacade == null) {
			userFacade = new UserFacade(this);
		}
	}
}
