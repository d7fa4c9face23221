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
 * Lists jobs and lets a text query narrow them. jobList holds every item, and jobListFiltered holds
 * the ones shown. Positions, counts and clicks all refer to jobListFiltered.
 */
public class Jobs_Adapter extends RecyclerView.Adapter<Jobs_Adapter.ViewHolder> implements Filterable {

    private Context context;
    private List<Jobs_ListItem> jobList;
    private List<Jobs_ListItem> jobListFiltered;
    private Jobs_AdapterListener listener;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public EditText installmentEditText;
        public EditText collateralAmountEditText;
        public EditText voluntaryAmountEditText;
        public LinearLayout linearLayout;
        public TextView TV_interest, TV_amount, TV_numberOfPatients, TV_location, TV_dateCreated, TV_stateOfPatient;

        public ViewHolder(View view) {
            super(view);

            TV_interest = view.findViewById(R.id.textView26);
            TV_numberOfPatients = view.findViewById(R.id.textView12);
            TV_location = view.findViewById(R.id.textView8);
            TV_amount = view.findViewById(R.id.textView39);
            TV_dateCreated = view.findViewById(R.id.textView13);


            // The adapter position indexes jobListFiltered, so a click passes on the item as it is
            // shown, not the item at that index in the full list. A tap on a row that is being
            // rebound (no position) is ignored. The listener given to the constructor must be
            // non-null.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    listener.onJobSelected(jobListFiltered.get(getAdapterPosition()));


                }
            });
        }
    }

    /**
     * Both fields start as the caller's own list, not a copy, so later changes to that list reach
     * the adapter once it is notified. The list must be an ArrayList, because publishResults casts
     * the empty-query result to that type.
     */
    public Jobs_Adapter(Context context, List<Jobs_ListItem> jobList, Jobs_AdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.jobList = jobList;
        jobListFiltered = jobList;
    }

    @Override
    public Jobs_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_jobs, parent, false);
        return new Jobs_Adapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final Jobs_Adapter.ViewHolder holder, final int position) {
        final Jobs_ListItem listItem = jobListFiltered.get(position);

        holder.TV_numberOfPatients.setText("Number of Patient(s) : " + listItem.getNumberOfPeople());
        holder.TV_interest.setText("For :   " + listItem.getInterest());
        holder.TV_location.setText("Location : " + listItem.getLocation());
        // An amount of 50 shows as "GHS 50  daily". A null field prints as "null".
        holder.TV_amount.setText("GHS " + listItem.getAmount() + "  daily");
        holder.TV_dateCreated.setText(listItem.getDateCreated());
    }

    @Override
    public int getItemCount() {
        return jobListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Otherwise a row matches when its service
                // or location contains the query, ignoring case, so "acc" matches the location
                // "Accra". Service text is searched even though no row shows it. Neither getter
                // may return null while a query is set.
                // The result is built in a local list on the filter thread; only publishResults,
                // on the UI thread, swaps it in.
                String charString = charSequence.toString();
                List<Jobs_ListItem> result;
                if (charString.isEmpty()) {
                    result = jobList;
                } else {
                    List<Jobs_ListItem> filteredList = new ArrayList<>();
                    for (Jobs_ListItem row : jobList) {

                        if (row.getService().toLowerCase().contains(charString.toLowerCase())
                                || row.getLocation().toLowerCase().contains(charString.toLowerCase())) {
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
                jobListFiltered = (ArrayList<Jobs_ListItem>) filterResults.values;
                // The filtered list can change in any way, so every row is rebound.
                notifyDataSetChanged();
            }
        };
    }

    public interface Jobs_AdapterListener {
        void onJobSelected(Jobs_ListItem job);

    }

}
