/*
 * Robolectric tests that drive the account screens through MainMenu the way a user would, against
 * the local server stub that Screens starts. Each test builds a fresh MainMenu, but the stub is
 * started once and kept, so each test uses its own usernames to avoid clashing with accounts
 * registered earlier. Helpers open a screen from a menu button, fill it in, click, and run the
 * main looper. A finished child's result reaches the menu only through Screens.returnTo. Logged-in
 * state is read from the main window's background drawable.
 */
package com.valteren.presentation.activity;

import static com.valteren.presentation.activity.Screens.open;
import static com.valteren.presentation.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.valteren.domain.User;
import com.valteren.facade.UserFacade;
import com.valteren.http.handler.LoginResponseHandler;
import com.valteren.http.handler.RegistResponseHandler;
import com.valteren.presentation.activity.login.UserLogin;
import com.valteren.presentation.activity.main.MainMenu;
import com.valteren.presentation.activity.regist.UserRegist;
import com.valteren.presentation.activity.synchronize.SynchronizeMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private MainMenu menu;

    @Before
    public void startApp() throws Exception {
        Screens.startServer();
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
    }

    /**
     * Runs the tasks posted to the main looper, such as handler messages that carry a server
     * reply.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passwords always match here, and nothing is idled, because the click only brings up the
     * licence dialog; acceptLicence completes the flow.
     */
    private UserRegist register(String username, String mail) {
        UserRegist regist = open(menu, R.id.registButton, UserRegist.class).get();
        type(regist, R.id.username, username);
        type(regist, R.id.password, "secret");
        type(regist, R.id.repeat_password, "secret");
        type(regist, R.id.email, mail);
        regist.findViewById(R.id.registButton).performClick();
        return regist;
    }

    private void acceptLicence() {
        ShadowDialog.getLatestDialog().findViewById(R.id.license_accept).performClick();
        idle();
    }

    /**
     * Opens the login form from the menu's login button, which opens it only while nobody is
     * logged in; on a logged-in menu the same button logs out (see logsOut).
     */
    private UserLogin logIn(String username, String password) {
        UserLogin login = open(menu, R.id.loginButton, UserLogin.class).get();
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        login.findViewById(R.id.loginButton).performClick();
        idle();
        return login;
    }

    /**
     * The resource id the background was created from tells the two states apart: main_window when
     * logged in, main_window_logout when not.
     */
    private int background(Activity activity) {
        return shadowOf(activity.findViewById(R.id.mainWindow).getBackground()).getCreatedFromResId();
    }

    @Test
    public void registersAfterAcceptingLicence() {
        UserRegist regist = register("ana_reg", "ana@example.org");
        // Rejecting the licence must close the dialog without registering or finishing the form.
        Dialog licence = ShadowDialog.getLatestDialog();
        licence.findViewById(R.id.license_reject).performClick();
        assertFalse(licence.isShowing());
        assertFalse(regist.isFinishing());

        regist.findViewById(R.id.registButton).performClick();
        acceptLicence();
        assertTrue(regist.isFinishing());
        // Delivers the form's result to the menu, which then shows the success toast and the
        // mail-sent dialog.
        Screens.returnTo(menu, regist);
        assertEquals(menu.getString(R.string.regist_success), ShadowToast.getTextOfLatestToast());
        assertEquals(menu.getString(R.string.regist_mail_send),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());

        // Same username with another email: the user_exists reply keeps the form open.
        UserRegist again = register("ana_reg", "other@example.org");
        acceptLicence();
        assertEquals(menu.getString(R.string.user_exists), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void refusesInvalidRegistrationFields() {
        // A mail with nothing after the domain name, bob@example, is refused.
        UserRegist regist = register("bob_reg", "bob@example");
        Screens.assertRefused(regist, R.id.email, R.string.incorrect_mail);

        type(regist, R.id.email, "bob@example.org");
        // The repeat differs from "secret" only in letter case, and that still counts as a
        // different password.
        type(regist, R.id.repeat_password, "secreT");
        regist.findViewById(R.id.registButton).performClick();
        Screens.assertRefused(regist, R.id.repeat_password, R.string.password_different);
    }

    @Test
    public void logsInAndStaysLoggedIn() {
        register("carla_login", "carla@example.org");
        acceptLicence();

        UserLogin wrong = logIn("carla_login", "wrong");
        assertEquals(menu.getString(R.string.wrong_data), ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());

        // A three-letter name, car, is rejected as too short.
        UserLogin shortName = logIn("car", "secret");
        assertEquals(menu.getString(R.string.username_short_error), ShadowToast.getTextOfLatestToast());
        assertFalse(shortName.isFinishing());

        UserLogin login = logIn("carla_login", "secret");
        assertTrue(login.isFinishing());
        Screens.returnTo(menu, login);
        assertEquals(menu.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.main_window, background(menu));
        // With a user logged in, the register button opens SynchronizeMenu instead of the
        // registration form.
        open(menu, R.id.registButton, SynchronizeMenu.class);

        // A new MainMenu reads the stored login, so the login outlives the activity.
        MainMenu restarted = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertEquals(R.drawable.main_window, background(restarted));
        assertEquals("carla@example.org", new UserFacade(restarted).getLogined().getEmail());
    }

    @Test
    public void logsOut() {
        User user = new User();
        user.setUsername("dora_logout");
        user.setPassword("secret");
        // Sets the stored login directly, skipping the login form.
        new UserFacade(menu).setLogined(user);
        MainMenu loggedIn = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertEquals(R.drawable.main_window, background(loggedIn));

        // On a logged-in menu, the login button logs out and switches the background right away.
        loggedIn.findViewById(R.id.loginButton).performClick();
        assertEquals(R.drawable.main_window_logout, background(loggedIn));
        MainMenu restarted = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertEquals(R.drawable.main_window_logout, background(restarted));
    }

    @Test
    public void menuAsksForAConnectionOnAPhoneWithoutMobileRadio() {
        // With Wi-Fi disconnected and no mobile network, both menu buttons must refuse with
        // connection_fail.
        Screens.cutNetwork(menu);
        menu.findViewById(R.id.loginButton).performClick();
        assertEquals(menu.getString(R.string.connection_fail), ShadowToast.getTextOfLatestToast());
        // Reset so that the next assertion cannot pass on the toast already shown.
        ShadowToast.reset();
        menu.findViewById(R.id.registButton).performClick();
        assertEquals(menu.getString(R.string.connection_fail), ShadowToast.getTextOfLatestToast());

        User user = new User();
        user.setUsername("fran_offline");
        new UserFacade(menu).setLogined(user);
        MainMenu loggedIn = Robolectric.buildActivity(MainMenu.class).setup().get();
        // The new activity gets its network cut as well before its button is tried.
        Screens.cutNetwork(loggedIn);
        ShadowToast.reset();
        loggedIn.findViewById(R.id.registButton).performClick();
        assertEquals(menu.getString(R.string.connection_fail), ShadowToast.getTextOfLatestToast());
        // The synchronize menu must not be started while offline.
        assertNull(shadowOf(loggedIn).getNextStartedActivity());
    }

    @Test
    public void lostServerIsReportedOnLogInAndRegister() throws Throwable {
        // whileServerDown restarts an empty stub afterwards, so accounts registered earlier are
        // gone for later tests.
        Screens.whileServerDown(() -> {
            UserLogin login = logIn("erik_down", "secret");
            assertEquals(menu.getString(R.string.unexpected_error), ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());

            ShadowToast.reset();
            UserRegist regist = register("erik_down", "erik@example.org");
            acceptLicence();
            assertEquals(menu.getString(R.string.unexpected_error), ShadowToast.getTextOfLatestToast());
            assertFalse(regist.isFinishing());
        });
    }

    @Test
    public void repliesThatAreNotTheExpectedOnesAreErrors() throws Exception {
        User user = new User();
        // One JSON reply with an unknown message and one non-JSON body; both handlers must turn
        // each of them into UNEXPECTED_ERROR rather than fail.
        for (String body : new String[] { "{\"message\":\"SERVER_BUSY\"}", "<html>busy</html>" }) {
            assertEquals("UNEXPECTED_ERROR",
                    Screens.told(screen -> new LoginResponseHandler(screen, user), body).getString("message"));
            assertEquals("UNEXPECTED_ERROR",
                    Screens.told(screen -> new RegistResponseHandler(screen, user), body).getString("message"));
        }
    }
}
