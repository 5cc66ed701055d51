/*
 * Feeds list rows that each show a username, a description and an image. getView inflates a fresh
 * row for every position and fills it from the same index of the three lists. It picks the image
 * source per row: an existing local file is loaded from disk, otherwise the string is handed to
 * Picasso as a parsed Uri.
 */
package com.taltenor.pixasearch.utils;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taltenor.pixasearch.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows come from three parallel lists, but the row count is taken from usernames only, so
 * descriptions and imagePaths must be at least as long.
 */
public class UserListAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final ArrayList<String> usernames, descriptions, imagePaths;

    public UserListAdapter(Activity context, ArrayList<String> usernames, ArrayList<String> descriptions, ArrayList<String> imagePaths) {
        // The superclass gets usernames, so getCount follows that list; the listitem layout given
        // here is not used by the overridden getView.
        super(context, R.layout.listitem, usernames);
        this.context=context;
        this.usernames = usernames;
        this.descriptions = descriptions;
        this.imagePaths = imagePaths;
    }

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // The recycled view argument is ignored and no parent is given, so every call allocates a
        // new row.
        View rowView =  inflater.inflate(R.layout.listitem_new, null, true);
        TextView txtTitle = rowView.findViewById(R.id.item);


        SquareImageView imageView = rowView.findViewById(R.id.icon);
        TextView extratxt = rowView.findViewById(R.id.textView1);

        txtTitle.setText("Username: " + usernames.get(position));

        // For example, a path to an existing file loads from disk, while a web address fails
        // exists() and falls through to Uri.parse.
        File img = new File(imagePaths.get(position)); // Open Offline image
        if (img.exists()) Picasso.with(getContext()).load(img).into(imageView);
        else {
            // Open image from URI
            Picasso.with(getContext()).load(Uri.parse(imagePaths.get(position))).into(imageView);
        }

        // Same index as the username, so descriptions must stay aligned with usernames.
        extratxt.setText(descriptions.get(position));
        return rowView;
    }
}
