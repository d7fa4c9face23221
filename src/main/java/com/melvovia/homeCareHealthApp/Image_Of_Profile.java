/*
 * Loads the image address from the "Image" extra into an ImageView with Picasso. Up acts as Back.
 */
package com.melvovia.homeCareHealthApp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows the profile picture at the "Image" extra.
 */
public class Image_Of_Profile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_of_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ImageView imageView = (ImageView) findViewById(R.id.imageView_profile);
        String image = getIntent().getStringExtra("Image");
        // Picasso rejects an empty path, so a null or empty extra leaves the view as the layout
        // draws it.
        if (image != null && !image.isEmpty()) {
            Picasso.with(this).load(image).into(imageView);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
