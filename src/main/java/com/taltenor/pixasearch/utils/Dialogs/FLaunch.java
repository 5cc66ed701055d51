/*
 * Shows an informational alert dialog with a fixed welcome text and one OK button. When the public
 * uri field has been assigned before OK is pressed, the click handler treats the URI's text as a
 * file path, deletes that file and logs whether deletion succeeded. With uri left null, pressing
 * OK does nothing beyond the builder's default closing of the dialog.
 */
package com.taltenor.pixasearch.utils.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.taltenor.pixasearch.R;

import java.io.File;
import java.net.URI;

public class FLaunch extends DialogFragment {

    /**
     * The value from this initializer is replaced in onCreateDialog, where the fragment is
     * attached to its activity.
     */
    Context mContext = getActivity();
    public URI uri;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        mContext = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(R.string.info);
        builder.setMessage("Welcome to PixaSearch, in this new update there is a new faster and optimized transfer to the pixabay server which caches all requests on special server. " +
                "\nBUT IT IS NOT YET PERFECT! If you have any problems you can enable legacy mode in the settings." );



                builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletion only happens when a caller set uri; otherwise the click does
                        // nothing extra.
                        if (uri != null) {
                            File file = new File(uri.toString());
                            // delete() returns false when the file is missing or cannot be
                            // removed; the result is only logged, not acted on.
                            boolean deleted = file.delete();
                            Log.i("ContentValues", "onClick: " +deleted);
                            dialog.dismiss();

                        }

                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }

}
