/*
 * Robolectric tests of the launch path and a few single screens: SplashScreen chooses Intro on the
 * first run and MainDrawer later, Intro's done and skip buttons open MainDrawer with the "flaunch"
 * flag, MainDrawer shows the FLaunch notice only with that flag, UserListVIew sets a layout, and
 * DonatePreference builds its summary. Activities go through their lifecycle with setup(), and
 * started intents are read from shadows rather than launched.
 */
package com.taltenor.pixasearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

import com.taltenor.pixasearch.utils.preferences.DonatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void firstLaunchOpensIntroAndLaterOnesMainDrawer() {
        // A fresh Robolectric app has no "first_install" flag yet, so the first splash must open
        // Intro and store the flag as false in the default preferences file, which is checked by
        // its name.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(Intro.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(splash.getSharedPreferences("com.example.pixasearch_preferences", 0).getBoolean("first_install", true));

        // The second splash in the same test sees the stored flag, so it takes the later-launch
        // branch and must finish itself as well.
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(MainDrawer.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void introAsksForHelpAndDoneOrSkipOpensMainDrawerForItsFirstLaunch() {
        // Both buttons get the same checks, each on a newly built Intro, because a click finishes
        // the activity it was pressed in.
        for (int button : new int[]{com.github.paolorotolo.appintro.R.id.done, com.github.paolorotolo.appintro.R.id.skip}) {
            Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
            // The third slide (index 2) must carry the free_help string as the title in its
            // fragment arguments.
            assertEquals(intro.getString(R.string.free_help), intro.getSlides().get(2).getArguments().getString("title"));

            intro.findViewById(button).performClick();
            Intent main = shadowOf(intro).getNextStartedActivity();
            assertEquals(MainDrawer.class.getName(), main.getComponent().getClassName());
            assertTrue(main.getBooleanExtra("flaunch", false));
            assertTrue(intro.isFinishing());
        }
    }

    @Test
    public void mainDrawerShowsTheFirstLaunchNoticeOnlyWhenAsked() {
        MainDrawer main = Robolectric.buildActivity(MainDrawer.class, new Intent().putExtra("flaunch", true)).setup().get();
        // show() commits the dialog fragment asynchronously, so the looper is run before the
        // fragment is looked up by tag.
        ShadowLooper.idleMainLooper();
        assertTrue(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("flaunch")).getDialog().isShowing());

        // Without the extra, no fragment is added under that tag at all.
        main = Robolectric.buildActivity(MainDrawer.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("flaunch"));
    }

    @Test
    public void userListOpensWithItsLayout() {
        UserListVIew users = Robolectric.buildActivity(UserListVIew.class).setup().get();
        // The content frame has a first child only once the activity has set its layout.
        assertNotNull(((ViewGroup) users.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void donatePreferenceAsksForADonationInThisPackage() {
        // Building a MainDrawer first runs its onCreate, so the static package name is set before
        // DonatePreference is constructed.
        MainDrawer main = Robolectric.buildActivity(MainDrawer.class).setup().get();
        assertEquals("If you want to support the PixaSearch development, please buy the donation version!",
                new DonatePreference(main).getSummary());
    }
}
