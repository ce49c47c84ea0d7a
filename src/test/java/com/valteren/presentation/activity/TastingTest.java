/*
 * Robolectric tests that drive the wine-tasting screens from a fresh main menu and check what ends
 * up stored through a WineFacade and under /sdcard/ValteRen/. Each test starts from startApp,
 * which registers a MediaStore provider and builds the menu activity before the facade is made on
 * it. Screens are reached by clicking their buttons, and user steps are simulated by small
 * helpers. Those helpers pass dialog input and camera results back to the form through Robolectric
 * shadows (receiveResult). The stored helper saves wines directly through the facade, so list,
 * view and edit tests begin with known data.
 */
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
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TastingTest {

    /**
     * The activity every test opens its first screen from, rebuilt before each test.
     */
    private MainMenu menu;
    /**
     * Reads and writes the stored tastings the screens work on, so assertions see what a save
     * actually persisted.
     */
    private WineFacade wines;

    @Before
    public void startApp() {
        Screens.clearPhotos();
        // Registers Screens.MediaScanner under MediaStore.AUTHORITY, so MediaStore calls the
        // screens make during a test reach a provider.
        Robolectric.setupContentProvider(Screens.MediaScanner.class, MediaStore.AUTHORITY);
        // setup() runs the activity through create, start and resume, so its views exist and
        // respond to clicks.
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        wines = new WineFacade(menu);
    }

    /**
     * Saves a wine straight through the facade with only a name, a depth and a fixed taste date.
     * The list and edit tests then start from known rows, and the fixed instant is what
     * viewsAndEditsTasting reads back as the shown date.
     */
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
        WineCreate create = open(menu, R.id.addTasteButton, WineCreate.class).get();
        type(create, R.id.nameInput, "Gran Reserva");
        type(create, R.id.regionInput, "Rioja");
        ((Spinner) create.findViewById(R.id.depthSpinner)).setSelection(4);

        rate(create, 3.5f);

        // Keeps the file the camera was told to write, so the test can check that saving removed
        // it.
        File shot = takePhoto(create);
        // A successful camera result must make the photo area visible.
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
        // No date was typed, so the stored taste date is expected to be today's date in yyyy-MM-dd
        // form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), saved.getGeneral().getTastDate());
        // After saving, the photo must exist under the wine's phone id and the camera's own file
        // must be gone.
        assertTrue(new File("/sdcard/ValteRen/" + saved.getPhoneId() + ".jpg").exists());
        assertFalse(shot.exists());
    }

    @Test
    public void refusesShortNameAndBadDate() {
        WineCreate create = open(menu, R.id.addTasteButton, WineCreate.class).get();
        // A two-character name is too short; only the name error is expected on this first
        // attempt.
        type(create, R.id.nameInput, "ab");
        create.findViewById(R.id.saveButton).performClick();
        Screens.assertRefused(create, R.id.nameInput, R.string.name_neccesary);

        // A longer name passes the name check, so the next refusal can only come from the
        // unparseable date.
        type(create, R.id.nameInput, "Albariño");
        type(create, R.id.dateInput, "yesterday");
        create.findViewById(R.id.saveButton).performClick();
        Screens.assertRefused(create, R.id.dateInput, R.string.incorrect_date);
        assertFalse(create.isFinishing());
        // Neither refused attempt may store anything.
        assertTrue(wines.getAllWines().isEmpty());
    }

    @Test
    public void searchesAndDeletesInList() throws Exception {
        stored("Rioja Alta", "pale");
        stored("Ribera", "pale");
        Wine gone = stored("Priorat", "dark");
        // Creates an empty photo file for the wine that will be deleted, so the test can check the
        // deletion also removes its photo.
        new File("/sdcard/ValteRen/").mkdirs();
        File photo = new File("/sdcard/ValteRen/" + gone.getPhoneId() + ".jpg");
        assertTrue(photo.createNewFile());
        WineList list = open(menu, R.id.listwinesButton, WineList.class).get();
        GridView grid = (GridView) list.findViewById(R.id.wine_grid);
        assertEquals(3, grid.getAdapter().getCount());

        TextView search = (TextView) list.findViewById(R.id.searcherText);
        // All three names contain "ri" when case is ignored (Rioja, Ribera, Priorat), so the count
        // stays 3.
        search.setText("RI");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(3, grid.getAdapter().getCount());
        // Only "Rioja Alta" contains "alta", so an upper-case query must still match mixed-case
        // names and leave one row.
        search.setText("ALTA");
        list.findViewById(R.id.findButton).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Rioja Alta", ((Wine) grid.getAdapter().getItem(0)).getGeneral().getName());
        list.findViewById(R.id.allButton).performClick();
        assertEquals(3, grid.getAdapter().getCount());

        // Runs pending main-looper work so the grid lays out its child rows before getChildAt is
        // used.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Child 2 is expected to be Priorat; the photo check below only passes if that row is the
        // one deleted.
        grid.getChildAt(2).performLongClick();
        AlertDialog contextMenu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the long-click dialog is expected to delete the wine from both the store and
        // the grid's adapter.
        shadowOf(contextMenu).clickOnItem(0);
        assertEquals(2, wines.getAllWines().size());
        assertEquals(2, grid.getAdapter().getCount());
        assertFalse(photo.exists());
    }

    @Test
    public void listReusesRowsWhileScrolling() {
        for (int i = 0; i < 40; i++) {
            stored("Wine " + i, "pale");
        }
        WineList list = open(menu, R.id.listwinesButton, WineList.class).get();
        // Lets the grid lay out, so its height and child rows are real before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView grid = (GridView) list.findViewById(R.id.wine_grid);
        // Snapshots the row View objects on screen before scrolling.
        List<View> shown = rows(grid);
        for (int i = 0; i < 5; i++) {
            // Five half-height scrolls move the grid two and a half screen heights down the 40
            // rows.
            grid.scrollListBy(grid.getHeight() / 2);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The rows shown first have scrolled away and now show later wines.
        assertTrue(grid.getFirstVisiblePosition() >= shown.size());
        // The same View objects are still children, so rows must be recycled rather than newly
        // inflated.
        assertTrue(rows(grid).containsAll(shown));
        // A recycled row must be rebound: the first visible row shows the name whose number equals
        // its position, as stored() added them in order.
        assertEquals("Wine " + grid.getFirstVisiblePosition(),
                ((TextView) grid.getChildAt(0).findViewById(R.id.text1)).getText().toString());
    }

    /**
     * Collects the grid's current child views in screen order, compared by identity in
     * containsAll.
     */
    private static List<View> rows(GridView grid) {
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            rows.add(grid.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void viewsAndEditsTasting() {
        stored("Toro", "deep");
        WineList list = open(menu, R.id.listwinesButton, WineList.class).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView grid = (GridView) list.findViewById(R.id.wine_grid);
        // Clicks the first row with its adapter id, as a real tap would pass it.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        WineView view = Screens.follow(list, WineView.class).get();
        assertEquals("Toro", text(view, R.id.nameText));
        assertEquals(view.getString(R.string.deep), text(view, R.id.depthText));
        // Hue was never set, so the view must show the dont_know text.
        assertEquals(view.getString(R.string.dont_know), text(view, R.id.hueText));
        // The view shows the stored date in dd/MM/yyyy form.
        assertEquals("14/11/2023", text(view, R.id.dateText));

        WineEdit edit = open(view, R.id.editButton, WineEdit.class).get();
        assertEquals("Toro", text(edit, R.id.nameInput));
        // The edit form must preselect the stored depth in its spinner.
        assertEquals(view.getString(R.string.deep),
                ((Spinner) edit.findViewById(R.id.depthSpinner)).getSelectedItem());
        type(edit, R.id.nameInput, "Toro Crianza");
        // A date typed in the same dd/MM/yyyy form the view shows must be accepted.
        type(edit, R.id.dateInput, "02/03/2024");
        edit.findViewById(R.id.saveButton).performClick();
        assertTrue(edit.isFinishing());
        Screens.returnTo(view, edit);

        // The view must show the edited values after returning, while the untouched depth stays
        // the same.
        assertEquals("Toro Crianza", text(view, R.id.nameText));
        assertEquals("02/03/2024", text(view, R.id.dateText));
        assertEquals(view.getString(R.string.deep), text(view, R.id.depthText));
        // Relies on Toro being the first wine stored in this test, with id 1.
        assertNotNull(wines.getWine(1L));
        assertEquals("Toro Crianza", wines.getWine(1L).getGeneral().getName());
    }

    @Test
    public void refusesDateThatDoesNotParseWhenPickerIsAsked() {
        WineCreate create = open(menu, R.id.addTasteButton, WineCreate.class).get();
        type(create, R.id.nameInput, "Albariño");
        // The unparseable date is typed first, then the picker is asked for; the refusal must come
        // from that step.
        askPicker(create, "3 March 2024");
        Screens.assertRefused(create, R.id.dateInput, R.string.incorrect_date);
        assertFalse(create.isFinishing());

        // The same check on the edit form, reached through the list and view screens.
        WineEdit edit = edit(stored("Toro", "deep")).get();
        type(edit, R.id.nameInput, "Toro Crianza");
        askPicker(edit, "3 March 2024");
        Screens.assertRefused(edit, R.id.dateInput, R.string.incorrect_date);
        assertFalse(edit.isFinishing());
    }

    @Test
    public void keepsPhotoAndRatingWhenScreenTurns() throws Exception {
        ActivityController<WineCreate> creating = open(menu, R.id.addTasteButton, WineCreate.class);
        type(creating.get(), R.id.nameInput, "Mencía");
        rate(creating.get(), 4f);
        takePhoto(creating.get());
        // recreate() destroys and rebuilds the activity as a screen turn does, so the rating and
        // photo must survive through saved state for the save to store them.
        creating.recreate().get().findViewById(R.id.saveButton).performClick();
        Wine created = wines.getAllWines().get(0);
        assertEquals(4f, created.getTaste().getRating(), 0f);
        assertTrue(new File("/sdcard/ValteRen/" + created.getPhoneId() + ".jpg").exists());

        Wine toro = stored("Toro", "deep");
        ActivityController<WineEdit> editing = edit(toro);
        rate(editing.get(), 2.5f);
        takePhoto(editing.get());
        editing.recreate().get().findViewById(R.id.saveButton).performClick();
        // Looks the edited wine up again by its phone id, so the check reads what was persisted,
        // not the local object.
        Wine edited = wines.getWine((long) toro.getPhoneId());
        assertEquals(2.5f, edited.getTaste().getRating(), 0f);
        assertTrue(new File("/sdcard/ValteRen/" + edited.getPhoneId() + ".jpg").exists());
    }

    @Test
    public void dropsEarlierPhotoWhenCameraIsCancelled() throws Exception {
        WineCreate create = open(menu, R.id.addTasteButton, WineCreate.class).get();
        type(create, R.id.nameInput, "Mencía");
        takePhoto(create);
        // A second camera attempt that is cancelled must drop the photo taken before it.
        cancelCamera(create);
        assertEquals(View.GONE, create.findViewById(R.id.photoLayout).getVisibility());
        create.findViewById(R.id.saveButton).performClick();
        assertTrue(create.isFinishing());
        // The saved wine must have no photo file.
        assertFalse(new File("/sdcard/ValteRen/" + wines.getAllWines().get(0).getPhoneId() + ".jpg").exists());

        Wine toro = stored("Toro", "deep");
        File photo = new File("/sdcard/ValteRen/" + toro.getPhoneId() + ".jpg");
        // Writes a real 90x60 JPEG as the wine's stored photo, so cancelling the camera in edit
        // has something to fall back to.
        ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        WineEdit edit = edit(toro).get();
        takePhoto(edit);
        cancelCamera(edit);
        // The preview is the stored photo again, decoded at a third of its 90 pixels.
        ImageView preview = (ImageView) edit.findViewById(R.id.photoView);
        assertEquals(30, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        edit.findViewById(R.id.saveButton).performClick();
        assertTrue(edit.isFinishing());
        // Cancelling in edit must keep the wine's stored photo on disk.
        assertTrue(photo.exists());
    }

    @Test
    public void savesTastingWhenCameraHandsBackNoImage() throws Exception {
        // As on a phone, a file that holds no image decodes to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Robolectric.setupContentProvider(Camera.class, "camera");
        // createTempFile makes an empty file, which holds no image.
        File failed = File.createTempFile("shot", ".jpg");
        WineCreate create = open(menu, R.id.addTasteButton, WineCreate.class).get();
        type(create, R.id.nameInput, "Mencía");
        create.findViewById(R.id.photoButton).performClick();
        // The result's data address carries the temp file's path, which the Camera provider hands
        // back as the DATA column; the save must still succeed.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://camera" + failed.getPath())));
        create.findViewById(R.id.saveButton).performClick();
        assertTrue(create.isFinishing());
        assertEquals("Mencía", wines.getAllWines().get(0).getGeneral().getName());
    }

    /** A camera that hands its shot back at an address of its own, which names the shot's file. */
    public static class Camera extends Screens.MediaScanner {
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor shot = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            shot.addRow(new Object[] { uri.getPath() });
            return shot;
        }
    }

    /**
     * Opens a wine's edit screen the way a user would: through the list, the view screen and its
     * edit button.
     */
    private ActivityController<WineEdit> edit(Wine wine) {
        WineList list = open(menu, R.id.listwinesButton, WineList.class).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView grid = (GridView) list.findViewById(R.id.wine_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Matches rows by adapter item id against the phone id; clicking through getChildAt(i)
            // assumes row i is laid out on screen.
            if (grid.getAdapter().getItemId(i) == wine.getPhoneId()) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getAdapter().getItemId(i));
            }
        }
        WineView view = Screens.follow(list, WineView.class).get();
        view.findViewById(R.id.editButton).performClick();
        // A phone hands the edit screen a copy of the wine, written out and read back, not the
        // view screen's own object.
        Parcel parcel = Parcel.obtain();
        // Writes the intent the view screen started into a parcel.
        shadowOf(view).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds to position 0 so the read starts at the beginning of what was just written.
        parcel.setDataPosition(0);
        // Builds the edit screen from the intent read back from the parcel and runs it to resumed.
        return Robolectric.buildActivity(WineEdit.class, Intent.CREATOR.createFromParcel(parcel)).setup();
    }

    /**
     * Types the date, then focuses and clicks the date field, the steps that ask for the date
     * picker.
     */
    private static void askPicker(Activity form, String date) {
        type(form, R.id.dateInput, date);
        View field = form.findViewById(R.id.dateInput);
        field.requestFocus();
        field.performClick();
    }

    /**
     * Opens the rating dialog from the form, sets the stars on its rating bar and submits, taking
     * the most recently shown dialog as the one opened.
     */
    private static void rate(Activity form, float stars) {
        form.findViewById(R.id.RatingBar01Layout).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.dialog_rating)).setRating(stars);
        rating.findViewById(R.id.dialog_submit).performClick();
    }

    /**
     * Starts the camera from the form and hands back a cancelled result with no data.
     */
    private static void cancelCamera(Activity form) {
        form.findViewById(R.id.photoButton).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
    }

    /** Takes a photo with the phone's camera, which writes the file that the form names. */
    private static File takePhoto(Activity form) throws Exception {
        // Clicking the photo button must start an image-capture intent whose EXTRA_OUTPUT names
        // the file to write.
        form.findViewById(R.id.photoButton).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a 64x48 JPEG where the form asked, standing in for what the camera saves.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // Returns RESULT_OK with no data intent, as a camera given EXTRA_OUTPUT does, so the form
        // must read the file it named.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        return shot;
    }

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
