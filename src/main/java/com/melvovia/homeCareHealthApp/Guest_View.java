/*
 * Shows the guest_view layout only; it binds no views and handles no input.
 */
package com.melvovia.homeCareHealthApp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Guest_View extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guest_view);

    }
}
