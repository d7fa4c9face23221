/*
 * Ends the registration flow with a confirmation message. The exit button finishes the earlier
 * registration screens through their static instance fields, opens Login and finishes itself. Back
 * also opens Login but leaves those screens in place.
 */
package com.melvovia.homeCareHealthApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Done_Registering extends AppCompatActivity {

    TextView TV_text;

    Button BTN_exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.done_registering);

        TV_text = (TextView) findViewById(R.id.textView7);
        BTN_exit = (Button) findViewById(R.id.button12);

        TV_text.setText("Thank you. Your login credentials will be sent to you via Text/Email after successful review of your application and validation of your professional license/pin within 24-48 hours.");

        BTN_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each static reference must hold an activity instance; a null one throws
                // NullPointerException and Login is never started.
                Select_Department.selectDepartment.finish();
                Reference.refereeActivity.finish();
                Register.register.finish();
                Review_Registration.reviewRegistration.finish();
                PaymentRegistration.payment_registration_activity.finish();

                Intent intent = new Intent(Done_Registering.this, Login.class);
                startActivity(intent);

                Done_Registering.this.finish();

            }
        });


    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first. Starting Login afterwards still works, and the
        // finish call below repeats the finish.
        super.onBackPressed();
        Intent intent = new Intent(Done_Registering.this, Login.class);
        startActivity(intent);

        Done_Registering.this.finish();
    }
}
