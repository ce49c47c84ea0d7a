/*
 * Shows a single wine tasting read-only, with its photo, and offers an edit button. The wine and
 * language map come from saved state or the intent extras. configureTexts fills every view from
 * them, running coded values such as hue, body or acidity through the language map to get display
 * text. When the edit screen returns, the wine is fetched again from the facade by its phone id
 * and every field is redrawn. The photo is read from a file named after that phone id.
 */
package com.valteren.presentation.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valteren.domain.Wine;
import com.valteren.facade.AutocompleteFacade;
import com.valteren.facade.WineFacade;
import com.valteren.presentation.activity.R;
import com.valteren.presentation.constants.ActivityConstants;
import com.valteren.presentation.utils.LanguageMap;
import com.valteren.presentation.utils.ScreenUtils;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * Ficha del vino: en modo consultar
 * 
 */
public class WineView extends Activity {

    int                     mYear;
    int                     mMonth;
    int                     mDay;

    private AutocompleteFacade autocompleteFacade = null;
    private WineFacade  wineFacade  = null;
    private LanguageMap languageMap = null;

    /**
     * Every view in configureTexts reads this wine, so it must be non-null by the time onCreate
     * reaches configureTexts.
     */
    private Wine             wine                        = null;

    private ImageView        wineImage                = null;
    private TextView         dateText                = null;
    private TextView         nameText                = null;
    private TextView         locationText            = null;
    private TextView         producerText            = null;
    private TextView         regionText                = null;

    private TextView         hueText                    = null;
    private TextView         depthText                = null;
    private TextView         clarityText                = null;
    private TextView         intensityText            = null;
    private TextView         aromasText                = null;
    private TextView         dryfreshText            = null;
    private TextView         bodyText                = null;
    private TextView         acidityText                = null;
    private TextView         tanninsLevelText    = null;
    private TextView         tanninsTypeText            = null;
    private TextView         flavorIntensityText    = null;
    private TextView         flavorsText                = null;
    private TextView         mFinalText                = null;
    private TextView         otherDataText            = null;

    private TextView        varietyText        = null;
    private TextView        harvestText        = null;
    private TextView        alcoholText        = null;
    private TextView        priceText        = null;
    private RatingBar         ratingBar            = null;

    private String             datePattern        = null;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // loadLanguageMap and loadWine must come before configureTexts, which dereferences both.
        // The facade is created last because only reloadWine uses it, and that runs from
        // onActivityResult after onCreate has finished.
        super.onCreate(savedInstanceState);

        ScreenUtils.setFullScreen(this);

        setContentView(R.layout.wine_view);

        loadLanguageMap(savedInstanceState);
        loadWine(savedInstanceState);
        configureButtons();
        configureTexts();

