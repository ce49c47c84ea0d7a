/*
 * Robolectric tests of the synchronize screens against the local server stub: export uploads the
 * selected tastings, import lists them and downloads them, and failures show toasts. Each setup
 * registers a new user on the server, stores it as the logged-in one, rebuilds MainMenu so it
 * reads that login, and then opens SynchronizeMenu through the register button, which a logged-in
 * menu routes there. Uploads and downloads answer on worker threads, so results are awaited with
 * Screens.idleUntil on the expected toast rather than with a single looper pass.
 */
package com.valteren.presentation.activity;

import static com.valteren.presentation.activity.Screens.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.valteren.domain.User;
import com.valteren.domain.Wine;
import com.valteren.facade.UserFacade;
import com.valteren.facade.WineFacade;
import com.valteren.http.handler.RegistResponseHandler;
import com.valteren.http.handler.WineCustomListResponseHandler;
import com.valteren.http.handler.WineListResponseHandler;
import com.valteren.presentation.activity.main.MainMenu;
import com.valteren.presentation.activity.synchronize.SynchronizeExport;
import com.valteren.presentation.activity.synchronize.SynchronizeImport;
import com.valteren.presentation.activity.synchronize.SynchronizeMenu;
import com.valteren.presentation.constants.ActivityConstants;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SynchronizeTest {

    /**
     * Class-wide counter that gives each setup a new suffix (sync_user1, sync_user2 and so on),
     * since the stub keeps its accounts between tests.
     */
    private static int users;

    private SynchronizeMenu syncMenu;
    private WineFacade wines;
    private User user;

    @Before
    public void logIn() throws Exception {
        Screens.startServer();
        Screens.clearPhotos();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        user = new User();
        user.setUsername("sync_user" + ++users);
        user.setPassword("secret");
        user.setEmail("sync@example.org");
        UserFacade accounts = new UserFacade(menu);
        // Registers on the server through the facade, so the account exists before import or
        // export asks for it.
        accounts.regist(user, new RegistResponseHandler(new Handler(Looper.getMainLooper()), user));
        accounts.setLogined(user);
        // A fresh MainMenu is built because the one created before the login still shows the
        // logged-out state.
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        syncMenu = open(menu, R.id.registButton, SynchronizeMenu.class).get();
        wines = new WineFacade(menu);
    }

    /**
     * Runs the main looper so the list is filled, then clicks the first child view of each row
     * index given.
     */
    private static void check(ListActivity screen, int... rows) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int row : rows) {
            ((ViewGroup) screen.getListView().getChildAt(row)).getChildAt(0).performClick();
        }
    }

    /**
     * Waits up to the 20 seconds of idleUntil for the expected toast, then resets toasts so that a
     * later call cannot match this one.
     */
    private static void synchronize(ListActivity screen, int expectedToast) throws Exception {
        screen.findViewById(R.id.synchronizeButton).performClick();
        String expected = screen.getString(expectedToast);
        Screens.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void menuOpensImportAndExportForUserAndPassesExitOn() {
        SynchronizeImport imports = open(syncMenu, R.id.importButton, SynchronizeImport.class).get();
        assertEquals(user.getUsername(), ((User) imports.getIntent().getSerializableExtra("user")).getUsername());
        SynchronizeExport export = open(syncMenu, R.id.exportButton, SynchronizeExport.class).get();
        assertEquals(user.getUsername(), ((User) export.getIntent().getSerializableExtra("user")).getUsername());

        // Exit on the export screen has to finish SynchronizeMenu too, with RESULT_EXIT as its own
        // result.
        export.findViewById(R.id.exit).performClick();
        Screens.returnTo(syncMenu, export);
        assertTrue(syncMenu.isFinishing());
        assertEquals(ActivityConstants.RESULT_EXIT, shadowOf(syncMenu).getResultCode());
    }

    @Test
    public void exportedTastingsComeBackWhole() throws Exception {
        Wine ribera = new Wine();
        ribera.getGeneral().setName("Ribera");
        // A fixed date and non-default view, aroma and rating fields, so each one can be compared
        // after the round trip.
        ribera.getGeneral().setTasteDate(new SimpleDateFormat("yyyy-MM-dd").parse("2023-11-14"));
        ribera.getView().setDepth("deep");
        ribera.getAroma().setAroma("cherry");
        ribera.getTaste().setRating(4.5f);
        wines.createTaste(ribera);
        new File("/sdcard/ValteRen/").mkdirs();
        File photo = new File("/sdcard/ValteRen/" + ribera.getPhoneId() + ".jpg");
        // A 40 by 30 JPEG stored under the wine's phone id; its exact bytes must come back after
        // the import.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        byte[] photoBytes = Files.readAllBytes(photo.toPath());
        Wine rueda = new Wine();
        rueda.getGeneral().setName("Rueda");
        rueda.getGeneral().setTasteDate(new Date());
        wines.createTaste(rueda);

        SynchronizeExport export = open(syncMenu, R.id.exportButton, SynchronizeExport.class).get();
        // Rows 0 and 1 select both tastings for upload.
        check(export, 0, 1);
        synchronize(export, R.string.upload_success);
        for (Wine wine : wines.getAllWines()) {
            assertTrue(wine.getServerId() > 0);
        }
        synchronize(export, R.string.upload_success);

        // Deleting all local tastings and the photo means anything found afterwards came from the
        // server.
        for (Wine wine : wines.getAllWines()) {
            wines.deleteTaste(wine.getPhoneId());
        }
        photo.delete();
        SynchronizeImport imports = open(syncMenu, R.id.importButton, SynchronizeImport.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The user is new in this test, so the server lists exactly the two wines just uploaded.
        assertEquals(2, imports.getListAdapter().getCount());
        check(imports, 0, 1);
        synchronize(imports, R.string.download_success);

        List<Wine> back = wines.getAllWines();
        assertEquals(2, back.size());
        // The order of getAllWines is not relied on; the Ribera tasting is picked by name.
        Wine home = back.get(0).getGeneral().getName().equals("Ribera") ? back.get(0) : back.get(1);
        assertEquals("2023-11-14", new SimpleDateFormat("yyyy-MM-dd").format(home.getGeneral().getTasteDate()));
        assertEquals("deep", home.getView().getDepth());
        assertEquals("cherry", home.getAroma().getAroma());
        // Body was never set, and it comes back as dont_know.
        assertEquals("dont_know", home.getTaste().getBody());
        assertEquals(4.5f, home.getTaste().getRating(), 0f);
        assertArrayEquals(photoBytes,
                Files.readAllBytes(new File("/sdcard/ValteRen/" + home.getPhoneId() + ".jpg").toPath()));
    }

    @Test
    public void importAsksForASelection() throws Exception {
        SynchronizeImport imports = open(syncMenu, R.id.importButton, SynchronizeImport.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        imports.findViewById(R.id.synchronizeButton).performClick();
        assertEquals(imports.getString(R.string.select_import), ShadowToast.getTextOfLatestToast());
        assertFalse(imports.isFinishing());
    }

    @Test
    public void importAndExportReportARefusedUserAndALostServer() throws Throwable {
        Wine toro = new Wine();
        toro.getGeneral().setName("Toro");
        toro.getGeneral().setTasteDate(new Date());
        wines.createTaste(toro);
        // Same username with a changed password, so the server refuses it while the real account
        // stays valid.
        User stale = new User();
        stale.setUsername(user.getUsername());
        stale.setPassword("changed");
        Intent asStale = new Intent().putExtra("user", stale);
        SynchronizeExport refusedExport = Robolectric.buildActivity(SynchronizeExport.class, asStale).setup().get();
        check(refusedExport, 0);
        synchronize(refusedExport, R.string.upload_error);
        // The import screen asks for its list as soon as it opens, so the refusal shows without a
        // click; waiting here covers that load.
        SynchronizeImport refusedImport = Robolectric.buildActivity(SynchronizeImport.class, asStale).setup().get();
        String downloadError = refusedImport.getString(R.string.download_error);
        Screens.idleUntil(() -> downloadError.equals(ShadowToast.getTextOfLatestToast()));
        // With no list loaded, there is nothing to select, so synchronize gives select_import.
        refusedImport.findViewById(R.id.synchronizeButton).performClick();
        assertEquals(refusedImport.getString(R.string.select_import), ShadowToast.getTextOfLatestToast());

        SynchronizeExport export = open(syncMenu, R.id.exportButton, SynchronizeExport.class).get();
        check(export, 0);
        synchronize(export, R.string.upload_success);
        SynchronizeImport imports = open(syncMenu, R.id.importButton, SynchronizeImport.class).get();
        check(imports, 0);
        // With the stub stopped, export, download and a freshly opened import list must each
        // report an error; the stub restarts empty afterwards.
        Screens.whileServerDown(() -> {
            synchronize(export, R.string.upload_error);
            synchronize(imports, R.string.download_error);
            open(syncMenu, R.id.importButton, SynchronizeImport.class);
            // synchronize reset the toasts, so this wait needs a new download_error from the
            // import screen just opened.
            Screens.idleUntil(() -> downloadError.equals(ShadowToast.getTextOfLatestToast()));
        });

        // Offline is detected at once: the toast is there straight after the click, with no
        // waiting.
        Screens.cutNetwork(export);
        export.findViewById(R.id.synchronizeButton).performClick();
        assertEquals(export.getString(R.string.connection_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listRepliesLackingAFieldAreErrors() throws Exception {
        // A list reply with message OK but a wine that lacks fields must be reported as
        // RESULT_FAIL in the int message entry.
        assertEquals(ActivityConstants.RESULT_FAIL, Screens.told(WineListResponseHandler::new,
                "{\"message\":\"OK\",\"wines\":[{\"id\":\"3\"}]}").getInt("message"));
        // The same holds for the custom list handler, even though its wine carries server_id and
        // name.
        assertEquals(ActivityConstants.RESULT_FAIL, Screens.told(WineCustomListResponseHandler::new,
                "{\"message\":\"OK\",\"wines\":[{\"server_id\":\"3\",\"name\":\"Toro\"}]}").getInt("message"));
    }
}
