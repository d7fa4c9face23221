/*
 * Verifies a phone number by SMS code through Firebase phone authentication, shown as a window
 * sized to 80% of the screen. The details for registration or password reset arrive as extras.
 * send_sms requests a code, and the callback's onCodeSent stores the verification id. verify then
 * turns the typed code into a credential and signs in, so send_sms must run before verify. After a
 * successful sign-in, purpose chooses the route: registration signs out again and forwards the
 * details to Review_Registration, while a password reset opens Password_Reset. Back returns to
 * Register.
 */
package com.melvovia.homeCareHealthApp;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class Number_Verification extends AppCompatActivity
{
    Button btn_verify_OTP;
    EditText number_auth;
    FirebaseAuth auth;
    /**
     * The verification id from onCodeSent. It stays null until a code has actually been sent.
     */
    String verification_code;
    TextView textView;
    Button btn_get_OTP;
    Session session;
    /**
     * Filled from intent extras. Only the registration branch forwards them, while purpose decides
     * which branch runs.
     */
    String pin, firstname, surname, phone, email, password, department, purpose;

    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number_verification);

        session = new Session(Number_Verification.this);
        auth=FirebaseAuth.getInstance();
        textView=(TextView)findViewById(R.id.textView3);
        number_auth=(EditText)findViewById(R.id.number_auth);
        btn_verify_OTP=(Button)findViewById(R.id.button_org);
        btn_get_OTP=(Button)findViewById(R.id.btn_get_otp);

        // btn texts underline
        btn_get_OTP.setPaintFlags(btn_get_OTP.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        // get the screensize
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // resize the width , height of the activity
        Window window = getWindow();
        // Width and height are each scaled by 0.8 and truncated, so a 1080×1920 screen gives an
        // 864×1536 window.
        window.setLayout((int)(width*.8),(int)(height*0.8));

        //getting Strings from previous intent
        Intent i = getIntent();
        firstname = i.getStringExtra("Firstname");
        surname = i.getStringExtra("Surname");
        department = i.getStringExtra("Department");
        pin = i.getStringExtra("Pin");
        phone = i.getStringExtra("Phone");
        email = i.getStringExtra("Email");
        purpose = i.getStringExtra("Purpose");
        password = i.getStringExtra("Password");

        mCallBack = new PhoneAuthProvider.OnVerificationStateChangedCallbacks()
        {
            // Left empty, so instant or auto-retrieved verification does nothing and the user must
            // type the code.
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential)
            {

            }

            @Override
            public void onVerificationFailed(FirebaseException e)
            {
                // Failures, such as a number Firebase will not accept, are only reported here. The
                // user can try send_sms again.
                Toast.makeText(getApplicationContext(), "Verification Code could not be sent to "+phone+": "+e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken)
            {
                super.onCodeSent(s, forceResendingToken);
                verification_code=s;
                Toast.makeText(getApplicationContext(), "Verification Code has been sent to "+phone, Toast.LENGTH_LONG).show();
            }
        };
    }



    public void send_sms(View v){

        // Uses a 60-second timeout, and results arrive through mCallBack.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone,60,TimeUnit.SECONDS,this,mCallBack);
        // The verify button is enabled straight away, before any code has arrived.
        btn_verify_OTP.setEnabled(true);
        textView.setText("Please wait for OTC code via text message");
        textView.startAnimation(AnimationUtils.loadAnimation(this,android.R.anim.slide_in_left));
    }

    public void signInWithPhone(PhoneAuthCredential credential){
        auth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>()
        {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()){

                    // Only the values "Registration" and "Password_Reset" do anything after a
                    // successful sign-in, and any other value leaves the user on this screen.
                    if(purpose.equals("Registration"))
                    {
                        // Signing out right away keeps only the result of the number check and
                        // leaves no Firebase sign-in behind.
                        auth.signOut();
                        Toast.makeText(getApplicationContext(), "Number verified", Toast.LENGTH_LONG).show();

                        Intent i = new Intent(Number_Verification.this, Review_Registration.class);

                        i.putExtra("Firstname",firstname);
                        i.putExtra("Surname",surname);
                        i.putExtra("Department", department);
                        i.putExtra("Pin",pin);
                        i.putExtra("Email",email);
                        i.putExtra("Phone",phone);
                        i.putExtra("Password", password);

                        startActivity(i);
                        finish();
                    }
                    else if(purpose.equals("Password_Reset"))
                    {
                        // Unlike the registration branch, this one does not finish this screen, so
                        // Back from Password_Reset returns here.
                        startActivity(new Intent(Number_Verification.this,Password_Reset.class));
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "OTC code did not match ", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void verify(View view)
    {
        String input_code=number_auth.getText().toString();

        // An empty entry is rejected before any credential is built.
        if (input_code.equals(""))
        {
            Toast.makeText(getApplicationContext(), "Enter OTC code.", Toast.LENGTH_LONG).show();
        }
        else
        {
            verifyPhoneNumber(verification_code,input_code);
        }
    }

    public void verifyPhoneNumber(String verifyCode,String input_code)
    {
        // no code has been sent yet when verifyCode is null
        if (verifyCode != null && verifyCode.equals(verification_code))
        {
            // The credential pairs the stored verification id with the typed code, and Firebase
            // decides whether they match during sign-in.
            PhoneAuthCredential credential=PhoneAuthProvider.getCredential(verifyCode,input_code);
            signInWithPhone(credential);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "OTC code did not match ", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed()
    {
        // super finishes this screen, and Register is then started in its place.
        super.onBackPressed();
        startActivity(new Intent(Number_Verification.this, Register.class));
    }
}
