/*
 * Screen that only inflates the insert_password layout; it attaches no listeners and loads no
 * data.
 */
package com.melvovia.homeCareHealthApp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Insert_Password extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insert_password);

    }
}