        wineFacade = new WineFacade(this);
    }

    private void configureButtons() {
        Button exitButton = (Button) findViewById(R.id.exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // RESULT_EXIT tells the calling list to close as well.
                setResult(ActivityConstants.RESULT_EXIT);
                finish();
            }
        });

        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Button editButton = (Button) findViewById(R.id.editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                Intent i = new Intent(WineView.this, WineEdit.class);

                i.putExtra("wine", wine);
                i.putExtra("languageMap", languageMap);

                // Request code ACTIVITY_EDIT_WINE makes onActivityResult reload the wine and
                // redraw every field once the edit screen closes. The language map is passed along
                // so the edit screen does not rebuild it.
                startActivityForResult(i, ActivityConstants.ACTIVITY_EDIT_WINE);
            }
        });
    }

    /**
     * Looks up every view again and overwrites its content, so it can run a second time after an
     * edit without leaving stale text behind.
     */
    private void configureTexts() {
        datePattern = getResources().getString(R.string.date_pattern);

        nameText = (TextView) findViewById(R.id.nameText);
        nameText.setText(wine.getGeneral().getName());

        // The date format comes from the date_pattern string resource and the default locale, and
        // formatting needs a non-null taste date.
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
        dateText = (TextView) findViewById(R.id.dateText);
        String inputText = dateFormat.format(wine.getGeneral().getTasteDate());
        dateText.setText(inputText);

        locationText = (TextView) findViewById(R.id.locationText);
        locationText.setText(wine.getGeneral().getLocation());

        producerText = (TextView) findViewById(R.id.producerText);
        producerText.setText(wine.getGeneral().getProducer());

        regionText = (TextView) findViewById(R.id.regionText);
        regionText.setText(wine.getGeneral().getRegion());

        varietyText = (TextView) findViewById(R.id.varietyText);
        varietyText.setText(wine.getGeneral().getVariety());

        alcoholText = (TextView) findViewById(R.id.alcoholText);
        alcoholText.setText(wine.getGeneral().getAlcohol());

        harvestText = (TextView) findViewById(R.id.harvestText);
        harvestText.setText(wine.getGeneral().getHarvest());

        priceText = (TextView) findViewById(R.id.priceText);
        priceText.setText(wine.getGeneral().getPrice());

        // These view, aroma and taste properties hold codes that languageMap.getValue turns into
        // display text. Free-text fields such as aromas, flavors and other data are shown
        // unchanged.
        hueText = (TextView) findViewById(R.id.hueText);
        hueText.setText(languageMap.getValue(wine.getView().getHue()));

        depthText = (TextView) findViewById(R.id.depthText);
        depthText.setText(languageMap.getValue(wine.getView().getDepth()));

        clarityText = (TextView) findViewById(R.id.clarityText);
        clarityText.setText(languageMap.getValue(wine.getView().getClarity()));

        intensityText = (TextView) findViewById(R.id.intensityText);
        intensityText.setText(languageMap.getValue(wine.getAroma().getIntensity()));

        aromasText = (TextView) findViewById(R.id.aromasText);
        aromasText.setText(wine.getAroma().getAroma());

        dryfreshText = (TextView) findViewById(R.id.dryfreshText);
        dryfreshText.setText(languageMap.getValue(wine.getTaste().getDryfresh()));

        bodyText = (TextView) findViewById(R.id.bodyText);
        bodyText.setText(languageMap.getValue(wine.getTaste().getBody()));

        acidityText = (TextView) findViewById(R.id.acidityText);
        acidityText.setText(languageMap.getValue(wine.getTaste().getAcidity()));

        tanninsLevelText = (TextView) findViewById(R.id.tanninsLevelText);
        tanninsLevelText.setText(languageMap.getValue(wine.getTaste().getTanninsLevel()));

        tanninsTypeText = (TextView) findViewById(R.id.tanninsTypeText);
        tanninsTypeText.setText(languageMap.getValue(wine.getTaste().getTanninsType()));

        flavorIntensityText = (TextView) findViewById(R.id.flavorIntensityText);
        flavorIntensityText.setText(languageMap.getValue(wine.getTaste().getFlavorIntensity()));

        flavorsText = (TextView) findViewById(R.id.flavorsText);
        flavorsText.setText(wine.getTaste().getFlavors());

        mFinalText = (TextView) findViewById(R.id.mFinalText);
        mFinalText.setText(languageMap.getValue(wine.getTaste().getmFinal()));

        otherDataText = (TextView) findViewById(R.id.otherDataText);
        otherDataText.setText(wine.getTaste().getOtherData());

        ratingBar = (RatingBar) findViewById(R.id.wineRating);
        // The rating from the taste section sets how many stars the bar shows.
        ratingBar.setRating(wine.getTaste().getRating());

        wineImage = (ImageView) findViewById(R.id.photoView);
        loadImage();
    }

    /**
     * Neither branch looks at resultCode, so the wine reloads and redraws even when the edit
     * screen was backed out of.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request ACTIVITY_EDIT_PHOTO only redraws the photo. The text fields are left as they are.
        switch (requestCode) {
        case ActivityConstants.ACTIVITY_EDIT_WINE:
            reloadWine();
            configureTexts();
            break;

        case ActivityConstants.ACTIVITY_EDIT_PHOTO:
            loadImage();
            break;
        }
    }

    /**
     * Replaces the held wine with the copy the facade returns for the current phone id, so edits
     * saved on the edit screen show up.
     */
    protected void reloadWine() {
        wine = wineFacade.getWine(new Long(wine.getPhoneId()));
    }

    protected void loadImage() {
        // The photo is looked for at a fixed path named after the wine's phone id. For example,
        // phone id 7 gives /sdcard/ValteRen/7.jpg.
        String imagePath = "/sdcard/ValteRen/" + wine.getPhoneId() + ".jpg";

        File file = new File(imagePath);
        LinearLayout photoLayout = (LinearLayout) findViewById(R.id.photoLayout);
        TextView photoText = (TextView) findViewById(R.id.photoText);

        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size above one makes the decoder return a smaller bitmap than the file's
            // full resolution, which keeps memory use down for the preview.
            options.inSampleSize = 3;

            Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath, options);
            wineImage.setImageBitmap(imageBitmap);

            photoText.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.VISIBLE);
        }

        else {

            // INVISIBLE hides the photo label and frame but keeps their space in the layout, so
            // the fields below do not move when a wine has no photo.
            photoText.setVisibility(View.INVISIBLE);
            photoLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Uses the same order as the list screen: saved instance state, then the intent's
     * "languageMap" extra, then a new map built from resources.
     */
    private void loadLanguageMap(final Bundle savedInstanceState) {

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

    /**
     * Saved instance state is tried first, then the intent's "wine" extra. If neither holds a
     * wine, the field stays null.
     */
    private void loadWine(final Bundle savedInstanceState) {

        wine = (savedInstanceState != null) ? (Wine) savedInstanceState.getSerializable("wine") : null;

        if (wine == null) {
            Bundle extras = getIntent().getExtras();
            wine = extras != null ? (Wine) extras.getSerializable("wine") : null;
        }
    }
}
