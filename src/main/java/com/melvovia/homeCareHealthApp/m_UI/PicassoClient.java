package com.melvovia.homeCareHealthApp.m_UI;

import android.content.Context;
import android.widget.ImageView;

import com.melvovia.homeCareHealthApp.R;
import com.squareup.picasso.Picasso;

/**
 * Loads a picture address into an ImageView; an empty address shows the news placeholder.
 */
public class PicassoClient {

    public static void downloadImage(Context c, String url, ImageView img) {
        if (url != null && url.length() > 0) {
            Picasso.with(c).load(url).placeholder(R.drawable.brkn_news).into(img);
        } else {
            img.setImageResource(R.drawable.brkn_news);
        }
    }
}
