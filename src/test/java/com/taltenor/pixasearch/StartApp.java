/*
 * Walks the app's launch path under Robolectric, SplashScreen, Intro, MainDrawer and BigView,
 * printing each screen's non-empty texts, then the rows of a search and the size of the opened
 * image. follow builds the activity that the previous one started, and print walks a view tree
 * depth-first. The base URL and the query come from the "api" and "query" system properties; if no
 * server answers there, await fails once it times out.
 */
package com.taltenor.pixasearch;

import static com.taltenor.pixasearch.SearchTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app in its host, Robolectric, and prints what each screen shows. Not a test: the
 * README's start runs it, with the API stand-in up, as
 * mvn test -Dtest=StartApp -Dapi=http://127.0.0.1:8080/api/ -Dquery=red
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A launcher intent as the system sends it; a fresh Robolectric app counts this as the
        // first run, so the splash opens Intro, which the done click below relies on.
        Activity splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Activity intro = follow(splash);
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();

        MainDrawer main = (MainDrawer) follow(intro);
        // Done opens MainDrawer with "flaunch", so the latest alert dialog is taken as its notice;
        // it is printed and closed with its positive button before searching.
        System.out.println("  dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // If "api" isn't set, null is stored, which removes the key, so MainDrawer falls back to
        // its built-in URL.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("api_url", System.getProperty("api")).apply();
        ((EditText) main.findViewById(R.id.query)).setText(System.getProperty("query", ""));
        main.findViewById(R.id.search).performClick();
        final ListView list = main.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        // Each row is built through the adapter rather than read from the screen, so every row
        // prints even when it isn't laid out.
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            print(list.getAdapter().getView(row, null, list));
        }

        // Opens the first hit; its source size prints once the subsampling view has decoded the
        // image.
        list.performItemClick(null, 0, 0);
        Activity big = follow(main);
        final SubsamplingScaleImageView image = big.findViewById(R.id.mainImg);
        await(image::hasImage);
        System.out.println("  image: " + image.getSWidth() + "x" + image.getSHeight());
    }

    /** Creates and shows the activity that from started, and prints its screen. */
    static Activity follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent names its target only by class name, so the class is loaded by reflection and
        // checked to be an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity next = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== " + type.getSimpleName());
        print(next.getWindow().getDecorView());
        return next;
    }

    static void print(View view) {
        // Only text views that hold text print, indented by two spaces; containers print nothing
        // themselves.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The instanceof test in the loop condition stops the recursion at leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
