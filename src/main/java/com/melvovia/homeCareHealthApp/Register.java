/*
 * Shows the referee details passed from Reference for confirmation, then collects the applicant's
 * own name, pin or licence number, phone and email and forwards everything to Review_Registration.
 * The hints and the surname field depend on whether the provider type is "Individual". Submitting
 * requires phone, first name and email to be non-empty, the email to match Android's email pattern
 * and the phone to be ten digits starting with 02, 03 or 05. The first failing check shows its
 * message and stops, while referee fields, amount and category values are carried over unchanged
 * from the launching intent.
 */
package com.melvovia.homeCareHealthApp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;

public class Register extends AppCompatActivity {
    Button BTN_register;
    EditText ET_firstname, ET_surname, ET_ghs_pin, ET_phone, ET_email;
    /**
     * Copied from the intent in onCreate and passed on unchanged; a missing extra is null.
     */
    String Service_provider_category, Service_provider_type, paymentAmount, categoryId;
    String Ref_phone, Ref_profession, Ref_email, Ref_institution, Ref_rank, Ref_name;
    Boolean isValid = false;

    /**
     * Public static handle to the most recent instance, reassigned on every onCreate.
     */
    public static Activity register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Registration Details");
        register = this;

        BTN_register = findViewById(R.id.button5);
        ET_firstname = findViewById(R.id.editText5);
        ET_surname = findViewById(R.id.editText3);
        ET_ghs_pin = findViewById(R.id.editText4);
        ET_phone = findViewById(R.id.editText6);
        ET_email = findViewById(R.id.editText7);

        Intent i = getIntent();
        Service_provider_category = i.getStringExtra("Service_Provider_Category");
        Service_provider_type = i.getStringExtra("Service_Provider_Type");
        Ref_name = i.getStringExtra("Ref_Name");
        Ref_institution = i.getStringExtra("Ref_Institution");
        Ref_rank = i.getStringExtra("Ref_Rank");
        Ref_phone = i.getStringExtra("Ref_Phone");
        Ref_profession = i.getStringExtra("Ref_Profession");
        Ref_email = i.getStringExtra("Ref_Email");
        paymentAmount = i.getStringExtra("Payment_Amount");
        categoryId = i.getStringExtra("categoryId");
        // The dialog cannot be cancelled, so the user must choose: Edit closes this screen and
        // goes back to the referee form, while It's OK only closes the dialog and leaves this form
        // open. Through string concatenation, a missing referee extra is shown as the text null.
        AlertDialog dialog = new AlertDialog.Builder(Register.this)
                .setCancelable(false)
                .setMessage("Confirm Referee's Details\n\n" + " Name : " + Ref_name + "\n" + " Rank   : " + Ref_rank + "\n" + " Email  : " + Ref_email + "\n" + " Phone : " + Ref_phone + "\n" +
                        " Profession  : " + Ref_profession + "\n" + " Institution   : " + Ref_institution)
                .setNeutralButton("Edit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }).setPositiveButton("It's  OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();
                    }
                }).show();
        // Only the exact value "Individual" gets the personal hints; any other type is treated as
        // an organisation, where the first-name field holds the company name and the surname field
        // is hidden.
        if (Service_provider_type.equals("Individual")) {
            ET_firstname.setHint("First name");
            ET_ghs_pin.setHint("Pin");
        } else {
            ET_ghs_pin.setHint("Licence number");
            ET_firstname.setHint("Company name");
            ET_surname.setVisibility(View.GONE);
        }
        BTN_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Firstname = ET_firstname.getText().toString().trim();
                String Surname = ET_surname.getText().toString().trim();
                String Phone = ET_phone.getText().toString().trim();
                String Email = ET_email.getText().toString().trim();

                // matches() requires the whole trimmed email to fit the pattern, not just some
                // part of it.
                Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(Email);

                // Surname and pin are not checked here, so an organisation with its surname field
                // hidden can still pass with only phone, name and email filled.
                if (Phone.equals("") || Firstname.equals("") || Email.equals("")) {
                    new AlertDialog.Builder(Register.this).setMessage("Please fill in all the fields ")
                            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create().show();
                } else if (matcher.matches()) {
                    isValid = true;
                    // Phone numbers must have 10 digits and start with 02, 03 or 05
                    if (Phone.length() == 10) {
                        // With the length fixed at 10 the substring cannot fail; for example
                        // 0501234567 gives prefix 05 and proceeds, while 0801234567 gives 08 and
                        // shows the toast.
                        String prefix = Phone.substring(0, 2);
                        if (prefix.equals("02") || prefix.equals("03") || prefix.equals("05")) {
                            // Review_Registration receives the pin under both GHS_pin and GHS_Pin
                            // and the amount under both Amount and Payment_Amount, plus Purpose
                            // set to Registration; this screen stays open behind it.
                            Intent i = new Intent(Register.this, Review_Registration.class);
                            i.putExtra("Service_Provider_Category", Service_provider_category);
                            i.putExtra("Service_Provider_Type", Service_provider_type);
                            i.putExtra("GHS_pin", ET_ghs_pin.getText().toString());
                            i.putExtra("Firstname", ET_firstname.getText().toString().trim());
                            i.putExtra("Surname", ET_surname.getText().toString().trim());
                            i.putExtra("GHS_Pin", ET_ghs_pin.getText().toString());
                            i.putExtra("Phone", ET_phone.getText().toString().trim());
                            i.putExtra("Email", ET_email.getText().toString().trim());
                            i.putExtra("Service_Provider_Category", Service_provider_category);
                            i.putExtra("Service_Provider_Type", Service_provider_type);
                            i.putExtra("Purpose", "Registration");
                            i.putExtra("Amount", paymentAmount);
                            i.putExtra("categoryId", categoryId);

                            i.putExtra("Ref_Name", Ref_name);
                            i.putExtra("Ref_Institution", Ref_institution);
                            i.putExtra("Ref_Rank", Ref_rank);
                            i.putExtra("Ref_Phone", Ref_phone);
                            i.putExtra("Ref_Profession", Ref_profession);
                            i.putExtra("Ref_Email", Ref_email);
                            i.putExtra("Payment_Amount", paymentAmount);
                            startActivity(i);


                        } else {
                            Toast.makeText(Register.this, "check the phone number", Toast.LENGTH_LONG).show();

                        }

                    } else if (Phone.length() > 10 || Phone.length() < 10) {
                        // Any other length, such as 9 or 11 digits or an empty field, only shows
                        // the toast.
                        Toast.makeText(Register.this, "check the phone number", Toast.LENGTH_LONG).show();
                    }


                } else {
                    // Reached when the three required fields are filled but the email fails the
                    // pattern; the phone is not checked in that case.
                    Toast.makeText(Register.this, "invalid email address", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as back, returning to the referee screen.
        onBackPressed();
        return true;
    }

}
