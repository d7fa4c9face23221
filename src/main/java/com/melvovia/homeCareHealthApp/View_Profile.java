/*
 * Shows the stored user's profile. On creation it reads the saved PIN and the
 * individual/organization choice from the default shared preferences, hides the personal-detail
 * rows for organizations, and posts the PIN to a profile endpoint through a Volley queue that
 * belongs to the activity. The JSON reply is parsed into string fields on the activity. Those
 * fields then fill the text views and the Picasso-loaded picture, or a dialog shows the server's
 * message instead. The same fields feed the edit screen launched from the options menu, so that
 * screen only sees values that arrived before the menu was tapped.
 */
package com.melvovia.homeCareHealthApp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class View_Profile extends AppCompatActivity {

    /**
     * Blocking dialog shown while the request is in flight; it is created non-cancelable, so only
     * the success and error listeners below take it down.
     */
    ProgressDialog loading;

/**
 * Profile values copied from the first object of the reply's "response" array; they are instance
 * fields so the menu handler can hand them to the edit screen later.
 */
String UserID, Name, Image, Email, Phone, Service_Provider_Category,
        GHS_Pin, GHS_State, I_O, Image_Path, CHG_Pin,
        Gender, Age_Range, Job_Title, Educational_Background, Region,
        Currently_Working, Professional_Description, Speciality, Place_Of_Work,
        Interest, Working_Experience, Commitment, PaidForRegistration, Account_Type,
        Department;



    /**
     * Address comes from the reply like the fields above; message and statusCode hold the reply's
     * top-level status, which decides between filling the views and showing a dialog.
     */
    String Address, message, statusCode;
    /**
     * savedChgPIN is read from the "userId" preference and sent as "chgPin"; savedIndOrg decides
     * which rows are hidden and is passed on to the edit screen as "I_O".
     */
    String savedChgPIN, PinImage, savedIndOrg;


    /**
     * One view per profile value, plus the "_txt" labels that are hidden together with their
     * values for organization accounts.
     */
    TextView TV_username, TV_address, TV_phone, TV_ghs_pin, TV_ghs_pin_state,
            TV_category, TV_gender, TV_age_range, TV_job_title, TV_interest,
            TV_i_o, TV_email, TV_currently_working, TV_professional_description,
            TV_speciality, TV_place_of_work, TV_educational_background, TV_region,
            TV_working_experience, TV_commitment, TV_account_type, TV_chg_pin, TV_department,
            TV_educational_background_txt, TV_department_txt, TV_currently_working_txt, TV_professional_description_txt,
            TV_job_title_txt, TV_gender_txt, TV_hospital_txt;


    ImageView imageView;
    TextView TV_hospital;
    /**
     * Built lazily by getProfileDetails and stopped in onDestroy; it stays null when no connection
     * was found.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Both reads default to "", so a missing preference sends an empty PIN and never puts a
        // null into the equalsIgnoreCase check below.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        savedChgPIN = prefs.getString("userId", "");
        savedIndOrg = prefs.getString("individualOrganization", "");

        imageView = (ImageView) findViewById(R.id.view_image);
        TV_username = (TextView) findViewById(R.id.view_username);
        TV_address =  (TextView) findViewById(R.id.tv_profile_address);
        TV_phone = (TextView) findViewById(R.id.view_number);
        TV_gender = (TextView) findViewById(R.id.tv_profile_gender);
        TV_age_range = (TextView) findViewById(R.id.tv_profile_age);
        TV_category = (TextView) findViewById(R.id.view_department);
        TV_job_title = (TextView) findViewById(R.id.tv_profile_job_title);
        TV_ghs_pin = (TextView) findViewById(R.id.view_pin);
        TV_ghs_pin_state = (TextView) findViewById(R.id.tv_profile_pin_state);
        TV_i_o = (TextView) findViewById(R.id.tv_profile_i_o);
        TV_email = (TextView) findViewById(R.id.view_email);
        TV_currently_working = (TextView) findViewById(R.id.tv_profile_currently_working);
        TV_professional_description = (TextView) findViewById(R.id.tv_profile_professional_description);
        TV_speciality = (TextView) findViewById(R.id.tv_profile_speciality);
        TV_region = (TextView) findViewById(R.id.tv_profile_region);
        TV_educational_background = (TextView) findViewById(R.id.tv_profile_educational_background);
        TV_interest = (TextView) findViewById(R.id.tv_profile_interest);
        TV_working_experience = (TextView) findViewById(R.id.tv_profile_working_experience);
        TV_commitment = (TextView) findViewById(R.id.tv_profile_commitment);
        TV_account_type = (TextView) findViewById(R.id.tv_profile_account_type);
        TV_place_of_work = (TextView) findViewById(R.id.tv_profile_place_of_work);
        TV_chg_pin = (TextView) findViewById(R.id.tv_profile_chg_pin);
        TV_department = (TextView) findViewById(R.id.tv_profile_department);

        TV_educational_background_txt = (TextView) findViewById(R.id.tv_profile_educational_background_txt);
        TV_department_txt = (TextView) findViewById(R.id.tv_profile_department_txt);
        TV_professional_description_txt = (TextView) findViewById(R.id.tv_profile_professional_description_txt);
        TV_currently_working_txt = (TextView) findViewById(R.id.tv_profile_currently_working_txt);
        TV_job_title_txt = (TextView) findViewById(R.id.tv_profile_job_title_txt);
        TV_gender_txt = (TextView) findViewById(R.id.tv_profile_gender_txt);
        TV_hospital_txt = (TextView) findViewById(R.id.textView5);

        // The request is asynchronous, so this returns before any data arrives and the hiding
        // below runs first; the reply only sets text, never visibility, so hidden rows stay
        // hidden.
        getProfileDetails();

        // The comparison ignores case, so "organization" also hides the fourteen views below; any
        // other value, including "", leaves every row visible.
        if(savedIndOrg.equalsIgnoreCase("Organization")){
            TV_educational_background.setVisibility(View.GONE);
            TV_educational_background_txt.setVisibility(View.GONE);
            TV_department.setVisibility(View.GONE);
            TV_department_txt.setVisibility(View.GONE);
            TV_professional_description.setVisibility(View.GONE);
            TV_professional_description_txt.setVisibility(View.GONE);
            TV_currently_working.setVisibility(View.GONE);
            TV_currently_working_txt.setVisibility(View.GONE);
            TV_job_title.setVisibility(View.GONE);
            TV_job_title_txt.setVisibility(View.GONE);
            TV_gender.setVisibility(View.GONE);
            TV_gender_txt.setVisibility(View.GONE);
            TV_place_of_work.setVisibility(View.GONE);
            TV_hospital_txt.setVisibility(View.GONE);
        }

        // Image_Path and Image are read on each tap, so the picture screen gets the current URL;
        // before a reply sets them both are null, and Java concatenation passes the text
        // "nullnull".
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(View_Profile.this, Image_Of_Profile.class);
                i.putExtra("Image", Image_Path + Image);
                startActivity(i);
            }
        });

    }

    /**
     * If either connection detector reports a connection, sends one POST with the saved PIN and
     * handles the JSON reply on the main thread. Otherwise it only shows a toast and leaves the
     * layout's default text.
     */
    private void getProfileDetails() {

        MobileInternetConnectionDetector mobileInternetConnectionDetector = new MobileInternetConnectionDetector(this);
        WIFIInternetConnectionDetector wIFIInternetConnectionDetector = new WIFIInternetConnectionDetector(this);

        Boolean isMobileInternetAvailable = mobileInternetConnectionDetector.checkMobileInternetConn();
        Boolean isWIFIInternetAvailable = wIFIInternetConnectionDetector.checkMobileInternetConn();

        // Either detector is enough; when both report false, no dialog, queue or request is
        // created.
        if(isMobileInternetAvailable||isWIFIInternetAvailable){

            //Showing the progress dialog
            loading = ProgressDialog.show(this,"Please wait...","loading...",false,false);
            // The first call builds and starts the screen's queue over the app's cache directory;
            // onDestroy stops it. 1024 * 1024 = 1,048,576 bytes bounds that disk cache.
            if (queue == null) {
                Cache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap
                Network network = new BasicNetwork(new HurlStack());
                // Instantiate the RequestQueue with the cache and network.
                queue = new RequestQueue(cache, network);

                // Start the queue
                queue.start();
            }

            // The endpoint takes a JSON body and answers with statusCode, message and a "response"
            // array; onResponse below reads each of them.
            String URL = "https://clinic-service.example/api/healthWorker/viewProfile";

            try {
                // The body goes out as JSON of the form {"chgPin": savedChgPIN, "auth": token}.
                JSONObject postparams = new JSONObject();

                    //Adding parameters to request
                    postparams.put("chgPin",savedChgPIN);
                postparams.put("auth","YOUR_AUTH_TOKEN");

                    Log.d("PARAMS","chgPin=" + savedChgPIN);

                    // POST with postparams as the body; the two listeners below are the only
                    // places that dismiss the loading dialog.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, postparams,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    //Dismissing the progress dialog
                                    loading.dismiss();

                                    try {
                                        // Re-parses the reply into a fresh object. getString
                                        // throws for any missing key, so parsing stops at the
                                        // first absent field and the fields after it keep their
                                        // earlier values.
                                        JSONObject jsonObject = new JSONObject(response.toString());
                                        statusCode = jsonObject.getString("statusCode");
                                        message = jsonObject.getString("message");
                                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                                        // Only the first profile in the array is used; an empty
                                        // array throws here and lands in the catch.
                                        JSONObject responseObject = jsonArray.getJSONObject(0);
                                        CHG_Pin = responseObject.getString("ChgPIn");
                                        Name = responseObject.getString("Name");
                                        Email = responseObject.getString("EmailAddress");
                                        Phone = responseObject.getString("PhoneNumber");
                                        Service_Provider_Category = responseObject.getString("ServiceCategory");
                                        GHS_Pin = responseObject.getString("GhsPin");
                                        PinImage = responseObject.getString("PinImage");
                                        PaidForRegistration = responseObject.getString("PaidForRegistration");
                                        Age_Range = responseObject.getString("AgeRange");
                                        Gender = responseObject.getString("Gender");
                                        Job_Title = responseObject.getString("JobTitle");
                                        Educational_Background = responseObject.getString("EducationalBackground");
                                        Currently_Working = responseObject.getString("CurrentlyWorking");
                                        Place_Of_Work = responseObject.getString("PlaceOfWork");
                                        Region = responseObject.getString("Region");
                                        Gender = responseObject.getString("Gender");
                                        Professional_Description = responseObject.getString("ProfessionalDescription");
                                        Speciality = responseObject.getString("Speciality");
                                        Interest = responseObject.getString("Interest");
                                        Working_Experience = responseObject.getString("WorkingExperience");
                                        Image = responseObject.getString("ProfileImage");
                                        Commitment = responseObject.getString("Commitment");
                                        Address = responseObject.getString("Address");
                                        // the folder the picture name is joined to
                                        Image_Path = responseObject.optString("ImagePath");

                                    } catch (JSONException e) {
                                        // Example: {"statusCode":"404","message":"Not found"}
                                        // throws at getJSONArray with "404" and a message set, so
                                        // both stay and the dialog shows "Not found".
                                        // {"statusCode":"200","message":"OK","response":[]} throws
                                        // at getJSONObject(0), so statusCode is reset to null and
                                        // the dialog shows the general error. The views are
                                        // therefore filled only when every read above succeeded.
                                        e.printStackTrace();
                                        // A reply that breaks off is no success, and one without
                                        // a message gets the general error in the dialog below.
                                        if ("200".equals(statusCode) || message == null) {
                                            statusCode = null;
                                            message = IP.errorMessageSomethingWentWrong;
                                        }
                                    }

                                    // getString turns a numeric 200 into "200", so either form
                                    // passes. Any other code, or none, shows the message in a
                                    // dialog instead of filling the views.
                                    if("200".equals(statusCode)) {

                                        // Picasso fetches the picture off the main thread and sets
                                        // it when ready; when the reply has no "ImagePath",
                                        // optString gives "", so the profile image value alone is
                                        // used as the URL.
                                        Picasso.with(View_Profile.this).load(Image_Path + Image).into(imageView);
                                        TV_username.setText(Name);
                                        TV_ghs_pin.setText(GHS_Pin);
                                        TV_category.setText(Service_Provider_Category);
                                        TV_phone.setText(Phone);
                                        TV_email.setText(Email);
                                        TV_place_of_work.setText(Place_Of_Work);
                                        TV_address.setText(Address);
                                        TV_gender.setText(Gender);
                                        TV_age_range.setText(Age_Range);
                                        TV_job_title.setText(Job_Title);
                                        TV_ghs_pin_state.setText(GHS_State);

                                        TV_i_o.setText(I_O);
                                        TV_currently_working.setText(Currently_Working);
                                        TV_professional_description.setText(Professional_Description);
                                        TV_speciality.setText(Speciality);
                                        TV_region.setText(Region);
                                        TV_department.setText(Department);
                                        TV_educational_background.setText(Educational_Background);
                                        TV_interest.setText(Interest);
                                        TV_working_experience.setText(Working_Experience);
                                        TV_commitment.setText(Commitment);
                                        TV_account_type.setText(Account_Type);
                                        TV_chg_pin.setText(CHG_Pin);

                                    } else
                                    {
                                        // Shown for any status other than "200", including after a
                                        // parse failure. Its Ok button only closes the dialog, and
                                        // the screen stays on the layout's default text.
                                        new AlertDialog.Builder(View_Profile.this)
                                                .setMessage(message)
                                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                })
                                                .create().show();
                                    }

                                }
                            },

                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    //Dismissing the progress dialog
                                    loading.dismiss();
                                    // Network errors, timeouts and non-2xx HTTP replies arrive
                                    // here instead of in onResponse. A custom layout is inflated
                                    // with no parent and shown as a short toast centered on
                                    // screen.
                                    View view = getLayoutInflater().inflate(R.layout.toast_connection_error, null);
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setView(view);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }) {
                        //This is for Headers If You Needed

                        @Override
                        public Map getHeaders() throws AuthFailureError {
                            // Volley adds these to the request. Base64.NO_WRAP keeps the encoded
                            // credentials on one line, since a line break would end the
                            // Authorization header value early.
                            Map<String, String> params = new HashMap<String, String>();
                            String AUTH = "Basic " + Base64.encodeToString("YOUR_API_USER:YOUR_API_KEY".getBytes(), Base64.NO_WRAP);
                            params.put("Authorization", AUTH);
                            params.put("Content", "application/x-www-form-urlencoded");
                            params.put("Content-Type", "application/json");
                            return params;
                        }

                    };

                    // Add the request to the RequestQueue.

                    queue.add(jsonObjectRequest);

                    // 30 seconds, so a server that stalls cannot keep the progress dialog up for good
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                            -1, 0));
            }
            catch (JSONException ex)
            {Log.e("JSONError",ex.getMessage());
            }
                    catch (Exception ex)
            {Log.e("GENERAL",ex.getMessage());}
        }
        else
        {
            // Without a connection nothing is requested, so the fields stay null and the edit
            // screen opened from the menu receives null extras.
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    //Creating menu item
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding the edit-profile and edit-password items handled below;
        // returning true lets it show.
        getMenuInflater().inflate(R.menu.edit_profile, menu);
        return true;
    }

    //Define an action for menu item being selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Hands every profile field to Edit_Profile as an extra keyed by the field's name; values
        // not yet received are passed as null.
        if (item.getItemId() == R.id.edit_my_profile) {
            Intent intent = new Intent(this, Edit_Profile.class);
            intent.putExtra("Image", Image_Path + Image);
            intent.putExtra("Name", Name);
            intent.putExtra("Address",Address);
            intent.putExtra("Phone", Phone);
            intent.putExtra("Gender", Gender);
            intent.putExtra("Age_Range", Age_Range);
            intent.putExtra("Service_Provider_Category", Service_Provider_Category);
            intent.putExtra("Job_Title", Job_Title);
            intent.putExtra("GHS_Pin", GHS_Pin);
            intent.putExtra("GHS_State", GHS_State);
            // Sends the saved preference rather than the I_O field, so the edit screen gets the
            // same individual/organization choice that decided which rows were hidden here.
            intent.putExtra("I_O", savedIndOrg);
            intent.putExtra("Email", Email);
            intent.putExtra("Currently_Working", Currently_Working);
            intent.putExtra("Professional_Description", Professional_Description);
            intent.putExtra("Speciality", Speciality);
            intent.putExtra("Place_Of_Work", Place_Of_Work);
            intent.putExtra("Region", Region);
            intent.putExtra("Department", Department);
            intent.putExtra("Educational_Background", Educational_Background);
            intent.putExtra("Interest", Interest);
            intent.putExtra("Working_Experience", Working_Experience);
            intent.putExtra("Commitment", Commitment);
            intent.putExtra("Account_Type", Account_Type);
            intent.putExtra("CHG_Pin", CHG_Pin);
            // finish() takes this screen off the back stack, so leaving Edit_Profile does not
            // return here. The new activity still starts because finish only schedules
            // destruction.
            finish();
            startActivity(intent);

        }
        else if(item.getItemId() == R.id.edit_password){
            // The password screen opens on top, so going back returns to this profile with its
            // loaded data intact.
            startActivity(new Intent(View_Profile.this,Password_Reset_Internal.class));
        }
        // Returns the superclass result for all items, including the two handled above.
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the no-connection path, where no queue was ever built.
        if (queue != null) queue.stop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button, returning to whichever screen opened this
        // one.
        onBackPressed();
        return true;
    }
}
