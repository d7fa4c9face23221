/*
 * Displays a training item's date and message taken from the Date and Message Intent extras, with
 * the action bar up arrow acting as back.
 */
package com.melvovia.homeCareHealthApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class Read_Training extends AppCompatActivity {
    TextView TV_date;
    TextView TV_message;
    String date;
    String message;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_training);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TV_message = (TextView) findViewById(R.id.textView15);
        TV_date = (TextView) findViewById(R.id.textView14);
        // A missing extra comes back as null, which the text view shows as empty text.
        Intent i = getIntent();
        date = i.getStringExtra("Date");
        message = i.getStringExtra("Message");

        TV_date.setText(date);
        TV_message.setText(message);

    }@Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }



}
