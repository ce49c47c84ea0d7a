/*
 * Shows the saved wine tastings in a grid and lets the user search, delete or open them. onCreate
 * loads the language map, the wine facade and the search flag, wires the widgets, and then
 * fillData loads every wine from the facade into a WineListAdapter. Searching hands the typed text
 * to that adapter and re-sets it on the grid. Deleting a wine and returning from the detail screen
 * both rebuild the adapter through fillData. The RESULT_EXIT result code is passed up the chain of
 * screens, so exiting from this screen or a deeper one closes them all.
 */
package com.valteren.presentation.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.valteren.domain.Wine;
import com.valteren.facade.WineFacade;
import com.valteren.presentation.activity.R;
import com.valteren.presentation.adapter.WineListAdapter;
import com.valteren.presentation.constants.ActivityConstants;
import com.valteren.presentation.utils.FileUtils;
import com.valteren.presentation.utils.LanguageMap;
import com.valteren.presentation.utils.ScreenUtils;

import java.util.List;

/**
 * Desplegar el listado de Vinos catados
 * 
 */
public class WineList extends Activity {

    /**
     * Menu.FIRST + 1 is the item id that onContextItemSelected matches to know the delete entry
     * was picked.
     */
    private static final int      DELETE_ID    = Menu.FIRST + 1;

    private WineFacade            wineFacade   = null;

    private LanguageMap           languageMap  = null;

    /**
     * Replaced by a new adapter on each fillData call, so handlers must read this field at click
     * time and not keep an older copy.
     */
    private WineListAdapter       tasts;

    private boolean               isSearch     = false;

    private EditText              searcherText = null;
    private Button                allButton    = null;
    private Button                findButton   = null;

    private GridView              gridView     = null;

    /**
     * The three load calls must run before configureButtons and fillData, because fillData reads
     * wineFacade and the click handlers read languageMap.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.setFullScreen(this);

        setContentView(R.layout.wine_list);

        loadLanguageMap(savedInstanceState);
        loadWineFacade(savedInstanceState);
        loadSearch(savedInstanceState);

        configureButtons();

        fillData();
    }

    public void configureButtons() {
        searcherText = (EditText) findViewById(R.id.searcherText);
        searcherText.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean res = false;
                // Acts only on the key-up of Enter or D-pad centre. Returning true consumes that
                // event, while key-down events return false and still reach the text field.
                if (((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    res = true;
                    execSearch();
                }
                return res;
            }
        });

        allButton = (Button) findViewById(R.id.allButton);
        allButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is also written into the intent extra "search", which loadSearch reads
                // when no saved state supplies it.
                isSearch = false;
                getIntent().putExtra("search", isSearch);
                tasts.endSearch();
                // Setting the same adapter again makes the grid redraw with the adapter's search
                // ended.
                gridView.setAdapter(tasts);
            }
        });

        findButton = (Button) findViewById(R.id.findButton);
        findButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                execSearch();
            }
        });

        gridView = (GridView) findViewById(R.id.wine_grid);
        gridView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, DELETE_ID, 0, R.string.menu_delete);

            }
        });

        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Button exitButton = (Button) findViewById(R.id.exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // RESULT_EXIT asks the screens below to close too. onActivityResult here
                // forwards it the same way.
                setResult(ActivityConstants.RESULT_EXIT);
                finish();
            }
        });
    }

    public void execSearch() {
        String toSearch = searcherText.getText().toString();

        execSearch(toSearch);
    }

    /**
     * The text goes to the adapter first, then the adapter enters search mode. The flag and text
     * are recorded in the intent extras, and re-setting the adapter refreshes the grid.
     */
    public void execSearch(String toSearch) {

        tasts.execSearch(toSearch);
        tasts.startSearch();

        isSearch = true;
        getIntent().putExtra("search", isSearch);
        getIntent().putExtra("searchText", toSearch);
        gridView.setAdapter(tasts);
    }

    /**
     * Builds a fresh adapter from the full list the facade returns, so a search run on the old
     * adapter does not carry over.
     */
    private void fillData() {
        // Cargar Datos
        List<Wine> wines = wineFacade.getAllWines();

        tasts = new WineListAdapter(WineList.this, wines);

        gridView.setAdapter(tasts);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent i = new Intent(WineList.this, WineView.class);

                Wine wine = (Wine) tasts.getItem(position);

                i.putExtra("wine", wine);
                i.putExtra("languageMap", languageMap);

                // Request code ACTIVITY_EDIT_WINE makes onActivityResult reload the list when the
                // detail screen closes, so edits made there appear.
                startActivityForResult(i, ActivityConstants.ACTIVITY_EDIT_WINE);
            }
        });

    }

    /**
     * Does the same as the grid's item click handler: opens the detail screen for the wine at this
     * position.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent i = new Intent(this, WineView.class);

        Wine wine = (Wine) tasts.getItem(position);

        i.putExtra("wine", wine);
        i.putExtra("languageMap", languageMap);

        startActivityForResult(i, ActivityConstants.ACTIVITY_EDIT_WINE);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case DELETE_ID:
            // info.id is the adapter's row id for the long-pressed cell, and it is used as the key
            // both for the wine and for its photo.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

            // The photo file is removed only when the facade reports the delete succeeded. The
            // list is reloaded either way.
            if (wineFacade.deleteTaste(info.id)) {
                FileUtils.deletePhoto(info.id);
            }

            fillData();

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards the exit code and closes, so an exit from a deeper screen unwinds this one as
        // well. The switch below still runs for request ACTIVITY_EDIT_WINE.
        if (resultCode == ActivityConstants.RESULT_EXIT) {
            setResult(resultCode);
            finish();
        }

        switch (requestCode) {
        case ActivityConstants.ACTIVITY_EDIT_WINE:
            fillData();
            break;
        }
    }

    /**
     * Creates the facade only if none exists yet, so a second call keeps the same instance.
     */
    private void loadWineFacade(final Bundle savedInstanceState) {

        if (wineFacade == null) {
            wineFacade = new WineFacade(this);
        }
    }

    /**
     * Takes the first map found: saved instance state, then the intent's "languageMap" extra. Only
     * when both are missing is one built from the app resources.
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
     * A true "isSearch" value in saved state wins. Otherwise the intent's "search" extra decides,
     * and with no extras the flag is false.
     */
    private void loadSearch(final Bundle savedInstanceState) {

        isSearch = (savedInstanceState != null) ? savedInstanceState.getBoolean("isSearch") : false;

        if (isSearch == false) {
            Bundle extras = getIntent().getExtras();
            isSearch = extras != null ? extras.getBoolean("search") : false;
        }
    }

}
