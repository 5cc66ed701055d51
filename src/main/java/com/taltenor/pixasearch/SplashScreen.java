/*
 * Routes each launch: the first goes to the intro, and later ones go straight to the main drawer.
 */
package com.taltenor.pixasearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.SplashTheme);

        // A missing key reads as true. Writing false immediately means the intro is not shown
        // again even if it is closed early.
        boolean first_install = getSharedPreferences("com.example.pixasearch_preferences", MODE_PRIVATE).getBoolean("first_install", true);
        // The intro is shown only on the first launch
        if (first_install) {
            getSharedPreferences("com.example.pixasearch_preferences", MODE_PRIVATE).edit().putBoolean("first_install", false).apply();
            Intent intent = new Intent(SplashScreen.this, Intro.class);
            startActivity(intent);
        } else {

            Intent intent = new Intent(SplashScreen.this, MainDrawer.class);
            startActivity(intent);
            // Only this branch finishes the splash; in the intro branch the splash stays below
            // Intro.
            finish();

        }


    }
}
