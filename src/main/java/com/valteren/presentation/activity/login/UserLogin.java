package com.valteren.presentation.activity.login;

import android.app.Activity;
import android.content.Intent;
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
import com.valteren.http.handler.LoginResponseHandler;
import com.valteren.presentation.activity.R;
import com.valteren.presentation.constants.ActivityConstants;
import com.valteren.presentation.utils.ScreenUtils;

public class UserLogin extends Activity {

	private Handler handler;

	private User user = null;

	private UserFacade userFacade = null;

	private EditText usernameText = null;

	private EditText passwordText = null;

	private Drawable usernameOriginalDrawable = null;

	private Drawable passwordOriginalDrawable = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.setFullScreen(this);
		setContentView(R.layout.user_login);

		loadUserFacade();

		this.configureButtons();
	}

	private void configureButtons() {
		Button backButton = (Button) this.findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserLogin.this.finish();
			}
		});
		Button exitButton = (Button) this.findViewById(R.id.exit);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_EXIT makes MainMenu finish itself as well, so Exit closes both screens
				// instead of only going back.
				UserLogin.this.setResult(ActivityConstants.RESULT_EXIT);
				UserLogin.this.finish();
			}
		});
		Button submitLogin = (Button) this.findViewById(R.id.loginButton);
		submitLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSubmit();
			}
		});

		// Take the drawable of username and password
		usernameText = (EditText) this.findViewById(R.id.username);
		// The backgrounds are captured before any validation turns a field yellow, so a later
		// valid submit can restore the original look.
		this.usernameOriginalDrawable = usernameText.getBackground();
		passwordText = (EditText) this.findViewById(R.id.password);
		this.passwordOriginalDrawable = passwordText.getBackground();
	}

	private void onClickSubmit() {
		// Values shorter than 4 characters are rejected: "abc" fails and "abcd" passes. The
		// password is only checked once the username passes.
		if (usernameText.getText().toString().length() < 4) {
			// Make background yellow
			usernameText.setBackgroundResource(R.drawable.input_yellow);
			// Toast
			Toast.makeText(
					UserLogin.this,
					UserLogin.this.getResources().getString(
							R.string.username_short_error), Toast.LENGTH_LONG)
					.show();
		} else {
			// Put the original background
			usernameText.setBackgroundDrawable(usernameOriginalDrawable);

			if (passwordText.getText().toString().length() < 4) {
				// Make background yellow
				passwordText.setBackgroundResource(R.drawable.input_yellow);
				// Toast
				Toast.makeText(
						UserLogin.this,
						UserLogin.this.getResources().getString(
								R.string.password_short_error),
						Toast.LENGTH_LONG).show();
			} else {
				// Put the original background
				passwordText.setBackgroundDrawable(passwordOriginalDrawable);

				// A new handler is built on every submit. Any "message" value other than the four
				// errors, including a missing one, is treated as a successful login.
				this.handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						if ("WRONG_DATA".equals(msg.getData().getString(
								"message"))) {
							Toast.makeText(
									UserLogin.this,
									UserLogin.this.getResources().getString(
											R.string.wrong_data),
									Toast.LENGTH_LONG).show();
						} else if ("SHORT_PASSWORD".equals(msg.getData()
								.getString("message"))) {
							Toast.makeText(
									UserLogin.this,
									UserLogin.this.getResources().getString(
											R.string.password_short_error),
									Toast.LENGTH_LONG).show();
						} else if ("INACTIVE_USER".equals(msg.getData()
								.getString("message"))) {
							Toast.makeText(
									UserLogin.this,
									UserLogin.this.getResources().getString(
											R.string.user_inactive),
									Toast.LENGTH_LONG).show();
						} else if ("UNEXPECTED_ERROR".equals(msg.getData()
								.getString("message"))) {
							Toast.makeText(
									UserLogin.this,
									UserLogin.this.getResources().getString(
											R.string.unexpected_error),
									Toast.LENGTH_LONG).show();
						} else {
							// Correct login. Return
							Intent data = new Intent();
							// This returns the User that the reply is for, which a later submit
							// does not replace.
							data.putExtra("user", msg.getData().getSerializable("user"));
							// MainMenu reads RESULT_OK as success under request code
							// ACTIVITY_USER_LOGIN and takes the "user" extra.
							UserLogin.this.setResult(ActivityConstants.RESULT_OK, data);
							UserLogin.this.finish();
						}
					}
				};

				user = new User();
				user.setUsername(this.usernameText.getText().toString());
				user.setPassword(this.passwordText.getText().toString());
				LoginResponseHandler responseHandler = new LoginResponseHandler(
						this.handler, this.user);
				this.userFacade.login(user, responseHandler);
			}
		}
	}

	private void loadUserFacade() {
		if (this.userFacade == null) {
			this.userFacade = new UserFacade(this);
		}
	}

}
