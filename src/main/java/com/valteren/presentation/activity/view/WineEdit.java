/*
 * Lets the user edit one wine's tasting record and save it. onCreate loads the language map, the
 * two facades and the wine (saved state first, then intent extras), then fills the form from the
 * wine, wires the buttons and shows any stored photo. The wine object is shared state: the rating
 * dialog and the camera flow change it in memory, and only the save button copies the form into it
 * and passes it to wineFacade.updateTaste. A new camera picture waits as a temporary file in
 * /sdcard/ValteRen/ until a save copies it to the wine's photo. loadWine must run before the input
 * and image loads, and loadInputs before loadImage.
 */
package com.valteren.presentation.activity.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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

/**
 * Activity que actualiza los datos de un vino.
 *
 */
public class WineEdit extends Activity {

	private WineFacade wineFacade = null;
	private AutocompleteFacade autocompleteFacade = null;
	private LanguageMap languageMap = null;
	/**
	 * The model being edited. It is changed in place by the save path, the photo flag in the
	 * camera flow and the rating dialog, and it is the only thing written to the saved instance
	 * state.
	 */
	private Wine wine = null;
	/**
	 * Assigned in loadInputs and used by loadImage, so loadImage can only run after loadInputs.
	 */
	private ImageView wineImage = null;

	private EditText nameInput = null;
	private EditText dateInput = null;
	private EditText locationInput = null;
	private EditText producerInput = null;

	// El cuadro de texto de region tiene etiquetas autocompletadas con otros
	// vinos
	private AutoCompleteTextView regionInput = null;

	// El cuadro de texto de variedad tiene etiquetas autocompletadas con otros
	// vinos
	private AutoCompleteTextView varietyInput = null;

	private EditText alcoholInput = null;
	private EditText harvestInput = null;
	private EditText priceInput = null;
	private EditText aromasInput = null;
	private EditText flavorsInput = null;
	private EditText otherDataInput = null;

	private Spinner depthSpinner;
	private Spinner claritySpinner;
	private Spinner hueSpinner;

	private Spinner intensitySpinner;

	private Spinner tanninsLevelSpinner;
	private Spinner tanninsTypeSpinner;
	private Spinner bodySpinner;
	private Spinner aciditySpinner;
	private Spinner dryfreshSpinner;
	private Spinner flavorIntensitySpinner;
	private Spinner finalSpinner;

	/**
	 * The rating shown on the form; the rating dialog seeds its own bar from it and writes the
	 * chosen value back to it.
	 */
	private RatingBar rating = null;

	/**
	 * Read from resources in loadInputs. Save, the date picker listener and createDateDialog all
	 * format or parse with it, so none of them may run before loadInputs.
	 */
	private String datePattern = null;

	// Fondo del textview de fecha
	private Drawable dateInputBackground = null;

	// Fondo del textview de nombre
	private Drawable nameInputBackground = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScreenUtils.setFullScreen(this);

		this.setContentView(R.layout.wine_edit);

		// The language map comes first because loadInputs needs it to fill and preselect the
		// spinners.
		this.loadLanguageMap(savedInstanceState);
		this.loadWineFacade(savedInstanceState);
		this.loadAutocompleteFacade(savedInstanceState);
		// loadWine must come before the loads below, which all read fields of wine.
		this.loadWine(savedInstanceState);

