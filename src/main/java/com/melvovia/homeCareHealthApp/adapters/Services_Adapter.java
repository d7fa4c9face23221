package com.melvovia.homeCareHealthApp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.melvovia.homeCareHealthApp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists services and lets a text query narrow them, using the same row layout as
 * ServiceCategory_Adapter. serviceList holds all items, and serviceListFiltered holds the ones shown.
 */
public class Services_Adapter extends RecyclerView.Adapter<Services_Adapter.ViewHolder> implements Filterable {

    private Context context;
    private List<Services_ListItem> serviceList;
    private List<Services_ListItem> serviceListFiltered;
    private Services_AdapterListener listener;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView TV_serviceName;

        public ViewHolder(View view) {
            super(view);

            TV_serviceName = view.findViewById(R.id.tv_serviceName);




            // The position indexes serviceListFiltered, so a click passes on the item as it is
            // displayed. The listener must be non-null.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No position while the rows are being laid out again, e.g. right after filtering.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onServiceSelected(serviceListFiltered.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Both fields share the caller's list without a copy. It must be an ArrayList, because
     * publishResults casts to one when the query is empty.
     */
    public Services_Adapter(Context context, List<Services_ListItem> serviceList, Services_AdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.serviceList = serviceList;
        serviceListFiltered = serviceList;
    }

    @Override
    public Services_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_services, parent, false);
        return new Services_Adapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final Services_Adapter.ViewHolder holder, final int position) {
        final Services_ListItem listItem = serviceListFiltered.get(position);

       holder.TV_serviceName.setText((listItem.getServiceName()));
    }

    @Override
    public int getItemCount() {
        return serviceListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query shows all rows. Otherwise a row matches when its name or ID
                // contains the query, ignoring case. The ID is never shown, so typing "12" can
                // keep a row whose name lacks it. Neither getter may return null while a query is
                // set.
                String charString = charSequence.toString();
                // The result is built here, on the worker thread, and only publishResults hands it
                // to the list the UI reads.
                List<Services_ListItem> result;
                if (charString.isEmpty()) {
                    result = serviceList;
                } else {
                    List<Services_ListItem> filteredList = new ArrayList<>();
                    for (Services_ListItem row : serviceList) {

                        if (row.getServiceName().toLowerCase().contains(charString.toLowerCase())
                                || row.getServiceId().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                serviceListFiltered = (ArrayList<Services_ListItem>) filterResults.values;
                // Any subset may result, so every row is rebound.
                notifyDataSetChanged();
            }
        };
    }

    public interface Services_AdapterListener {
        void onServiceSelected(Services_ListItem service);

    }

}
