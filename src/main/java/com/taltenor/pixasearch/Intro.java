/*
 * Runs the first-launch intro as four slides, where the third is chosen by comparing the app's
 * package name, then opens the main screen. Skip and Done both call startMain and then finish, so
 * the intro is not left on the back stack. The static equals helper does the package comparison
 * without failing on null.
 */
package com.taltenor.pixasearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class Intro extends AppIntro {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every slide takes its title and long text from string resources, uses its own drawable
        // and shares one background color.
        addSlide(AppIntroFragment.newInstance(getString(R.string.intro_screen1), getString(R.string.intro_screen1_long), R.drawable.intro1, getResources().getColor(R.color.IntroColor)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.intro_screen2), getString(R.string.intro_screen2_long), R.drawable.intro2, getResources().getColor(R.color.IntroColor)));
        // The donation build thanks the user, the free build asks for help
        if(equals(getPackageName(), "com.example.donate.pixasearch"))
        addSlide(AppIntroFragment.newInstance(getString(R.string.donation_thanks), getString(R.string.donation_thanks_long), R.drawable.intro4, getResources().getColor(R.color.IntroColor)));
        else
        addSlide(AppIntroFragment.newInstance(getString(R.string.free_help), getString(R.string.free_help_long), R.drawable.intro4, getResources().getColor(R.color.IntroColor)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.intro_end), getString(R.string.intro_end_long), R.drawable.introend, getResources().getColor(R.color.IntroColor)));


        // Turns on vibration for the intro, with intensity 50 passed straight to the library.
        setVibrate(true);
        setVibrateIntensity(50);

        showSkipButton(true);
        setProgressButtonEnabled(true);
        showDoneButton(true);
    }

    /**
     * Null-safe comparison: true when both are the same reference, including two nulls, or when a
     * is non-null and equal to b.
     */
    public static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        startMain();
        finish();

    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        startMain();
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        // Only delegates; no per-slide behaviour is added.
        super.onSlideChanged(oldFragment, newFragment);
    }

    /**
     * Starts MainDrawer with the boolean extra flaunch set to true; callers finish the intro
     * afterwards.
     */
    public void startMain() {
        Intent i = new Intent(this, MainDrawer.class);
        i.putExtra("flaunch", true);
        startActivity(i);
    }
}
