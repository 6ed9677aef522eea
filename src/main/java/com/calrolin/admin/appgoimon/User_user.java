/*
 * Shows the activity_user_user layout and does nothing beyond setting it.
 */
package com.calrolin.admin.appgoimon;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class User_user extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_user);
    }
}
