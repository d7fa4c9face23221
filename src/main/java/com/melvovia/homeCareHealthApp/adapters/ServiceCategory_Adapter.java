package com.melvovia.homeCareHealthApp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvovia.homeCareHealthApp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists service categories and lets a text query narrow them. categoryList holds all items, and
 * categoryListFiltered holds the subset shown. Positions and counts refer to categoryListFiltered.
 */
public class ServiceCategory_Adapter extends RecyclerView.Adapter<ServiceCategory_Adapter.ViewHolder> implements Filterable {

    private Context context;
    private List<ServiceCategory_ListItem> categoryList;
    private List<ServiceCategory_ListItem> categoryListFiltered;
    private ServiceCategory_AdapterListener listener;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public EditText installmentEditText;
        public EditText collateralAmountEditText;
        public EditText voluntaryAmountEditText;
        public LinearLayout linearLayout;
        public TextView TV_serviceName;

        public ViewHolder(View view) {
            super(view);

            TV_serviceName = view.findViewById(R.id.tv_serviceName);




            // The position indexes categoryListFiltered, so a click passes on the item as it is shown.
            // The listener must be non-null.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No position while the rows are being laid out again, e.g. right after filtering.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onCategorySelected(categoryListFiltered.get(getAdapterPosition()));

                }
            });
        }
    }

    /**
     * Both fields begin as the caller's list, uncopied. It must be an ArrayList, because
     * publishResults casts to that type when the query is empty.
     */
    public ServiceCategory_Adapter(Context context, List<ServiceCategory_ListItem> categoryList, ServiceCategory_AdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.categoryList = categoryList;
        categoryListFiltered = categoryList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_services, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ServiceCategory_ListItem listItem = categoryListFiltered.get(position);

       holder.TV_serviceName.setText((listItem.getServiceCategory()));
    }

    @Override
    public int getItemCount() {
        return categoryListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query shows all rows. Otherwise a row matches when
                // individualOrganization or serviceCategory contains the query, ignoring case.
                // Only the category name is displayed, so a row may stay because of its
                // organization text alone. Neither field may be null while a query is set.
                // The result is built here, on the worker thread, and only publishResults hands it
                // to the list the UI reads.
                List<ServiceCategory_ListItem> result;
                if (charString.isEmpty()) {
                    result = categoryList;
                } else {
                    List<ServiceCategory_ListItem> filteredList = new ArrayList<>();
                    for (ServiceCategory_ListItem row : categoryList) {

                        if (row.getIndividualOrganization().toLowerCase().contains(charString.toLowerCase())
                                || row.getServiceCategory().toLowerCase().contains(charString.toLowerCase())) {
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
                categoryListFiltered = (ArrayList<ServiceCategory_ListItem>) filterResults.values;
                // Any subset may result, so every row is rebound.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Implementers must supply all five methods. A row click in this adapter reaches onCategorySelected.
     */
    public interface ServiceCategory_AdapterListener {
        void onCategorySelected(ServiceCategory_ListItem category);

        void onItemClick(int position);

        void onSaveAllClick(ServiceCategory_ListItem category, int position);

        void onSaveOneItemClick(ServiceCategory_ListItem category, int position);

        void onDeleteClick(int position);
    }

}
