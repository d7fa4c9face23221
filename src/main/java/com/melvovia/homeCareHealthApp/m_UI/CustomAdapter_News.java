/*
 * Feeds a list view with one model_news row per My_Health record, showing a header, message, date
 * and an image chosen by the header. getView reuses a recycled row when one is passed in, fills
 * the three text views, then sets the image: a downloaded one for News items and a bundled
 * drawable for Training items. getCount and getItem read the list held from the constructor.
 */
package com.melvovia.homeCareHealthApp.m_UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovia.homeCareHealthApp.R;
import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomAdapter_News extends BaseAdapter {

    Context ctx;
    ArrayList<My_Health> my_healths;
    LayoutInflater inflater;

    public CustomAdapter_News(Context ctx, ArrayList<My_Health> my_healths) {
        this.ctx = ctx;
        this.my_healths = my_healths;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return my_healths.size();
    }

    @Override
    public Object getItem(int position) {
        return my_healths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.model_news, parent, false);
        }

        TextView news_header,news_message,date_time;
        ImageView imageView;

        news_header = (TextView) convertView.findViewById(R.id.tv_news_header);
        news_message = (TextView)convertView.findViewById(R.id.tv_news_message);
        date_time = (TextView) convertView.findViewById(R.id.tv_news_date);
        imageView = (ImageView)convertView.findViewById(R.id.news_imageView);

        Picasso.with(ctx).load("image").into(imageView);

        My_Health my_news = my_healths.get(position);

        news_header.setText(my_news.getNews_header());
        news_message.setText(my_news.getNews_message());
        date_time.setText(my_news.getNews_datecreated());

        // The header must be non-null; matching is exact, so only the headers News and Training
        // change the image here.
        if (my_news.getNews_header().equals("News")){
            // Joins the image path and file name with no separator, so a path ending in a slash
            // and a file name produce the full location passed to PicassoClient.downloadImage with
            // the target view.
            PicassoClient.downloadImage(ctx,my_news.getNews_image_path()+my_news.getNews_image(),imageView);
        }else if(my_news.getNews_header().equals("Training")){
            imageView.setImageResource(R.drawable.msg_pic);
        }
        return convertView;
    }

}
