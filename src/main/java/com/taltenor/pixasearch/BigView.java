/*
 * Shows one search hit full-screen and lets the user save or share it. onCreate reads the hit list
 * and index from the launching intent. It loads the full HD image through Picasso into a zoomable
 * view and fills the uploader and info bars. The Share and Save menu items both load the same
 * image into shareTarget. The share flag, set just before each load, decides whether the written
 * file is also offered to a share chooser. Storage permission requests use code 123, and a grant
 * makes onRequestPermissionsResult repeat that load.
 */
package com.taltenor.pixasearch;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltenor.pixasearch.utils.api.HHit;
import com.taltenor.pixasearch.utils.api.Hits;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BigView extends AppCompatActivity {
    /**
     * The hit on screen, picked in onCreate; every URL opened or loaded later is built from its
     * fields.
     */
    private HHit hHit;
    /**
     * Kept in a field because Picasso holds a Target only weakly, so a local one could be
     * collected before the image arrives.
     */
    private Target target;
    LinearLayout imgParent;
    TextView info;
    private LinearLayout infoParent;
    private CoordinatorLayout coordinatorLayout;


    SubsamplingScaleImageView mImageView;
    ImageView img;
    PhotoViewAttacher mAttacher;
    HHit chit;
    Hits normal;
    /**
     * True means save then share, false means save only; the menu sets it before each load, and a
     * permission retry reuses the last value.
     */
    boolean share = true;

    /**
     * Receives the bitmap for both Save and Share: it checks the two storage permissions, writes a
     * JPEG into PixaDownloads on external storage and, when share is set, opens a chooser.
     */
    private Target shareTarget = new Target() {

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // requestPermissions does not wait for an answer, so without access the save stops
            // here. Code 123 makes onRequestPermissionsResult load the image again once access is
            // granted.
            if (ContextCompat.checkSelfPermission(BigView.this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(BigView.this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Snackbar.make(coordinatorLayout, R.string.storage_needed, Snackbar.LENGTH_LONG).show();
                }
                // Asks for read and write together; onRequestPermissionsResult looks only at the
                // first result, which here is read.
                ActivityCompat.requestPermissions(BigView.this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);
                return;
            }

            // Reached only once read is granted, so just write is requested here.
            if (ContextCompat.checkSelfPermission(BigView.this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(BigView.this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Snackbar.make(coordinatorLayout, R.string.storage_needed, Snackbar.LENGTH_LONG).show();
                }
                ActivityCompat.requestPermissions(BigView.this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);
                return;
            }

            // mkdir creates only this one folder under the storage root, and its result is not
            // checked, so a failure surfaces when the stream is opened.
            File dwn = new File(Environment.getExternalStorageDirectory() + "/PixaDownloads");
            if (!dwn.exists()) {
                dwn.mkdir();
            }

            FileOutputStream out = null;
            // The clock value keeps names distinct: a value of 12345 gives the storage root plus
            // /PixaDownloads/pixabay9-12345.jpg.
            String filename = Environment.getExternalStorageDirectory()
                    + "/PixaDownloads" + File.separator +
                    "pixabay9-" + Calendar.getInstance().getTimeInMillis() + ".jpg";
            // Set to null when the write fails, so that nothing is shared.
            URI bmpUri = URI.create(filename);
            try {
                out = new FileOutputStream(filename);
                // Quality 90 on the 0 to 100 scale; the bitmap is re-encoded as JPEG whatever
                // format the server sent.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
                bmpUri = null;
                Snackbar.make(coordinatorLayout, R.string.download_failed, Snackbar.LENGTH_LONG).show();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                        Snackbar.make(coordinatorLayout, R.string.download_ok, Snackbar.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            if (share && bmpUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message2) + "http://pixabay.com/goto/" +
                        hHit.id_hash);
                // getUriForFile needs a provider declared under the package name plus
                // .fileprovider whose paths cover PixaDownloads; it turns the file into a content
                // URI another app can open.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(BigView.this,
                        getPackageName() + ".fileprovider", new File(filename)));
                // Lets the receiving app read that content URI without holding a storage
                // permission of its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/jpeg");
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
                Snackbar.make(coordinatorLayout, getString(R.string.download_ok), Snackbar.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_view);



        mImageView = findViewById(R.id.mainImg);
        // Tapping the image toggles the user and info bars
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgParent.getVisibility() == View.VISIBLE){
                    imgParent.setVisibility(View.GONE);
                    infoParent.setVisibility(View.GONE);
                }
                else{
                    imgParent.setVisibility(View.VISIBLE);
                    infoParent.setVisibility(View.VISIBLE);
                }
            }
        });
        coordinatorLayout = findViewById(R.id.coordinateLayout);
        info = findViewById(R.id.inf);
        info.setMovementMethod(LinkMovementMethod.getInstance());
        infoParent = (LinearLayout) info.getParent();
        // The launcher must pass the whole list under ID and the position under index; a missing
        // index falls back to 0, and a missing list makes hits.get throw.
        ArrayList<HHit> hits = (ArrayList) getIntent().getSerializableExtra("ID");
        hHit = hits.get(getIntent().getIntExtra("index", 0));



        target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // ImageSource.bitmap hands the decoded bitmap to the subsampling view, which
                // provides pinch zoom; the fade then raises alpha to 1 over 200 ms.
                mImageView.setImage(ImageSource.bitmap(bitmap));
                mImageView.animate().alpha(1).setDuration(200).start();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(this).load(Uri.parse(hHit.fullHDURL)).into(target);

        img = findViewById(R.id.roundImage);
        imgParent = (LinearLayout) img.getParent();

        imgParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For user ann with user_id 7, this opens the profile path /users/ann-7.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://pixabay.com/users/" + hHit.user + "-" + hHit.user_id));
                startActivity(browserIntent);
            }
        });

        TextView textView = findViewById(R.id.userName);
        textView.setText(hHit.user);

        Picasso.with(this).load(Uri.parse(hHit.userImageURL)).into(img);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://pixabay.com/goto/" + hHit.id_hash));
                startActivity(browserIntent);

            }
        });

        // Html.fromHtml parses the markup and String.valueOf keeps only its text, so id_hash abc
        // on a 640 by 480 image shows as ID: abc Size: 640x480. The click listener above opens the
        // page.
        info.setText(String.format(String.valueOf(Html.fromHtml(String.format("<a href=http://pixabay.com/goto/%s>ID: %s<a>\nSize: %sx%s",
                hHit.id_hash, hHit.id_hash,
                hHit.imageWidth,
                hHit.imageHeight)))));

    }

    @Override
    public void onBackPressed() {
        // Closes this screen directly and returns to whatever started it.
        finish();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // bicpic supplies the Share and Save items handled below.
        getMenuInflater().inflate(R.menu.bicpic, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle() != null) {
            // Items are matched by their displayed title, so these cases fire only while the
            // titles read exactly Share and Save.
            switch (item.getTitle().toString()) {


                case "Share":


                    share = true;
                    // Uses the same URL as the viewer, so Picasso may answer from its cache;
                    // shareTarget does the saving and sharing.
                    Picasso.with(this).load(Uri.parse(hHit.fullHDURL)).into(shareTarget);

                    break;
                case "Save":
                    share = false;
                    Picasso.with(this).load(Uri.parse(hHit.fullHDURL)).into(shareTarget);
                    break;

            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // A grant reloads the image, which runs the permission checks in shareTarget again
                // and then saves or shares according to the current share flag.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    Picasso.with(this).load(Uri.parse(hHit.fullHDURL)).into(shareTarget);

                }
            }
        }
    }

}
