package com.valteren.presentation.activity;

import static com.valteren.presentation.activity.Screens.open;
import static com.valteren.presentation.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.valteren.domain.Wine;
import com.valteren.facade.WineFacade;
import com.valteren.presentation.activity.create.WineCreate;
import com.valteren.presentation.activity.main.MainMenu;
import com.valteren.presentation.activity.view.WineEdit;
import com.valteren.presentation.activity.view.WineList;
import com.valteren.presentation.activity.view.WineView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TastingTest {

    private MainMenu menu;
    private WineFacade wines;

    @Before
    public void startApp() {
        Screens.clearPhotos();
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        wines = new WineFacade(menu);
    }

    private Wine stored(String name, String depth) {
        Wine wine = new Wine();
        wine.getGeneral().setName(name);
        wine.getGeneral().setTasteDate(new java.util.Date(1700000000000L));
        wine.getView().setDepth(depth);
        wines.createTaste(wine);
        return wine;
    }

    @Test
    public void recordsTastingWithRatingAndPhoto() throws Exception {
        Robolectric.setupContentProvider(Screens.MediaScanner.class, MediaStore.AUTHORITY);
        WineCreate create = open(menu, R.id.addTasteButton, WineCreate.class).get();
        type(create, R.id.nameInput, "Gran Reserva");
        type(create, R.id.regionInput, "Rioja");
        ((Spinner) create.findViewById(R.id.depthSpinner)).setSelection(4);

        create.findViewById(R.id.RatingBar01Layout).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.dialog_rating)).setRating(3.5f);
        rating.findViewById(R.id.dialog_submit).performClick();

        create.findViewById(R.id.photoButton).performClick();
        Intent camera = shadowOf(create).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, create.findViewById(R.id.photoLayout).getVisibility());

        create.findViewById(R.id.saveButton).performClick();
        assertTrue(create.isFinishing());
        List<Wine> all = wines.getAllWines();
        assertEquals(1, all.size());
        Wine saved = all.get(0);
        assertEquals("Gran Reserva", saved.getGeneral().getName());
        assertEquals("Rioja", saved.getGeneral().getRegion());
        assertEquals("deep", saved.getView().getDepth());
        assertEquals(3.5f, saved.getTaste().getRating(), 0f);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), saved.getGeneral().getTastDate());
        assertTrue(new File("/sdcard/ValteRen/" + saved.getPhoneId() + ".jpg").exists());
        assertFalse(shot.exists());
    }

    @Test
    public void refusesShortNameAndBadDate() {
        WineCreate create = open(menu, R.id.addTasteButton, WineCreate.class).get();
        type(create, R.id.nameInput, "ab");
        create.findViewById(R.id.saveButton).performClick();
        Screens.assertRefused(create, R.id.nameInput, R.string.name_neccesary);

        type(create, R.id.nameInput, "Albariño");
        type(create, R.id.dateInput, "yesterday");
        create.findViewById(R.id.saveButton).performClick();
        Screens.assertRefused(create, R.id.dateInput, R.string.incorrect_date);
        assertFalse(create.isFinishing());
        assertTrue(wines.getAllWines().isEmpty());
    }

    @Test
    public void searchesAndDeletesInList() throws Exception {
        stored("Rioja Alta", "pale");
        stored("Ribera", "pale");
        Wine gone = stored("Priorat", "dark");
        new File("/sdcard/ValteRen/").mkdirs();
        File photo = new File("/sdcard/ValteRen/" + gone.getPhoneId() + ".jpg");
        assertTrue(photo.createNewFile());
        WineList list = open(menu, R.id.listwinesButton, WineList.class).get();
        GridView grid = (GridView) list.findViewById(R.id.wine_grid);
        assertEquals(3, grid.getAdapter().getCount());

        TextView search = (TextView) list.findViewById(R.id.searcherText);
        search.setText("RI");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(3, grid.getAdapter().getCount());
        search.setText("ALTA");
        list.findViewById(R.id.findButton).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Rioja Alta", ((Wine) grid.getAdapter().getItem(0)).getGeneral().getName());
        list.findViewById(R.id.allButton).performClick();
        assertEquals(3, grid.getAdapter().getCount());

        shadowOf(android.os.Looper.getMainLooper()).idle();
        grid.getChildAt(2).performLongClick();
        AlertDialog contextMenu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(contextMenu).clickOnItem(0);
        assertEquals(2, wines.getAllWines().size());
        assertEquals(2, grid.getAdapter().getCount());
        assertFalse(photo.exists());
    }

    @Test
    public void viewsAndEditsTasting() {
        stored("Toro", "deep");
        WineList list = open(menu, R.id.listwinesButton, WineList.class).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView grid = (GridView) list.findViewById(R.id.wine_grid);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        WineView view = Screens.follow(list, WineView.class).get();
        assertEquals("Toro", text(view, R.id.nameText));
        assertEquals(view.getString(R.string.deep), text(view, R.id.depthText));
        assertEquals(view.getString(R.string.dont_know), text(view, R.id.hueText));
        assertEquals("14/11/2023", text(view, R.id.dateText));

        WineEdit edit = open(view, R.id.editButton, WineEdit.class).get();
        assertEquals("Toro", text(edit, R.id.nameInput));
        assertEquals(view.getString(R.string.deep),
                ((Spinner) edit.findViewById(R.id.depthSpinner)).getSelectedItem());
        type(edit, R.id.nameInput, "Toro Crianza");
        type(edit, R.id.dateInput, "02/03/2024");
        edit.findViewById(R.id.saveButton).performClick();
        assertTrue(edit.isFinishing());
        Screens.returnTo(view, edit);

        assertEquals("Toro Crianza", text(view, R.id.nameText));
        assertEquals("02/03/2024", text(view, R.id.dateText));
        assertEquals(view.getString(R.string.deep), text(view, R.id.depthText));
        assertNotNull(wines.getWine(1L));
        assertEquals("Toro Crianza", wines.getWine(1L).getGeneral().getName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
