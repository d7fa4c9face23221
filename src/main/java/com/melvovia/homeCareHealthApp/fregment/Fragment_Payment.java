/*
 * Lists payment records for the user, using a URL that ends with the "chg_pin" value from the
 * default preferences. Downloader_Payment is started with that URL and the list view when the view
 * is created, and again on each pull-to-refresh; the URL is not rebuilt between refreshes.
 */
package com.melvovia.homeCareHealthApp.fregment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvovia.homeCareHealthApp.R;
import com.melvovia.homeCareHealthApp.m_PHP.Downloader_Payment;

public class Fragment_Payment extends Fragment {

    ListView listView;
    SwipeRefreshLayout refreshLayout;
    String urlAddress = "https://dashboard.clinic.example/chg_mobile/all_payments.php?chg_pin=";
    String FinalUrlAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_payment, container,false);

        listView = (ListView) view.findViewById(R.id.listView_payment);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh_payment);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        String Pin = sp.getString("chg_pin", "");

        // An absent PIN yields the empty default, so the URL ends right after "chg_pin=".
        FinalUrlAddress = urlAddress + Pin;

        new Downloader_Payment(getContext(), FinalUrlAddress, listView).execute();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new Downloader_Payment(getContext(), FinalUrlAddress, listView).execute();

                // The indicator is turned off straight after execute() returns.
                refreshLayout.setRefreshing(false);

   }
        });


        return view;
    }

}
