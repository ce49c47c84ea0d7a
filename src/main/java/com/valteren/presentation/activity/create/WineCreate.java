/*
 * Screen for recording a new wine tasting: the user fills general data, view, aroma and taste
 * fields, sets a rating in a dialog and can take a photo with the camera. onCreate loads
 * languageMap, the facades and the Wine held in wine before loadInputs, because loadInputs reads
 * languageMap's option arrays and wine's current values to fill the spinners. The camera writes to
 * one fixed temp file, onActivityResult shows a scaled preview of it and sets wine's photo flag,
 * and saveTasteAndExit later copies that file under wine.getPhoneId(). Saving validates name and
 * date, copies every input into wine, hands it to wineFacade.createTaste and closes the screen.
 */
package com.valteren.presentation.activity.create;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valteren.domain.GeneralWine;
import com.valteren.domain.Wine;
import com.valteren.facade.AutocompleteFacade;
import com.valteren.facade.UserFacade;
import com.valteren.facade.WineFacade;
import com.valteren.presentation.activity.R;
import com.valteren.presentation.constants.ActivityConstants;
import com.valteren.presentation.dialog.DialogConstants;
import com.valteren.presentation.utils.FileUtils;
import com.valteren.presentation.utils.LanguageMap;
import com.valteren.presentation.utils.ScreenUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WineCreate extends Activity {

	/**
	 * Request code passed to startActivityForResult for the camera and matched in onActivityResult
	 * to recognise its answer.
	 */
	private static final int ACTIVITY_DO_PHOTO = 10;

	private Spinner depthSpinner;

	private Spinner hueSpinner;

	private Spinner claritySpinner;

	private Spinner intensitySpinner;

	private Spinner dryfreshSpinner;

	private Spinner bodySpinner;

	private Spinner aciditySpinner;

	private Spinner tanninsLevelSpinner;

	private Spinner tanninsTypeSpinner;

	private Spinner finalSpinner;

	private Spinner flavorIntensitySpinner;

	private WineFacade wineFacade;

	private UserFacade userFacade;

	/**
	 * The tasting being built. It is restored from saved state on recreation, filled from the
	 * inputs only in saveTasteAndExit, and its photo flag decides there whether the temp image is
	 * kept or a stored photo is deleted.
	 */
	private Wine wine = null;

	private LanguageMap languageMap;

	private AutocompleteFacade autocompleteFacade;

	private EditText nameInput = null;

	private EditText dateInput = null;

	private EditText locationInput = null;

	private EditText producerInput = null;

	private AutoCompleteTextView regionInput = null;

	private AutoCompleteTextView varietyInput = null;

	private EditText alcoholInput = null;

	private EditText harvestInput = null;

	private EditText priceInput = null;

	private EditText aromasInput = null;

	private EditText flavorsInput = null;

	private EditText otherDataInput = null;

	private RatingBar rating = null;

	/**
	 * Read from resources in loadInputs and shared by the default date, the date dialog's parse,
	 * onDateSet's format and the save parse, so all date text goes through the same pattern.
	 */
	private String datePattern = null;

	/**
	 * The layout's own backgrounds, kept so a field tinted yellow after a validation error can be
	 * given its normal look back.
	 */
	private Drawable dateInputBackground = null;

	private Drawable nameInputBackground = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: languageMap, autocompleteFacade and wine must exist before loadInputs,
		// which builds adapters from them and preselects spinners from wine.
		super.onCreate(savedInstanceState);
		ScreenUtils.setFullScreen(this);
		setContentView(R.layout.wine_create);
		loadLanguageMap(savedInstanceState);
		loadAutocompleteFacade();
		loadUserFacade(savedInstanceState);
		loadWineFacade(savedInstanceState);
		loadButtons();
		loadInputs();
	}

	private void loadAutocompleteFacade() {
		if (autocompleteFacade == null) {
			autocompleteFacade = new AutocompleteFacade(this);
		}
	}

	/**
	 * Wires the four buttons. Only save writes anything; back and exit just close the screen, exit
	 * with a distinct result code.
	 */
	private void loadButtons() {
		Button photoButton = (Button) findViewById(R.id.photoButton);
		photoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every capture targets the same fixed temp file. An existing one is deleted first
				// so an earlier photo is not taken for the new one; the tasting then has no photo
				// until the camera returns one.
				File sdImageMainDirectory = new File("/sdcard/ValteRen/");
				// Makes sure the directory exists so the camera app can write the temp file into
				// it; the boolean result is not checked.
				sdImageMainDirectory.mkdirs();
				File tempImageFile = new File(sdImageMainDirectory, "valteren_temp_name.jpg");
				if (tempImageFile.isFile()) {
					tempImageFile.delete();
					wine.setPhoto(false);
					findViewById(R.id.photoText).setVisibility(View.GONE);
					findViewById(R.id.photoLayout).setVisibility(View.GONE);
				}
				Uri outputFileUri = Uri.fromFile(tempImageFile);
				final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT asks the camera app to write the full image to this file, and
				// onActivityResult later reads the preview from the same path.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				startActivityForResult(intent, ACTIVITY_DO_PHOTO);
			}
		});

		Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without calling setResult, so the caller gets the default canceled
				// result.
				finish();
			}
		});

		Button saveButton = (Button) findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveTasteAndExit();
			}
		});

		Button exitButton = (Button) findViewById(R.id.exit);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_EXIT lets the starting activity tell this exit apart from the back
				// button.
				setResult(ActivityConstants.RESULT_EXIT);
				finish();
			}
		});
	}

	/**
	 * Binds every input, attaches autocomplete and option adapters, and preselects each spinner
	 * from the values already in wine, such as a Wine restored from saved state.
	 */
	private void loadInputs() {
		nameInput = (EditText) findViewById(R.id.nameInput);

		datePattern = getResources().getString(R.string.date_pattern);
		dateInput = (EditText) findViewById(R.id.dateInput);
		String nowValue = dateInput.getText().toString();
		// Today's date, formatted with datePattern, is filled in only when the field is empty.
		if (nowValue == null || "".equals(nowValue)) {
			final SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
			nowValue = sdf.format(Calendar.getInstance().getTime());
			dateInput.setText(nowValue);
		}
		dateInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText et = (EditText) v;
				// The date dialog opens only when the tapped field already holds focus.
				if (et.hasFocus()) {
					// DIALOG_DATE is the date dialog and DIALOG_RATING the rating dialog in
					// onCreateDialog.
					// Managed dialogs are built once per id, so later opens reuse the first
					// instance and its initial values.
					showDialog(DialogConstants.DIALOG_DATE);
				}
			}
		});
		locationInput = (EditText) findViewById(R.id.locationInput);

		producerInput = (EditText) findViewById(R.id.producerInput);

		regionInput = (AutoCompleteTextView) findViewById(R.id.regionInput);
		// Region suggestions come from autocompleteFacade under the key "region"; variety below
		// uses "variety" the same way.
		ArrayAdapter<String> regionAdapter = new ArrayAdapter<String>(this, R.layout.adapter_row,
				autocompleteFacade.getAutocompleteValues("region"));
		regionInput.setAdapter(regionAdapter);

		varietyInput = (AutoCompleteTextView) findViewById(R.id.varietyInput);
		ArrayAdapter<String> varietyAdapter = new ArrayAdapter<String>(this, R.layout.adapter_row,
				autocompleteFacade.getAutocompleteValues("variety"));
		varietyInput.setAdapter(varietyAdapter);

		alcoholInput = (EditText) findViewById(R.id.alcoholInput);

		harvestInput = (EditText) findViewById(R.id.harvestInput);

		priceInput = (EditText) findViewById(R.id.priceInput);

		// Load depths
		depthSpinner = (Spinner) findViewById(R.id.depthSpinner);
		// Each spinner below follows one pattern: the options come from a languageMap array, and a
		// stored value is shown by passing it through languageMap.getValue and finding that text's
		// index with getPosition. A null or empty stored value leaves the spinner on its first
		// item.
		ArrayAdapter<String> depthArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languageMap.getDepthsArray());
		depthArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		depthSpinner.setAdapter(depthArrayAdapter);
		depthSpinner.setPromptId(R.string.depths_prompt);
		// The stored value here is what saveTasteAndExit wrote with languageMap.getKey, so
		// getValue is the reverse step back to the shown text.
		if (wine.getView().getDepth() != null && !wine.getView().getDepth().equals("")) {
			int pos = depthArrayAdapter.getPosition(languageMap.getValue(wine.getView().getDepth()));
			depthSpinner.setSelection(pos);
		}

		// Load hues
		hueSpinner = (Spinner) findViewById(R.id.hueSpinner);
		ArrayAdapter<String> hueArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languageMap.getHuesArray());
		hueArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		hueSpinner.setAdapter(hueArrayAdapter);
		hueSpinner.setPromptId(R.string.hues_prompt);
		if (wine.getView().getHue() != null && !wine.getView().getHue().equals("")) {
			int pos = hueArrayAdapter.getPosition(languageMap.getValue(wine.getView().getHue()));
			hueSpinner.setSelection(pos);
		}

		// Load clarity
		claritySpinner = (Spinner) findViewById(R.id.claritySpinner);
		ArrayAdapter<String> clarityArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languageMap.getClaritysArray());
		clarityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		claritySpinner.setAdapter(clarityArrayAdapter);
		claritySpinner.setPromptId(R.string.claritys_prompt);
		if (wine.getView().getClarity() != null && !wine.getView().getClarity().equals("")) {
			int pos = clarityArrayAdapter.getPosition(languageMap.getValue(wine.getView().getClarity()));
			claritySpinner.setSelection(pos);
		}

		// Load intensitys
		intensitySpinner = (Spinner) findViewById(R.id.intensitySpinner);
		ArrayAdapter<String> intensityArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languageMap.getIntensitysArray());
		intensityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		intensitySpinner.setAdapter(intensityArrayAdapter);
		intensitySpinner.setPromptId(R.string.intensitys_prompt);
		if (wine.getAroma().getIntensity() != null && !wine.getAroma().getIntensity().equals("")) {
			int pos = intensityArrayAdapter.getPosition(languageMap.getValue(wine.getAroma().getIntensity()));
			intensitySpinner.setSelection(pos);
		}

		aromasInput = (EditText) findViewById(R.id.aromasInput);

		// Load dryfresh
		dryfreshSpinner = (Spinner) findViewById(R.id.dryfreshSpinner);
		// From here on the spinners set no prompt id, unlike depth, hue, clarity and intensity
		// above.
		ArrayAdapter<String> dryfreshArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languageMap.getDryfreshArray());
		dryfreshArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dryfreshSpinner.setAdapter(dryfreshArrayAdapter);
		if (wine.getTaste().getDryfresh() != null && !wine.getTaste().getDryfresh().equals("")) {
			int pos = dryfreshArrayAdapter.getPosition(languageMap.getValue(wine.getTaste().getDryfresh()));
			dryfreshSpinner.setSelection(pos);
		}

		// Load bodys
		bodySpinner = (Spinner) findViewById(R.id.bodySpinner);
		ArrayAdapter<String> bodyArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languageMap.getBodysArray());
		bodyArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bodySpinner.setAdapter(bodyArrayAdapter);
		if (wine.getTaste().getBody() != null && !wine.getTaste().getBody().equals("")) {
			int pos = bodyArrayAdapter.getPosition(languageMap.getValue(wine.getTaste().getBody()));
			bodySpinner.setSelection(pos);
		}

		// Load acidity
		aciditySpinner = (Spinner) findViewById(R.id.aciditySpinner);
		ArrayAdapter<String> acidityArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languageMap.getAciditysArray());
		acidityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		aciditySpinner.setAdapter(acidityArrayAdapter);
		if (wine.getTaste().getAcidity() != null && !wine.getTaste().getAcidity().equals("")) {
			int pos = acidityArrayAdapter.getPosition(languageMap.getValue(wine.getTaste().getAcidity()));
			aciditySpinner.setSelection(pos);
		}

		// Load TanninsLevels
		tanninsLevelSpinner = (Spinner) findViewById(R.id.tanninsLevelSpinner);
		ArrayAdapter<String> tanninsLevelArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languageMap.getTanninsLevelsArray());
		tanninsLevelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tanninsLevelSpinner.setAdapter(tanninsLevelArrayAdapter);
		if (wine.getTaste().getTanninsLevel() != null && !wine.getTaste().getTanninsLevel().equals("")) {
			int pos = tanninsLevelArrayAdapter.getPosition(languageMap.getValue(wine.getTaste().getTanninsLevel()));
			tanninsLevelSpinner.setSelection(pos);
		}

		// Load TanninsTypes
		tanninsTypeSpinner = (Spinner) findViewById(R.id.tanninsTypeSpinner);
		ArrayAdapter<String> tanninsTypeArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languageMap.getTanninsTypesArray());
		tanninsTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tanninsTypeSpinner.setAdapter(tanninsTypeArrayAdapter);
		if (wine.getTaste().getTanninsType() != null && !wine.getTaste().getTanninsType().equals("")) {
			int pos = tanninsTypeArrayAdapter.getPosition(languageMap.getValue(wine.getTaste().getTanninsType()));
			tanninsTypeSpinner.setSelection(pos);
		}

		// Load finals
		finalSpinner = (Spinner) findViewById(R.id.finalSpinner);
		ArrayAdapter<String> finalArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languageMap.getFinalsArray());
		finalArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		finalSpinner.setAdapter(finalArrayAdapter);
		if (wine.getTaste().getmFinal() != null && !wine.getTaste().getmFinal().equals("")) {
			int pos = finalArrayAdapter.getPosition(languageMap.getValue(wine.getTaste().getmFinal()));
			finalSpinner.setSelection(pos);
		}

		// Load flavorIntensitys
		flavorIntensitySpinner = (Spinner) findViewById(R.id.flavorIntensitySpinner);
		ArrayAdapter<String> flavorIntensityArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languageMap.getFlavorIntensitysArray());
		flavorIntensityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		flavorIntensitySpinner.setAdapter(flavorIntensityArrayAdapter);
		if (wine.getTaste().getFlavorIntensity() != null && !wine.getTaste().getFlavorIntensity().equals("")) {
			int pos = flavorIntensityArrayAdapter.getPosition(languageMap.getValue(wine.getTaste().getFlavorIntensity()));
			flavorIntensitySpinner.setSelection(pos);
		}

		flavorsInput = (EditText) findViewById(R.id.flavorsInput);

		otherDataInput = (EditText) findViewById(R.id.otherDataInput);

		// The rating is not edited in place. Tapping its layout opens DIALOG_RATING, whose submit
		// copies the value back here.
		rating = (RatingBar) findViewById(R.id.RatingBar01);
		// Tapping the surrounding layout, not the bar, opens the rating dialog.
		LinearLayout layout = (LinearLayout) findViewById(R.id.RatingBar01Layout);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DialogConstants.DIALOG_RATING);

			}
		});

		// Captured only when still null, so the stored drawable is the first one seen and not a
		// yellow tint set later.
		if (dateInputBackground == null)
			dateInputBackground = dateInput.getBackground();
		if (nameInputBackground == null)
			nameInputBackground = nameInput.getBackground();

	}

	/**
	 * Seeds a DatePickerDialog with the date currently in the field. If the text does not parse
	 * with datePattern, it logs, shows a toast, tints the field yellow and returns null instead of
	 * a dialog.
	 */
	private Dialog createDateDialog() {
		final SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
		try {
			final Date date = sdf.parse(dateInput.getText().toString());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar.MONTH is zero-based, as DatePickerDialog's month is, so it passes through
			// unchanged; a parsed March gives month 2.
			return new DatePickerDialog(this, mDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		} catch (ParseException e) {
			Log.e("WineCreate", "Error al parsear el valor de fecha " + dateInput.getText().toString());
			Toast.makeText(this, getResources().getString(R.string.incorrect_date), Toast.LENGTH_LONG).show();
			dateInput.setBackgroundResource(R.drawable.input_yellow);
		}
		return null;
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
			String nowValue = sdf.format(calendar.getTime());
			dateInput.setText(nowValue);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DialogConstants.DIALOG_DATE:
				dialog = createDateDialog();
				break;
			case DialogConstants.DIALOG_RATING: {
				dialog = new Dialog(this);
				dialog.setTitle(getResources().getString(R.string.wine_rating));
				dialog.setContentView(R.layout.dialog_rating);
				final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.dialog_rating);
				// Seeded from the screen's bar at the moment the dialog is built.
				ratingBar.setRating(rating.getRating());
				Button submit = (Button) dialog.findViewById(R.id.dialog_submit);
				final Dialog ratingDialog = dialog;
				submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Submit writes the rating to three places: the bar on screen, wine's
						// taste, and wineFacade.setRating keyed by the phone id cast to long.
						rating.setRating(ratingBar.getRating());
						wine.getTaste().setRating(ratingBar.getRating());

						wineFacade.setRating(ratingBar.getRating(), (long) wine.getPhoneId());

						ratingDialog.dismiss();

					}
				});
			}
				break;
		}
		return dialog;
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the Wine, with its photo flag and rating, so loadWineFacade can restore it when
		// the activity is recreated.
		outState.putSerializable("wine", wine);
	}

	private void loadWineFacade(Bundle savedInstanceState) {
		// A recreated activity takes its Wine, with photo flag and rating, from saved state; a new
		// one starts with an empty Wine.
		if (savedInstanceState != null) {
			wine = (Wine) savedInstanceState.getSerializable("wine");
		}
		if (wine == null) {
			wine = new Wine();
		}
		if (wineFacade == null) {
			wineFacade = new WineFacade(this);
		}
	}

	private void loadUserFacade(Bundle savedInstanceState) {
		if (userFacade == null) {
			userFacade = new UserFacade(this);
		}
	}

	private void loadLanguageMap(Bundle savedInstanceState) {
		// languageMap is taken from the first source that yields one: saved state, then the
		// launching intent's extras, then a new map built from resources.
		if (savedInstanceState != null) {
			languageMap = (LanguageMap) savedInstanceState.getSerializable("languageMap");
		}
		if (languageMap == null && getIntent().getExtras() != null) {
			languageMap = (LanguageMap) getIntent().getExtras().getSerializable("languageMap");
		}
		if (languageMap == null) {
			languageMap = new LanguageMap(getResources());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case ACTIVITY_DO_PHOTO: {
				if (resultCode == RESULT_OK) {
					if (data != null) {
						if (data.getData() != null) {
							Uri returnUri = data.getData();
							File imageFile = FileUtils.convertImageUriToFile(returnUri, this);
							FileUtils.copyToPhotoFolder(imageFile, "valteren_temp_name");
							imageFile.delete();
						}
					}
					// Set on every OK result, whether or not data carried a Uri.
					wine.setPhoto(true);
					TextView tv = (TextView) findViewById(R.id.photoText);
					ImageView iv = (ImageView) findViewById(R.id.photoView);
					LinearLayout layout = (LinearLayout) findViewById(R.id.photoLayout);

					File sdImageMainDirectory = new File("/sdcard/ValteRen/");
					sdImageMainDirectory.mkdirs();

					File imageFile = new File(sdImageMainDirectory, "valteren_temp_name.jpg");
					BitmapFactory.Options options=new BitmapFactory.Options();
					// inSampleSize 4 decodes at a quarter of the width and height, a sixteenth of
					// the pixels; a 2048x1536 photo becomes 512x384 for the preview.
					options.inSampleSize=4;
					Bitmap bi=BitmapFactory.decodeFile(imageFile.getPath(), options);
					iv.setImageBitmap(bi);

					tv.setVisibility(LinearLayout.VISIBLE);
					layout.setVisibility(LinearLayout.VISIBLE);
				}
				break;
			}
			default:
				break;
		}

	}

	/**
	 * Validation comes first and each failure returns early with the screen still open and nothing
	 * written. The name needs at least three characters ("Ab" fails, "Rio" passes) and the date
	 * text must parse with datePattern. After that every input is copied into wine, which is
	 * passed to wineFacade.createTaste before the photo is handled.
	 */
	private void saveTasteAndExit() {
		GeneralWine gwine = wine.getGeneral();

		if (nameInput.getText().toString().length() < 3) {
			nameInput.setBackgroundResource(
					R.drawable.input_yellow);
			Toast.makeText(this, R.string.name_neccesary, Toast.LENGTH_LONG).show();
			return;
		} else {
			// Restores the normal background in case an earlier attempt tinted the name yellow.
			nameInput.setBackgroundDrawable(nameInputBackground);
		}
		gwine.setName(nameInput.getText().toString());

		final SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
		try {
			final Date date = sdf.parse(dateInput.getText().toString());
			gwine.setTasteDate(date);
		} catch (ParseException e) {
			Toast.makeText(this, getResources().getString(R.string.incorrect_date), Toast.LENGTH_LONG).show();
			dateInput.setBackgroundResource(R.drawable.input_yellow);
			// Nothing after the name has been written to wine yet, so returning here leaves only
			// the name updated.
			return;
		}
		gwine.setLocation(locationInput.getText().toString());

		gwine.setProducer(producerInput.getText().toString());

		gwine.setRegion(regionInput.getText().toString());

		gwine.setVariety(varietyInput.getText().toString());

		gwine.setAlcohol(alcoholInput.getText().toString());

		gwine.setHarvest(harvestInput.getText().toString());

		gwine.setPrice(priceInput.getText().toString());

		// Spinner choices are stored as languageMap.getKey of the shown text, the form loadInputs
		// turns back with getValue.
		wine.getView().setDepth(languageMap.getKey(depthSpinner.getSelectedItem().toString()));

		wine.getView().setClarity(languageMap.getKey(claritySpinner.getSelectedItem().toString()));

		wine.getView().setHue(languageMap.getKey(hueSpinner.getSelectedItem().toString()));

		wine.getAroma().setAroma(aromasInput.getText().toString());
		wine.getAroma().setIntensity(languageMap.getKey(intensitySpinner.getSelectedItem().toString()));

		wine.getTaste().setAcidity(languageMap.getKey(aciditySpinner.getSelectedItem().toString()));

		wine.getTaste().setBody(languageMap.getKey(bodySpinner.getSelectedItem().toString()));

		wine.getTaste().setDryfresh(languageMap.getKey(dryfreshSpinner.getSelectedItem().toString()));

		wine.getTaste().setFlavorIntensity(languageMap.getKey(flavorIntensitySpinner.getSelectedItem().toString()));

		wine.getTaste().setFlavors(flavorsInput.getText().toString());

		wine.getTaste().setmFinal(languageMap.getKey(finalSpinner.getSelectedItem().toString()));

		wine.getTaste().setOtherData(otherDataInput.getText().toString());

		wine.getTaste().setTanninsLevel(languageMap.getKey(tanninsLevelSpinner.getSelectedItem().toString()));
		wine.getTaste().setTanninsType(languageMap.getKey(tanninsTypeSpinner.getSelectedItem().toString()));

		// Photo handling runs after createTaste and names files by wine.getPhoneId().
		wineFacade.createTaste(wine);


		// With a photo, the temp image is copied to the photo folder under the phone id and then
		// removed. Without one, any phoneId.jpg file in the same directory is deleted so no older
		// photo stays tied to that id.
		if (wine.isPhoto()) {
			File sdImageMainDirectory = new File("/sdcard/ValteRen/");
			sdImageMainDirectory.mkdirs();
			File tempImageFile = new File(sdImageMainDirectory, "valteren_temp_name.jpg");
			FileUtils.copyToPhotoFolder(tempImageFile, new Long(wine.getPhoneId()));
			tempImageFile.delete();
		} else {
			File photoFile = new File("/sdcard/ValteRen/" + wine.getPhoneId() + ".jpg");
			photoFile.delete();
		}
		// Closes with no setResult, as the back button does.
		finish();
	}

}
