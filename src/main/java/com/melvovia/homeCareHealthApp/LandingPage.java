/*
 * Entry screen that routes the user to patient services, to login for health professionals and
 * health centres, or to guest login for medical records. When Session reports an existing login,
 * it starts Logged_In straight away and finishes itself. The menu offers app info, a direct phone
 * call and a chat link. The call goes through a runtime permission flow: callPhoneNumber requests
 * CALL_PHONE with code 101 and returns, and onRequestPermissionsResult calls it again once the
 * permission is granted.
 */
package com.melvovia.homeCareHealthApp;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class LandingPage extends AppCompatActivity
{
    /**
     * Every option has two layouts, one in each row set, wired to the same target so that tapping
     * either region behaves the same.
     */
    LinearLayout  patientServiceLayout,healthProfessionalLayout,healthCenterLayout,medicalRecordsLayout;
    LinearLayout  patientServiceLayout2,healthProfessionalLayout2,healthCenterLayout2,medicalRecordsLayout2;
    private static final String TAG = "LandingPage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_page);

        patientServiceLayout = (LinearLayout)findViewById(R.id.linearLayoutLandingPage1);
        patientServiceLayout2 = (LinearLayout)findViewById(R.id.linearLayoutLandingPage_1);
        healthProfessionalLayout = (LinearLayout)findViewById(R.id.linearLayoutLandingPage2);
        healthProfessionalLayout2 = (LinearLayout)findViewById(R.id.linearLayoutLandingPage_2);
        healthCenterLayout = (LinearLayout)findViewById(R.id.linearLayoutLandingPage3);
        healthCenterLayout2 = (LinearLayout)findViewById(R.id.linearLayoutLandingPage_3);
        medicalRecordsLayout = (LinearLayout)findViewById(R.id.linearLayoutLandingPage4);
        medicalRecordsLayout2 = (LinearLayout)findViewById(R.id.linearLayoutLandingPage_4);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String isUserLoggedIn = preferences.getString("isUserLoggedIn","");

        // finish removes this screen from the back stack, so pressing Back in Logged_In does not
        // return here. onCreate still runs to the end, so the listeners below are attached anyway.
        if (new Session(this).isLoggedIn())
        {
            startActivity(new Intent(LandingPage.this, Logged_In.class));
            finish();
        }

        patientServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(LandingPage.this, ServiceList2.class));
            }
        });

        patientServiceLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(LandingPage.this, ServiceList2.class));
            }
        });

        // Health professionals and health centres share the same Login screen. Both of their
        // layout pairs point to it.
        healthProfessionalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LandingPage.this, Login.class));
            }
        });

        healthProfessionalLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LandingPage.this, Login.class));
            }
        });

        healthCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(LandingPage.this, Login.class));
            }
        });

        healthCenterLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(LandingPage.this, Login.class));
            }
        });

        // Both medical-record layouts lead to the guest login rather than the regular one.
        medicalRecordsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LandingPage.this, Guest_Login.class));
            }
        });

        medicalRecordsLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LandingPage.this, Guest_Login.class));
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Handle item selection
        int id = item.getItemId();

        // Each id is tested on its own, and anything unmatched is left to the superclass.
        if (id == R.id.app_info1) {
            startActivity(new Intent(LandingPage.this,App_Info.class));
        }

        if (id == R.id.app_call) {
            callPhoneNumber();
        }

        if (id == R.id.app_whats_app) {
            openWhatsApp();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 101 matches the request code used in callPhoneNumber. A grant makes the retried call
        // pass the permission check and dial. An empty result array, as after a cancelled dialog,
        // counts as a denial and is only logged.
        if (requestCode == 101) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhoneNumber();
            } else {
                Log.e(TAG, "Permission not Granted");
            }

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    public void callPhoneNumber()
    {
        try
        {
            // Runtime permissions exist only above API 22. On API 22 and below, CALL_PHONE is
            // granted at install, so the call starts without a check.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            {

                if (ActivityCompat.checkSelfPermission(LandingPage.this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(LandingPage.this, new
                            String[]{Manifest.permission.CALL_PHONE}, 101);
                    // Returns without calling, because the call resumes in
                    // onRequestPermissionsResult once the user answers.
                    return;
                }

                // ACTION_CALL places the call without a confirmation step, which is why it needs
                // the CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:+233200000000"));
                startActivity(callIntent);
            }
            else
            {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:+233200000000"));
                startActivity(callIntent);
            }

        }
        catch (Exception ex)
        {
            // Any failure, such as no app handling the intent, is only printed, and the user sees
            // nothing.
            ex.printStackTrace();
        }
    }


    public void openWhatsApp() {
        try
        {
            // Empty, so the chat opens with no prefilled message. The text is appended to the link
            // as is, without encoding.
            String text = "";

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=+233200000000&text=" + text));
            startActivity(intent);
        } catch (Exception e) {
            // Every exception thrown while starting the intent lands here, and the message assumes
            // the chat app is missing.
            Toast.makeText(LandingPage.this, "whatsApp not installed on this device",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
