/*
 * Shows one news item passed in through Intent extras: date, title and body go into text views,
 * and an image URL is loaded with Picasso when one is present. When the image extra is missing,
 * empty or the literal text null, a bundled fallback drawable is shown instead.
 */
package com.melvovia.homeCareHealthApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class Read_News extends AppCompatActivity {
    String image;
    TextView TV_date;
    TextView TV_title;
    TextView TV_news;
    String date;
    String title;
    String news_details;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_news);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        imageView=(ImageView) findViewById(R.id.imageView_news);
        TV_date=(TextView) findViewById(R.id.tv_read_news_date);
        TV_title=(TextView) findViewById(R.id.tv_read_news_title);
        TV_news=(TextView) findViewById(R.id.tv_read_news_details);

        Intent i=getIntent();

        date=i.getStringExtra("Date");
        title=i.getStringExtra("Title");
        news_details=i.getStringExtra("Message");
        image=i.getStringExtra("Image");

        TV_date.setText(date);
        TV_title.setText(title);
        TV_news.setText(news_details);

        // All three checks must pass before the URL reaches Picasso, which loads the image into
        // the view asynchronously.
        if(image!=null&&!image.isEmpty()&&!image.equals("null")){
            Picasso.with(Read_News.this).load(image).into(imageView);
        }else {
            imageView.setImageResource(R.drawable.brkn_news);

        }

    }
    /**
     * Treats the up arrow like the back key and returns true to mark it handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
