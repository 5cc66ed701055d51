/*
 * Shows the activity_user_list_view layout and nothing more; no data or listeners are attached.
 */
package com.taltenor.pixasearch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class UserListVIew extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list_view);
    }
}
