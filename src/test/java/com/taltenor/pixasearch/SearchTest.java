/*
 * Robolectric tests of MainDrawer's search: listing hits from a local ApiStub server, opening
 * BigView from a row, coping with a reply that isn't JSON or a server that is gone, and loading a
 * row image from a file path. Each test starts a new server on a port the OS picks and writes its
 * base URL into the "api_url" preference before searching. search and await are static so
 * BigViewTest and StartApp reuse them: search drives the screen up to the click, and await polls
 * the main looper because replies and images come from other threads.
 */
package com.taltenor.pixasearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taltenor.pixasearch.utils.UserListAdapter;
import com.taltenor.pixasearch.utils.api.HHit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    HttpServer stub;
    String api;

    @Before
    public void startStub() throws Exception {
        stub = ApiStub.start(0);
        api = "http://127.0.0.1:" + stub.getAddress().getPort() + "/api/";
    }

    @After
    public void stopStub() {
        stub.stop(0);
    }

    /** Types the query into a new MainDrawer that asks api, and presses search. */
    static MainDrawer search(String api, String query) {
        MainDrawer main = Robolectric.buildActivity(MainDrawer.class).setup().get();
        // Written after setup but before the click; MainDrawer reads the preference on each
        // search, so the new base URL takes effect.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("api_url", api).apply();
        ((EditText) main.findViewById(R.id.query)).setText(query);
        main.findViewById(R.id.search).performClick();
        return main;
    }

    /**
     * Runs the main looper until done holds, for ten seconds at most, moving the clock on as it
     * waits (Picasso delivers its images in batches after a delay).
     */
    static void await(Callable<Boolean> done) throws Exception {
        // 200 rounds of 50 ms make the limit; each round advances Robolectric's clock and also
        // sleeps, so background threads get real time to post their results.
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Fails the test if the condition still doesn't hold after the last round.
        assertTrue(done.call());
    }

    @Test
    public void searchListsTheMatchingUsersAndARowOpensItsHit() throws Exception {
        // The server lower-cases the query, so "Red" matches the two images tagged red: anna's
        // first, dora's second.
        MainDrawer main = search(api, "Red");
        final ListView list = main.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is built straight from the adapter; its item text shows the user name after a
        // "Username: " prefix.
        TextView user = list.getAdapter().getView(1, null, list).findViewById(R.id.item);
        assertEquals("Username: dora", user.getText().toString());

        list.performItemClick(null, 1, 1);
        Intent big = shadowOf(main).getNextStartedActivity();
        assertEquals(BigView.class.getName(), big.getComponent().getClassName());
        assertEquals(1, big.getIntExtra("index", 0));
        // The extra holds the whole hit list in reply order, not only the clicked hit.
        List<HHit> hits = (List<HHit>) big.getSerializableExtra("ID");
        assertEquals("anna", hits.get(0).user);
        assertEquals("e7f8a9b0", hits.get(1).id_hash);
    }

    @Test
    public void aReplyThatIsNotJsonOrNoServerShowsAMessageAndTheAppGoesOn() throws Exception {
        // Pass 1 points the base URL at a JPEG, so the reply isn't JSON; pass 2 stops the server
        // first, so the connection fails.
        for (int failures = 1; failures <= 2; failures++) {
            if (failures == 2) stub.stop(0);
            MainDrawer main = search(failures == 1 ? api.replace("/api/", "/img/f1a2b3c4_150.jpg") : api, "red");
            final int shown = failures;
            // Toasts add up across passes within one test, so pass n waits for n toasts.
            await(() -> ShadowToast.shownToastCount() == shown);
            assertEquals(main.getString(R.string.search_failed), ShadowToast.getTextOfLatestToast());
            // No adapter means the failed search never put a list on screen.
            assertNull(((ListView) main.findViewById(R.id.list)).getAdapter());
            assertFalse(main.isFinishing());
        }
    }

    @Test
    public void aRowWhosePathNamesAFileLoadsItsImageFromThatFile() throws Exception {
        // An 8x8 PNG in a temp file gives the row a file path as its preview instead of a URL.
        File file = File.createTempFile("row", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainDrawer main = Robolectric.buildActivity(MainDrawer.class).setup().get();
        ArrayList<String> one = new ArrayList<>(Collections.singletonList("anna"));
        // The same one-item list serves as both the users and the descriptions.
        UserListAdapter adapter = new UserListAdapter(main, one, one, new ArrayList<>(Collections.singletonList(file.getPath())));
        // The icon is filled in asynchronously, so the test waits until it has a drawable.
        final ImageView icon = adapter.getView(0, null, null).findViewById(R.id.icon);
        await(() -> icon.getDrawable() != null);
    }
}