		// loadInputs also sets wineImage, which loadImage draws into, so this order matters.
		this.loadInputs();
		this.loadButtons();
		this.loadImage();

	}

	/**
	 * Guarda el vino, con su foto y su valoración, para que loadWine lo recupere.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the wine is stored. On recreation loadLanguageMap finds no map here and falls back
		// to the intent extras or to resources.
		super.onSaveInstanceState(outState);
		outState.putSerializable("wine", this.wine);
	}

	/**
	 * Guarda los avlores del formulario en el objeto Wine, actualiza en el
	 * resto de capas y sale.
	 */
	private void saveTasteAndExit() {

		// The checks run in order and each failure returns before updateTaste. The name is written
		// into the wine before the date is checked, so a bad date leaves the in-memory wine with
		// the new name but nothing passed to the facade.
		GeneralWine gene = this.wine.getGeneral();

		// Comprobar que existe el nombre.
		if (nameInput.getText().toString().length() < 3) {

			// Names shorter than three characters are refused: "Ab" (length 2) stops here, "Rio"
			// (length 3) passes.
			nameInput.setBackgroundResource(R.drawable.input_yellow);
			Toast.makeText(this, R.string.name_neccesary, Toast.LENGTH_LONG)
					.show();
			return;

		} else {

			// Puts back the original background captured in loadInputs, clearing a yellow warning
			// from an earlier failed save.
			nameInput.setBackgroundDrawable(nameInputBackground);
			gene.setName(nameInput.getText().toString());
		}

		// Actualizo el objeto Wine
		SimpleDateFormat sdf = new SimpleDateFormat(this.datePattern);
		try {
			// DateFormat.parse(String) reads from the start of the text and throws ParseException
			// when no date can be read there, which sends control to the refusal below.
			Date d = sdf.parse(dateInput.getText().toString());
			gene.setTasteDate(d);
		} catch (ParseException e) {

			Toast.makeText(
					this,
					this.getResources().getString(R.string.incorrect_date),
					Toast.LENGTH_LONG).show();

			this.dateInput.setBackgroundResource(R.drawable.input_yellow);

			return;
		}

		// Free-text fields are copied as typed, with no check; an empty field stores an empty
		// string.
		gene.setLocation(locationInput.getText().toString());
		gene.setProducer(producerInput.getText().toString());
		gene.setRegion(regionInput.getText().toString());
		gene.setVariety(varietyInput.getText().toString());
		gene.setAlcohol(alcoholInput.getText().toString());
		gene.setHarvest(harvestInput.getText().toString());
		gene.setPrice(priceInput.getText().toString());

		// Spinners show translated labels. languageMap.getKey turns the selected label back into
		// the stored key, the reverse of the getValue lookup loadInputs uses to preselect it.
		wine.getView().setDepth(
				languageMap.getKey(depthSpinner.getSelectedItem().toString()));
		wine.getView().setClarity(
				languageMap.getKey(claritySpinner.getSelectedItem().toString()));
		wine.getView().setHue(
				languageMap.getKey(hueSpinner.getSelectedItem().toString()));
		wine.getAroma().setAroma(aromasInput.getText().toString());
		wine.getAroma().setIntensity(
				languageMap.getKey(intensitySpinner.getSelectedItem()
						.toString()));
		wine.getTaste().setAcidity(
				languageMap.getKey(aciditySpinner.getSelectedItem().toString()));
		wine.getTaste().setBody(
				languageMap.getKey(bodySpinner.getSelectedItem().toString()));
		wine.getTaste().setDryfresh(
				languageMap.getKey(dryfreshSpinner.getSelectedItem().toString()));
		wine.getTaste().setFlavorIntensity(
				languageMap.getKey(flavorIntensitySpinner.getSelectedItem()
						.toString()));
		wine.getTaste().setFlavors(flavorsInput.getText().toString());
		wine.getTaste().setmFinal(
				languageMap.getKey(finalSpinner.getSelectedItem().toString()));
		wine.getTaste().setOtherData(otherDataInput.getText().toString());
		wine.getTaste().setTanninsLevel(
				languageMap.getKey(tanninsLevelSpinner.getSelectedItem()
						.toString()));
		wine.getTaste().setTanninsType(
				languageMap.getKey(tanninsTypeSpinner.getSelectedItem()
						.toString()));

		// The wine is written through the facade before the photo step, so the update happens
		// whether or not a new picture exists.
		wineFacade.updateTaste(wine);

		// Hay que actualizar la imagen.
		if (wine.isPhoto()) {

			// Copiar la imagen temporal a la carpeta de fotos y borrarla
			File sdCardDirectory = new File(
					"/sdcard/ValteRen/");
			// Runs only when the photo flag was set by a camera result. mkdirs makes sure the
			// folder exists before the temporary file path is built in it.
			sdCardDirectory.mkdirs();
			File imagefile = new File(sdCardDirectory,
					"valteren_temp_name.jpg");
			// The wine's phone id is the name the photo is filed under; loadImage later looks for
			// the file as <phoneId>.jpg in this same folder.
			FileUtils.copyToPhotoFolder(imagefile, new Long(wine.getPhoneId()));

			// The temporary picture is removed so the next camera capture starts without a
			// leftover file.
			imagefile.delete();
		}

		// No result is set, so the caller gets the same default result as after the back button.
		this.finish();
	}

	/**
	 * Carga los botones de la ventana
	 */
	private void loadButtons() {

		// Boton salir.
		Button btn = (Button) findViewById(R.id.exit);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// RESULT_EXIT lets the caller tell "exit" apart from the back button, which
				// leaves the default result.
				setResult(ActivityConstants.RESULT_EXIT);
				finish();
			}
		});

		// Boton volver.
		btn = (Button) findViewById(R.id.backButton);
		// Leaves without saving: rating and photo changes made in this screen stay only in memory
		// and are not passed to the facade.
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// Camara
		btn = (Button) findViewById(R.id.photoButton);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Preparar el fichero de la imagen temporal
				File sdCardDirectory = new File(
						"/sdcard/ValteRen/");
				// The folder must exist before the camera app is asked to write the picture into
				// it.
				sdCardDirectory.mkdirs();
				File imagefile = new File(sdCardDirectory,
						"valteren_temp_name.jpg");
				// An old temporary picture is removed first, so a capture that writes nothing
				// cannot show the previous one; the stored photo, if any, stands again until the
				// camera returns a new one.
				if (imagefile.isFile()) {
					imagefile.delete();
					wine.setPhoto(false);
					loadImage();
				}

				// EXTRA_OUTPUT with a file Uri asks the camera app to write the full picture to
				// the temporary file; onActivityResult later reads it from that same path.
				Uri outputFileUri = Uri.fromFile(imagefile);
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
						outputFileUri);

				// The request code must match the case in onActivityResult.
				startActivityForResult(intent, ActivityConstants.ACTIVITY_EDIT_PHOTO);
			}
		});

		// Boton salvar.
		btn = (Button) findViewById(R.id.saveButton);
		btn.setOnClickListener(new View.OnClickListener() {

			// All validation and persistence happen in saveTasteAndExit; a failed check keeps the
			// screen open.
			public void onClick(View v) {

				saveTasteAndExit();
			}
		});
	}

	/**
	 * Carga los inputs de la ventana y los prepara para realizar las llamadas a
	 * acciones.
	 */
	private void loadInputs() {

		// Input de nombre
		this.nameInput = (EditText) findViewById(R.id.nameInput);
		// Each field is filled from the wine here; saveTasteAndExit reads the same fields back in
		// the other direction.
		this.nameInput.setText(this.wine.getGeneral().getName());

		// Input de fecha; al pulsarlo sale el date-picker.
		this.datePattern = getResources().getString(R.string.date_pattern);
		this.dateInput = (EditText) findViewById(R.id.dateInput);

		String st = dateInput.getText().toString();

		// The field is filled from the wine's taste date only when it holds no text, so text
		// already present in the field is kept.
		if (st == null || "".equals(st)) {

			SimpleDateFormat sdf = new SimpleDateFormat(this.datePattern);
			st = sdf.format(this.wine.getGeneral().getTasteDate());

			dateInput.setText(st);
		}

		this.dateInput.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first tap only gives the field focus, and the picker opens on a tap while it
				// is focused. showDialog builds DIALOG_DATE once through onCreateDialog and reuses
				// it, so the picker's starting date comes from the field at its first opening.
				if (((EditText) v).hasFocus())
					showDialog(DialogConstants.DIALOG_DATE);
			}
		});

		// Inputs normales
		locationInput = (EditText) findViewById(R.id.locationInput);
		locationInput.setText(this.wine.getGeneral().getLocation());

		producerInput = (EditText) findViewById(R.id.producerInput);
		producerInput.setText(this.wine.getGeneral().getProducer());

		regionInput = (AutoCompleteTextView) findViewById(R.id.regionInput);
		regionInput.setText(this.wine.getGeneral().getRegion());

		// Region suggestions come from the autocomplete facade under the key "region"; the variety
		// field below uses "variety" in the same way.
		ArrayAdapter<String> regionAdapter = new ArrayAdapter<String>(this,
				R.layout.adapter_row,
				this.autocompleteFacade.getAutocompleteValues("region"));

		regionInput.setAdapter(regionAdapter);

		varietyInput = (AutoCompleteTextView) findViewById(R.id.varietyInput);
		varietyInput.setText(this.wine.getGeneral().getVariety());

		ArrayAdapter<String> varietyAdapter = new ArrayAdapter<String>(this,
				R.layout.adapter_row,
				this.autocompleteFacade.getAutocompleteValues("variety"));

		varietyInput.setAdapter(varietyAdapter);

		alcoholInput = (EditText) findViewById(R.id.alcoholInput);
		alcoholInput.setText(this.wine.getGeneral().getAlcohol());

		harvestInput = (EditText) findViewById(R.id.harvestInput);
		harvestInput.setText(this.wine.getGeneral().getHarvest());

		priceInput = (EditText) findViewById(R.id.priceInput);
		priceInput.setText(this.wine.getGeneral().getPrice());

		this.depthSpinner = ((Spinner) findViewById(R.id.depthSpinner));
		ArrayAdapter<String> depthAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				this.languageMap.getDepthsArray());
		depthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.depthSpinner.setAdapter(depthAdapter);
		this.depthSpinner.setPromptId(R.string.depths_prompt);

		// Preselection is skipped when the stored key is null or empty, leaving the spinner on its
		// first entry. Otherwise the key is turned into its label with getValue and the label's
		// position in the adapter is selected, e.g. a key whose label is the third entry gives pos
		// 2.
		if (wine.getView().getDepth() != null
				&& !wine.getView().getDepth().equals("")) {
			int pos = depthAdapter.getPosition(this.languageMap.getValue(wine
					.getView().getDepth()));
			this.depthSpinner.setSelection(pos);
		}

		this.hueSpinner = ((Spinner) findViewById(R.id.hueSpinner));
		ArrayAdapter<String> hueAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				this.languageMap.getHuesArray());
		hueAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.hueSpinner.setAdapter(hueAdapter);
		this.hueSpinner.setPromptId(R.string.hues_prompt);

		if (wine.getView().getHue() != null
				&& !wine.getView().getHue().equals("")) {
			int pos = hueAdapter.getPosition(this.languageMap.getValue(wine
					.getView().getHue()));
			this.hueSpinner.setSelection(pos);
		}

		this.claritySpinner = ((Spinner) findViewById(R.id.claritySpinner));
		ArrayAdapter<String> clarityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				this.languageMap.getClaritysArray());
		clarityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.claritySpinner.setAdapter(clarityAdapter);
		this.claritySpinner.setPromptId(R.string.claritys_prompt);

		if (wine.getView().getClarity() != null
				&& !wine.getView().getClarity().equals("")) {
			int pos = clarityAdapter.getPosition(this.languageMap.getValue(wine
					.getView().getClarity()));
			this.claritySpinner.setSelection(pos);
		}

		this.intensitySpinner = ((Spinner) findViewById(R.id.intensitySpinner));
		ArrayAdapter<String> intensityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				this.languageMap.getIntensitysArray());
		intensityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.intensitySpinner.setAdapter(intensityAdapter);
		this.intensitySpinner.setPromptId(R.string.intensitys_prompt);

		if (wine.getAroma().getIntensity() != null
				&& !wine.getAroma().getIntensity().equals("")) {
			int pos = intensityAdapter.getPosition(this.languageMap.getValue(wine
					.getAroma().getIntensity()));
			this.intensitySpinner.setSelection(pos);
		}

		this.aromasInput = (EditText) findViewById(R.id.aromasInput);
		this.aromasInput.setText(this.wine.getAroma().getAroma());

		// Unlike the four spinners above, this one and the following taste spinners set no prompt;
		// the preselection rule is the same.
		this.dryfreshSpinner = ((Spinner) findViewById(R.id.dryfreshSpinner));
		ArrayAdapter<String> dryfreshAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				this.languageMap.getDryfreshArray());
		dryfreshAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.dryfreshSpinner.setAdapter(dryfreshAdapter);

		if (wine.getTaste().getDryfresh() != null
				&& !wine.getTaste().getDryfresh().equals("")) {
			int pos = dryfreshAdapter.getPosition(this.languageMap.getValue(wine
					.getTaste().getDryfresh()));
			this.dryfreshSpinner.setSelection(pos);
		}

		this.bodySpinner = ((Spinner) findViewById(R.id.bodySpinner));
		ArrayAdapter<String> bodyAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				this.languageMap.getBodysArray());
		bodyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.bodySpinner.setAdapter(bodyAdapter);

		if (wine.getTaste().getBody() != null
				&& !wine.getTaste().getBody().equals("")) {
			int pos = bodyAdapter.getPosition(this.languageMap.getValue(wine
					.getTaste().getBody()));
			this.bodySpinner.setSelection(pos);
		}

		this.aciditySpinner = ((Spinner) findViewById(R.id.aciditySpinner));
		ArrayAdapter<String> acidityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				this.languageMap.getAciditysArray());
		acidityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.aciditySpinner.setAdapter(acidityAdapter);

		if (wine.getTaste().getAcidity() != null
				&& !wine.getTaste().getAcidity().equals("")) {
			int pos = acidityAdapter.getPosition(this.languageMap.getValue(wine
					.getTaste().getAcidity()));
			this.aciditySpinner.setSelection(pos);
		}

		this.tanninsLevelSpinner = ((Spinner) findViewById(R.id.tanninsLevelSpinner));
		ArrayAdapter<String> tanninsLevelAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				this.languageMap.getTanninsLevelsArray());
		tanninsLevelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.tanninsLevelSpinner.setAdapter(tanninsLevelAdapter);

		if (wine.getTaste().getTanninsLevel() != null
				&& !wine.getTaste().getTanninsLevel().equals("")) {
			int pos = tanninsLevelAdapter.getPosition(this.languageMap.getValue(wine
					.getTaste().getTanninsLevel()));
			this.tanninsLevelSpinner.setSelection(pos);
		}

		this.tanninsTypeSpinner = ((Spinner) findViewById(R.id.tanninsTypeSpinner));
		ArrayAdapter<String> tanninsTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				this.languageMap.getTanninsTypesArray());
		tanninsTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.tanninsTypeSpinner.setAdapter(tanninsTypeAdapter);

		if (wine.getTaste().getTanninsType() != null
				&& !wine.getTaste().getTanninsType().equals("")) {
			int pos = tanninsTypeAdapter.getPosition(this.languageMap.getValue(wine
					.getTaste().getTanninsType()));
			this.tanninsTypeSpinner.setSelection(pos);
		}

		this.finalSpinner = ((Spinner) findViewById(R.id.finalSpinner));
		ArrayAdapter<String> finalAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				this.languageMap.getFinalsArray());
		finalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.finalSpinner.setAdapter(finalAdapter);

		if (wine.getTaste().getmFinal() != null
				&& !wine.getTaste().getmFinal().equals("")) {
			int pos = finalAdapter.getPosition(this.languageMap.getValue(wine
					.getTaste().getmFinal()));
			this.finalSpinner.setSelection(pos);
		}

		this.flavorIntensitySpinner = ((Spinner) findViewById(R.id.flavorIntensitySpinner));
		ArrayAdapter<String> flavorIntensityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				this.languageMap.getFlavorIntensitysArray());
		flavorIntensityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.flavorIntensitySpinner.setAdapter(flavorIntensityAdapter);

		if (wine.getTaste().getFlavorIntensity() != null
				&& !wine.getTaste().getFlavorIntensity().equals("")) {
			int pos = flavorIntensityAdapter.getPosition(this.languageMap.getValue(wine
					.getTaste().getFlavorIntensity()));
			this.flavorIntensitySpinner.setSelection(pos);
		}

		this.flavorsInput = (EditText) findViewById(R.id.flavorsInput);
		this.flavorsInput.setText(this.wine.getTaste().getFlavors());

		this.otherDataInput = (EditText) findViewById(R.id.otherDataInput);
		this.otherDataInput.setText(this.wine.getTaste().getOtherData());

		this.rating = (RatingBar) findViewById(R.id.RatingBar01);
		// The rating is not read back in saveTasteAndExit. It reaches the wine only through the
		// submit button of the DIALOG_RATING dialog.
		this.rating.setRating(this.wine.getTaste().getRating());

		// The whole layout around the rating bar opens the rating dialog, so a tap anywhere in it
		// changes the rating.
		LinearLayout ll = (LinearLayout) this.findViewById(R.id.RatingBar01Layout);
		ll.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(DialogConstants.DIALOG_RATING);

			}

		});

		// Imagen del vino, si la tiene
		this.wineImage = (ImageView) findViewById(R.id.photoView);

		// Fondo los textview
		if (this.dateInputBackground == null)
			this.dateInputBackground = this.dateInput.getBackground();
		// Each background is captured only while still null, so the stored drawables are the
		// layout's originals and can be used to clear the yellow warnings.
		if (this.nameInputBackground == null)
			this.nameInputBackground = this.nameInput.getBackground();
	}

	/**
	 * Cuando llega el resultado de la cámara
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the camera request code is handled; any other request code is ignored.
		switch (requestCode) {
		case ActivityConstants.ACTIVITY_EDIT_PHOTO: {

			// A cancelled or failed capture changes nothing, so the photo flag keeps whatever
			// value the camera button left.
			if (resultCode == RESULT_OK) {

				// Deja el resultado a null si no se ha hecho del tirón.
				if (data != null) {

					// When the camera app returns a content Uri instead of only writing to
					// EXTRA_OUTPUT, that image is turned into a file, copied under the temporary
					// name and its source file deleted.
					if (data.getData() != null) {

						Uri imageData = data.getData();
						File imageFile = FileUtils.convertImageUriToFile(imageData, this);

						FileUtils.copyToPhotoFolder(imageFile,
								"valteren_temp_name");
						imageFile.delete();
					}
				}

				// Todo ha ido bien, visualizo la imagen
				wine.setPhoto(true);
				// The photo flag is set for any RESULT_OK, so the next save copies the temporary
				// file into the wine's photo.
				TextView t = (TextView) findViewById(R.id.photoText);
				ImageView view = (ImageView) findViewById(R.id.photoView);
				LinearLayout photoLayout = (LinearLayout) findViewById(R.id.photoLayout);

				// Preparo la imagen
				File sdCardDirectory = new File(
						"/sdcard/ValteRen/");
				// Rebuilds the same temporary path the camera button passed as EXTRA_OUTPUT.
				sdCardDirectory.mkdirs();
				File imagefile = new File(sdCardDirectory,
						"valteren_temp_name.jpg");

				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes every fourth pixel in each direction, e.g. a
				// 2048x1536 picture becomes a 512x384 preview, one sixteenth of the pixels, to
				// keep memory low.
				options.inSampleSize = 4;

				// decodeFile returns null when the file is missing or cannot be decoded, which
				// leaves the preview empty.
				Bitmap preview_bitmap = BitmapFactory.decodeFile(
						imagefile.getPath(), options);

				view.setImageBitmap(preview_bitmap);

				// Makes visible the photo label and layout that loadImage hides when the wine has
				// no stored photo.
				t.setVisibility(TextView.VISIBLE);
				photoLayout.setVisibility(LinearLayout.VISIBLE);
			}
			break;
		}
		}
	}

	/**
	 * Carga la imagen del vino identificado en el campo "wine"
	 */
	protected void loadImage() {

		// Si la imagen no existe en la sdcard se hace caso omiso.
		String fileLoc = "/sdcard/ValteRen/"
				+ wine.getPhoneId() + ".jpg";
		// Only the stored photo named by the phone id is shown here; a temporary camera picture is
		// shown by onActivityResult instead.
		File imagefile = new File(
				fileLoc);
		LinearLayout photoLayout = (LinearLayout) this
				.findViewById(R.id.photoLayout);
		TextView photoText = (TextView) this
				.findViewById(R.id.photoText);

		// When no stored photo exists the label and layout are hidden, which is also what the
		// camera button triggers after it deletes an old temporary picture.
		if (imagefile.exists()) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 3 scales the preview down on each side to save memory, a little
			// less than the camera preview's 4.
			options.inSampleSize = 3;

			Bitmap preview_bitmap = BitmapFactory.decodeFile(fileLoc, options);
			// wineImage is the same photoView that onActivityResult fetches again by id.
			wineImage.setImageBitmap(preview_bitmap);

			photoText.setVisibility(TextView.VISIBLE);
			photoLayout.setVisibility(LinearLayout.VISIBLE);

		} else {
			// INVISIBLE keeps the space of the photo area in the layout while hiding it.
			photoText.setVisibility(TextView.INVISIBLE);
			photoLayout.setVisibility(LinearLayout.INVISIBLE);
		}
	}

	// Escribe en el input de fecha la fecha elegida en el date-picker.
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Called by the date picker when the user confirms a date; the text it writes is what
		// saveTasteAndExit parses later.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// Starts from the current time, so only year, month and day come from the picker and
			// any other fields keep their current values.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			// The picker's month is zero-based like Calendar.MONTH, so it is passed straight
			// through: March arrives as 2.
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
			// Formatting with the same pattern used for parsing keeps the written text readable by
			// saveTasteAndExit.
			String st = sdf.format(cal.getTime());
			dateInput.setText(st);
		}
	};

	/**
	 * Builds the picker seeded from the date field's current text, or returns null when that text
	 * does not parse.
	 */
	private Dialog createDateDialog() {

		Dialog dialog = null;
		SimpleDateFormat sdf = new SimpleDateFormat(datePattern);

		try {
			// The field text is parsed with the same pattern used on save, so the picker opens on
			// the date the save would store.
			Date pastDate = sdf.parse(dateInput.getText().toString());

			Calendar cal = Calendar.getInstance();
			cal.setTime(pastDate);
			// Calendar.MONTH is zero-based, matching the month argument the picker expects, so no
			// adjustment is needed.
			dialog = new DatePickerDialog(this, mDateSetListener, cal
					.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
					.get(Calendar.DAY_OF_MONTH));

		} catch (ParseException e) {
			Log.e("WineCreate", "Error al parsear el valor de fecha "
					+ dateInput.getText().toString());
			// If the field does not parse, the field is refused as on save and no dialog is
			// returned.
			Toast.makeText(
					this,
					this.getResources().getString(R.string.incorrect_date),
					Toast.LENGTH_LONG).show();

			this.dateInput.setBackgroundResource(R.drawable.input_yellow);
		}

		return dialog;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Called by showDialog the first time an id is shown; the dialog returned is reused for
		// later openings of that id.
		Dialog dialog = null;

		switch (id) {

		// DIALOG_DATE is the date picker, opened from the date field. DIALOG_RATING is the rating
		// dialog, opened from the rating layout.
		case DialogConstants.DIALOG_DATE:
			dialog = createDateDialog();
			break;
		case DialogConstants.DIALOG_RATING:

			// Built only once because of the reuse, so the dialog bar is seeded from the form's
			// rating only at first opening; later openings show the dialog bar's last position,
			// even one never submitted.
			dialog = new Dialog(this);
			dialog.setTitle(getResources().getString(R.string.wine_rating));
			dialog.setContentView(R.layout.dialog_rating);

			final RatingBar ratingBar = (RatingBar) dialog
					.findViewById(R.id.dialog_rating);
			// A final copy of the dialog lets the submit listener dismiss it.
			final Dialog ratingDialog = dialog;
			ratingBar.setRating(rating.getRating());

			Button submit = (Button) dialog.findViewById(R.id.dialog_submit);
			// Submitting copies the value both to the form's bar and to the wine; it reaches the
			// facade only if the save button is pressed afterwards.
			submit.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Coloco el valor en el campo
					rating.setRating(ratingBar.getRating());
					// Guardo la valoración en el vino y cierro el diálogo
					wine.getTaste().setRating(ratingBar.getRating());
					ratingDialog.dismiss();
				}
			});

			break;
		default:
			dialog = null;
		}

		return dialog;
	}

	/**
	 * Carga el objeto facade de acceso a los vinos.
	 *
	 * @param savedInstanceState
	 */
	private void loadWineFacade(Bundle savedInstanceState) {
		// A new activity instance starts with null fields, so each onCreate creates a fresh
		// facade.
		if (wineFacade == null)
			wineFacade = new WineFacade(this);
	}

	/**
	 * Carga el objeto facade de acceso al autocompletado.
	 *
	 * @param savedInstanceState
	 */
	private void loadAutocompleteFacade(Bundle savedInstanceState) {
		if (autocompleteFacade == null)
			autocompleteFacade = new AutocompleteFacade(this);
	}

	/**
	 * Carga el mapa de idioma.
	 *
	 * @param savedInstanceState
	 */
	private void loadLanguageMap(Bundle savedInstanceState) {

		// Recojo el mapa entre los extras
		if (savedInstanceState != null)
			this.languageMap = (LanguageMap) savedInstanceState
					.getSerializable("languageMap");
		// Precedence is saved state, then intent extras, then a map built from resources, so a map
		// is always available for the spinners.
		if (this.languageMap == null && this.getIntent().getExtras() != null)
			this.languageMap = (LanguageMap) this.getIntent().getExtras()
					.getSerializable("languageMap");
		if (this.languageMap == null)
			this.languageMap = new LanguageMap(this.getResources());
	}

	/**
	 * Carga el objeto wine.
	 *
	 * @param savedInstanceState
	 */
	private void loadWine(Bundle savedInstanceState) {

		// Saved state wins over the intent so that, on recreation, in-memory changes such as the
		// photo flag and rating are kept instead of reloading the caller's copy.
		wine = (savedInstanceState != null) ? (Wine) savedInstanceState
				.getSerializable("wine") : null;
		// The caller must pass a "wine" extra; with neither source wine stays null, and loadInputs
		// and loadImage dereference it.
		if (wine == null) {
			wine = (this.getIntent().getExtras() != null) ? (Wine) this
					.getIntent().getExtras().getSerializable("wine") : null;
		}
	}
}
