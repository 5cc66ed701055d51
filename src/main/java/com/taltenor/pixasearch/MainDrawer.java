/*
 * Lets the user type a query, fetches matching images from a search endpoint on a background
 * thread, and lists the hits; tapping a row starts BigView with the whole hit list and that row's
 * position. search builds the request URL from the "api_url" preference (or the string resource)
 * plus the key and the encoded query, parses the JSON reply with Gson into HHits, and hands it to
 * show on the UI thread. show splits each hit into three parallel lists for UserListAdapter, so a
 * row index is also an index into the hit list sent to BigView. A failed fetch or parse arrives as
 * null and only raises a toast.
 */
package com.taltenor.pixasearch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.taltenor.pixasearch.utils.Dialogs.FLaunch;
import com.taltenor.pixasearch.utils.UserListAdapter;
import com.taltenor.pixasearch.utils.api.HHit;
import com.taltenor.pixasearch.utils.api.HHits;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;

/**
 * The main screen: searches the image API for the typed words and lists the hits; a row opens
 * BigView. Opened from the intro ("flaunch" true), it first shows the FLaunch notice.
 */
public class MainDrawer extends AppCompatActivity {
    /**
     * The app's package name, set in onCreate. DonatePreference reads it.
     */
    public static String PACKAGE_NAME;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        // Set at the start of every onCreate; the static field stays null until some MainDrawer
        // has been created.
        PACKAGE_NAME = getPackageName();

        final EditText query = findViewById(R.id.query);
        list = findViewById(R.id.list);
        // Each tap starts its own search; overlapping searches all run, and the reply that reaches
        // the UI thread last decides the list.
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(query.getText().toString());
            }
        });

        // A missing extra defaults to false, so only launches that pass "flaunch" as true show the
        // notice; the tag lets the fragment be looked up later by name.
        if (getIntent().getBooleanExtra("flaunch", false)) {
            new FLaunch().show(getSupportFragmentManager(), "flaunch");
        }
    }

    /**
     * Asks the API set as "api_url" (by default Pixabay's) off the main thread and lists the reply.
     */
    private void search(String query) {
        // The stored base URL is joined with no separator added. Example: the query "red car" ends
        // the URL with q=red%20car, because Uri.encode also escapes & and =, so the query can't
        // break the parameter list.
        final String url = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("api_url", getString(R.string.api_url))
                + "?key=" + getString(R.string.api_key)
                + "&response_group=high_resolution&q=" + Uri.encode(query);
        // Android forbids network I/O on the main thread, so the fetch runs on a plain new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when opening, reading or parsing fails, and Gson also yields null for
                // an empty body; show treats both as a failed search.
                HHits reply = null;
                // try-with-resources closes the reader, and the connection stream under it,
                // whether parsing succeeds or throws.
                try (Reader in = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
                    reply = new Gson().fromJson(in, HHits.class);
                } catch (IOException | JsonParseException e) {
                    Log.w("MainDrawer", "search failed: " + url, e);
                }
                // reply is assigned twice, so it isn't effectively final; the inner Runnable needs
                // this final copy.
                final HHits hits = reply;
                // Views may only be changed on the UI thread, so the result is posted there before
                // the list is touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(hits);
                    }
                });
            }
        }).start();
    }

    private void show(HHits reply) {
        // A failed request and a reply without a hits array both end here and leave any earlier
        // list on screen; an empty hits array passes and gives an empty list.
        if (reply == null || reply.hits == null) {
            Toast.makeText(this, R.string.search_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // An ArrayList is Serializable, so the same copy can go into the Intent on every row
        // click.
        final ArrayList<HHit> hits = new ArrayList<>(reply.hits);
        ArrayList<String> users = new ArrayList<>(), descriptions = new ArrayList<>(), previews = new ArrayList<>();
        for (HHit hit : hits) {
            users.add(hit.user);
            // Example: a hit of type "photo", 3000 wide and 2000 high, gives "photo, 3000x2000".
            descriptions.add(hit.type + ", " + hit.imageWidth + "x" + hit.imageHeight);
            previews.add(hit.previewURL);
        }
        list.setAdapter(new UserListAdapter(this, users, descriptions, previews));
        // Rows were built in the same order as hits, so position indexes both the adapter and the
        // list sent as "ID".
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainDrawer.this, BigView.class);
                intent.putExtra("ID", hits);
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });
    }
}
