package com.melvovia.homeCareHealthApp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvovia.homeCareHealthApp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists news items and lets a text query narrow them. newsList keeps every item, and
 * newsListFiltered is the subset shown. Positions, counts and clicks all refer to newsListFiltered.
 */
public class News_Adapter extends RecyclerView.Adapter<News_Adapter.ViewHolder> implements Filterable {

    private Context context;
    private List<News_ListItem> newsList;
    private List<News_ListItem> newsListFiltered;
    private News_AdapterListener listener;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;
        public TextView TV_header, TV_title,  TV_dateCreated;
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);

            TV_header = view.findViewById(R.id.tv_news_header);
            TV_title = view.findViewById(R.id.tv_news_message);
            TV_dateCreated = view.findViewById(R.id.tv_news_date);
            imageView = view.findViewById(R.id.news_imageView);



            // The click position indexes newsListFiltered, so the listener gets the item as it is
            // shown after filtering. The listener must be non-null.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // no position while the list is being rebound after a change
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onNewsSelected(newsListFiltered.get(getAdapterPosition()));


                }
            });
        }
    }

    /**
     * Both fields share the caller's list without copying it. It must be an ArrayList, because
     * publishResults casts the empty-query result to one.
     */
    public News_Adapter(Context context, List<News_ListItem> newsList, News_AdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.newsList = newsList;
        newsListFiltered = newsList;
    }

    @Override
    public News_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_news, parent, false);
        return new News_Adapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final News_Adapter.ViewHolder holder, final int position) {
        final News_ListItem listItem = newsListFiltered.get(position);

                // Picasso replaces any earlier load aimed at this ImageView. A slow load for the
                // item this recycled row showed before therefore cannot overwrite the new image.
                Picasso.with(context).load(listItem.getImage()).into(holder.imageView);

            holder.TV_header.setText(listItem.getMessageType());
            holder.TV_title.setText(listItem.getTitle());
            holder.TV_dateCreated.setText(listItem.getDateCreated());
    }

    @Override
    public int getItemCount() {
        return newsListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query shows everything. Otherwise a row matches when its message type
                // or title contains the query, ignoring case, so "news" matches the title "Health
                // News". Neither getter may return null while a query is set.
                // Runs on a worker thread, so the result is built here and only publishResults
                // hands it to the list the rows are bound from.
                String charString = charSequence.toString();
                List<News_ListItem> shown;
                if (charString.isEmpty()) {
                    shown = newsList;
                } else {
                    List<News_ListItem> filteredList = new ArrayList<>();
                    for (News_ListItem row : newsList) {

                        if (row.getMessageType().toLowerCase().contains(charString.toLowerCase())
                                || row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                newsListFiltered = (ArrayList<News_ListItem>) filterResults.values;
                // Any subset may result, so the whole list is rebound.
                notifyDataSetChanged();
            }
        };
    }

    public interface News_AdapterListener {
        void onNewsSelected(News_ListItem item);

    }

}
