/*
 * Starts whichever activity the manifest names as launcher and checks the app's first screen: it
 * is logged out, its autocomplete lists already hold seeded values such as the Rioja region, and
 * its add-taste button starts WineCreate.
 */
package com.valteren.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valteren.facade.AutocompleteFacade;
import com.valteren.presentation.activity.create.WineCreate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherStartsLoggedOutMenuWithSeededLists() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Going through the launch intent tests what the manifest declares; without a launcher
        // entry this is null and the test fails on the next line.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(R.drawable.main_window_logout,
                shadowOf(menu.findViewById(R.id.mainWindow).getBackground()).getCreatedFromResId());
        assertTrue(new AutocompleteFacade(menu).getAutocompleteValues("region").contains("Rioja"));

        // Only the started intent is checked; WineCreate itself is never built.
        menu.findViewById(R.id.addTasteButton).performClick();
        assertEquals(WineCreate.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
