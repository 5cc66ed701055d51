/*
 * Robolectric tests for BigView, the screen a MainDrawer row opens: the hit's details and links,
 * saving into PixaDownloads on external storage, sharing, and the storage permission flow. Before
 * each test a new ApiStub server starts on a port the OS picks, a real search runs against it
 * through SearchTest.search, and the second row's intent builds BigView, so it receives the same
 * hit list and index as in the app. The helpers list the download folder, drive the options menu
 * directly and wait for the snackbar text. The server is stopped after each test.
 */
package com.taltenor.pixasearch;

import static com.taltenor.pixasearch.SearchTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class BigViewTest {
    HttpServer stub;
    BigView big;
    /**
     * Tests count the files in this folder to see how many saves happened.
     */
    File downloads = new File(Environment.getExternalStorageDirectory(), "PixaDownloads");

    /** Grants storage, searches "red" in MainDrawer and opens its second hit, dora's e7f8a9b0. */
    @Before
    public void openHit() throws Exception {
        // Granted up front so save and share reach the write; the permission test denies them
        // again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Port 0 makes the OS choose a free port, read back below to build the API base URL.
        stub = ApiStub.start(0);
        MainDrawer main = SearchTest.search("http://127.0.0.1:" + stub.getAddress().getPort() + "/api/", "red");
        final ListView list = main.findViewById(R.id.list);
        // The reply comes from a background thread, so the test waits until the adapter is set
        // before clicking.
        await(() -> list.getAdapter() != null);
        // The server lists its "red" images in catalogue order, so position 1 is dora's hit.
        list.performItemClick(null, 1, 1);
        // Robolectric only records started activities, so the intent MainDrawer started is used to
        // build BigView here.
        big = Robolectric.buildActivity(BigView.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @After
    public void stopStub() {
        stub.stop(0);
    }

    File[] saved() {
        // listFiles returns null while the folder doesn't exist yet, which counts as no saved
        // files.
        File[] files = downloads.listFiles();
        return files == null ? new File[0] : files;
    }

    void select(int item) {
        // A PopupMenu supplies an empty Menu for BigView to inflate its items into; the toolbar is
        // bypassed.
        Menu menu = new PopupMenu(big, null).getMenu();
        big.onCreateOptionsMenu(menu);
        big.onOptionsItemSelected(menu.findItem(item));
    }

    String snackbar() throws Exception {
        // The snackbar appears after the asynchronous save, so the test waits for its text view
        // before reading it.
        await(() -> big.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) big.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void showsTheHitTogglesItsBarsAndLinksToTheUserAndTheImage() throws Exception {
        final SubsamplingScaleImageView image = big.findViewById(R.id.mainImg);
        final ImageView user = big.findViewById(R.id.roundImage);
        // Both images load asynchronously, so the test waits for both before checking the texts.
        await(() -> image.hasImage() && user.getDrawable() != null);
        assertEquals("dora", ((TextView) big.findViewById(R.id.userName)).getText().toString());
        TextView info = big.findViewById(R.id.inf);
        // Example: the server gives dora's image as 2000 by 1500, and the info line shows those
        // two numbers.
        assertEquals("ID: e7f8a9b0 Size: 2000x1500", info.getText().toString());

        // The avatar's parent is the user bar: one tap on the image hides it and the info bar, a
        // second tap shows the user bar again.
        View userBar = (View) user.getParent();
        image.performClick();
        assertEquals(View.GONE, userBar.getVisibility());
        assertEquals(View.GONE, ((View) info.getParent()).getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, userBar.getVisibility());

        // The user bar opens a profile link built from the user name and user_id (dora, 4004); the
        // info opens the image's page by its id_hash.
        userBar.performClick();
        assertEquals(Uri.parse("http://pixabay.com/users/dora-4004"), shadowOf(big).getNextStartedActivity().getData());
        info.performClick();
        assertEquals(Uri.parse("http://pixabay.com/goto/e7f8a9b0"), shadowOf(big).getNextStartedActivity().getData());
    }

    @Test
    public void saveWritesAJpegAndAGrantedPermissionSavesAgain() throws Exception {
        select(R.id.save);
        await(() -> saved().length == 1);
        // JPEG data begins with the byte 0xFF, so this checks the file's content, not only that it
        // exists.
        assertEquals((byte) 0xFF, Files.readAllBytes(saved()[0].toPath())[0]);
        // Saving alone starts no activity, unlike sharing.
        assertNull(shadowOf(big).getNextStartedActivity());
        assertEquals(big.getString(R.string.download_ok), snackbar());

        // A granted result for request code 123 saves again, so a second file must appear beside
        // the first.
        big.onRequestPermissionsResult(123, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> saved().length == 2);
    }

    @Test
    public void shareSavesAndOffersTheFileWithTheImageLink() throws Exception {
        select(R.id.share);
        await(() -> saved().length == 1);
        // Share starts a chooser; the ACTION_SEND intent sits inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(big).getNextStartedActivity();
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content URI, and reading it through the resolver must give exactly
        // the saved file's bytes.
        assertEquals("content", stream.getScheme());
        assertArrayEquals(Files.readAllBytes(saved()[0].toPath()),
                big.getContentResolver().openInputStream(stream).readAllBytes());
        // The text is the share_message2 string followed directly by the image's page link.
        assertEquals(big.getString(R.string.share_message2) + "http://pixabay.com/goto/e7f8a9b0",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Storage was denied once: Save explains and asks again, and saves once it is granted. */
    @Test
    public void saveWithoutStorageAsksForItAndSavesOnceGranted() throws Exception {
        // Denied permissions with a rationale to show make Save explain and ask instead of
        // writing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        shadowOf(big.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        select(R.id.save);
        await(() -> shadowOf(big).getLastRequestedPermission() != null);
        // 123 is the request code BigView asks with; the result passed below repeats it with the
        // permissions it asked for.
        assertEquals(123, shadowOf(big).getLastRequestedPermission().requestCode);
        assertEquals(big.getString(R.string.storage_needed), snackbar());
        assertEquals(0, saved().length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        big.onRequestPermissionsResult(123, shadowOf(big).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await(() -> saved().length == 1);
    }

    @Test
    public void aFailedWriteSaysSoAndSharesNothing() throws Exception {
        // A plain file where the PixaDownloads folder belongs makes the write fail, so share must
        // say so and start no chooser.
        downloads.getParentFile().mkdirs();
        downloads.createNewFile();
        select(R.id.share);
        assertEquals(big.getString(R.string.download_failed), snackbar());
        assertNull(shadowOf(big).getNextStartedActivity());
    }
}
