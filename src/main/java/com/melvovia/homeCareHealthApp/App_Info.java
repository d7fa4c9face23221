/*
 * Shows a static information screen made of titled sections. Tapping the terms, benefits, about
 * and patient-service headings shows or hides each section's body text, and one int flag per
 * section remembers its state between taps. Tapping the privacy heading instead opens
 * WebViewActivity with a page address. All views are bound and all body texts are set once in
 * onCreate, before any tap can happen, and the action bar's Up arrow acts as the back button.
 */
package com.melvovia.homeCareHealthApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class App_Info extends AppCompatActivity {

    /**
     * Heading views; each one is the click target for its own section.
     */
    TextView TV_privacyPolicyName, TV_conditionOfServiceName, TV_benefitToServiceMembersName, TV_aboutUsName, TV_patientServiceName;
    /**
     * Body views whose visibility the headings change; their text comes from the string literals
     * at the end of onCreate.
     */
    TextView TV_privacyPolicyValue, TV_conditionOfServiceValue, TV_benefitToServiceMembersValue, TV_aboutUsValue, TV_patientServiceValue;

    // One flag per section, so each heading toggles its own text.
    int HideOrShowTerms  = 0, HideOrShowBenefits = 0, HideOrShowAboutUs = 0, HideOrShowPatientService = 0;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise each lookup
        // returns null and the first setText or setOnClickListener throws.
        setContentView(R.layout.app_info);

        //add the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Shows the Up arrow in the action bar; pressing it lands in onSupportNavigateUp.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Each cast assumes the layout id belongs to a TextView, or a ClassCastException is thrown
        // here.
        TV_privacyPolicyName            = (TextView) findViewById(R.id.textViewPrivacyPolicyName);
        TV_conditionOfServiceName       = (TextView) findViewById(R.id.textViewTermsConditionName);
        TV_benefitToServiceMembersName  = (TextView) findViewById(R.id.textViewBenefitsName);
        TV_aboutUsName                  = (TextView) findViewById(R.id.textViewAboutUsName);
        TV_patientServiceName           = (TextView) findViewById(R.id.textViewPatientServiceName);

        TV_privacyPolicyValue           = (TextView) findViewById(R.id.textViewPrivacyPolicyValue);
        TV_conditionOfServiceValue      = (TextView) findViewById(R.id.textViewTermsConditionValue);
        TV_benefitToServiceMembersValue = (TextView) findViewById(R.id.textViewBenefitsValue);
        TV_aboutUsValue                 = (TextView) findViewById(R.id.textViewAboutUsValue);
        TV_patientServiceValue          = (TextView) findViewById(R.id.textViewPatientServiceValue);

        // Replaces whatever heading text the layout gives the terms section; the other headings
        // keep their layout text.
        TV_conditionOfServiceName.setText("TERMS & CONDITIONS");

        // Two-state toggle: flag 0 means the body was last hidden, so the tap makes it VISIBLE and
        // stores 1; flag 1 hides it and stores 0. Because the flag starts at 0, the first tap
        // always shows the body, whatever visibility the layout gave it. Example: three taps give
        // VISIBLE, GONE, VISIBLE. Only 0 and 1 are ever stored, so one branch always runs.
        TV_conditionOfServiceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HideOrShowTerms == 0) {
                    HideOrShowTerms = 1;

                    TV_conditionOfServiceValue.setVisibility(View.VISIBLE);

                } else if (HideOrShowTerms == 1) {
                    // GONE rather than INVISIBLE, so the collapsed body takes no space and the
                    // headings below it move up.
                    TV_conditionOfServiceValue.setVisibility(View.GONE);
                    HideOrShowTerms = 0;
                }
            }
        });

        // Same toggle for the benefits section, driven by its own flag so it is independent of the
        // other sections.
        TV_benefitToServiceMembersName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HideOrShowBenefits == 0) {
                    HideOrShowBenefits = 1;

                    TV_benefitToServiceMembersValue.setVisibility(View.VISIBLE);

                } else if (HideOrShowBenefits == 1) {
                    TV_benefitToServiceMembersValue.setVisibility(View.GONE);
                    HideOrShowBenefits = 0;
                }
            }
        });

        // Same toggle for the about section.
        TV_aboutUsName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HideOrShowAboutUs == 0) {
                    HideOrShowAboutUs = 1;

                    TV_aboutUsValue.setVisibility(View.VISIBLE);

                } else if (HideOrShowAboutUs == 1) {
                    TV_aboutUsValue.setVisibility(View.GONE);
                    HideOrShowAboutUs = 0;
                }
            }
        });

        // Same toggle for the patient-service section.
        TV_patientServiceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HideOrShowPatientService == 0) {
                    HideOrShowPatientService = 1;

                    TV_patientServiceValue.setVisibility(View.VISIBLE);

                } else if (HideOrShowPatientService == 1) {
                    TV_patientServiceValue.setVisibility(View.GONE);
                    HideOrShowPatientService = 0;
                }
            }
        });

        // The privacy heading has no toggle; it starts WebViewActivity and passes the page address
        // under the extra key "url".
        TV_privacyPolicyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // App_Info.this is needed because a plain this inside the listener refers to the
                // anonymous listener, not to the activity.
                Intent intent = new Intent(App_Info.this, WebViewActivity.class);
                intent.putExtra("url", "http://privacy.samplecare.example/");
                startActivity(intent);
            }
        });

        // The body texts are set after the listeners are registered. This order is harmless
        // because the listeners only change visibility and cannot run until onCreate returns. Each
        // "\n\n" pair leaves a blank line between numbered items.
        TV_conditionOfServiceValue.setText("A service member is either an individual health  professional or health service organization " +
                "\n\n" +
                "The following conditions apply for all Service Members of Sample Care Network Co subscribed on" +
                " the 120/80 App.\n\n" +
                "1) Must complete Registration/subscription processes after downloading the JobCash Health App.\n\n" +
                "2) Must be a trained health care provider evidenced by Training Certificate.\n\n" +
                "3) Must have certified licence to practice evidenced by active PIN/AIN Reg. No etc\n\n" +
                "4)To complete your subscription please quick upload of all supporting documents requested on the App.\n\n" +
                "5)Only licensed health professionals or service providers in good standing will be approved after verification with appropriate professional bodies or regulators. Note that our system s set to automatically log out members with expired PIN/License .\n\n" +
                "6) All health professionals who are deemed not successful with the service membership process are regarded as network members and are not entitled to full " +
                "\nbenefits of Service Membership\n\n" +
                "7) Annual Subscription fees  of 50 GHS for individual service members. Annual Subscription fees of 300 GHS for health service providers such as clinics, hospitals, etc \n\n" +
                "8) Premier registration packages exist for service organization after completion of above subscription.\n\n" +
                "9) Upon successful registration, a unique SCN ID number and QR code will be generated and sent to you as login credentials \n\n" +
                "10) Must abide strictly to the company brand regulations and ethics of SCN as well all professional practice standards \n\n" +
                "11) All service personnel/providers are independently liable and accountable for the professional services they render to clients refereed to them via this platform. Sample Care Network Co shall not be liable for any medical error or negligence on Your part.\n\n" +
                "12) We uphold strongly, patient safety & patient right. Our key values are Confidentiality, integrity, professionalism, Customer satisfaction & comfort\n " +
                "\n" +
                "13) Annual subscriptions are mandatory and non-refundable ");

        TV_benefitToServiceMembersValue.setText("1) The 120/80 App is an innovative JobCash-Health App, a digital platform for the largest" +
                " network of health service professionals in Ghana to subscribe and sell their professional expertise and services and earn extra income instantly in their MOMO or account" +
                "\n" +
                "2)Health service providers such as clinics, hospitals, labs, pharmacies etc who subscribe will also have the opportunity to benefit from more patient\u2019s referrals from the platform and boost their revenue and widen their clients reach.\n" +
                "3)The 120/80 app translates the numbers of a normal BP measurement into jobs " +
                "and cash projections with the average target projections\u00a0 of between 80-120 Ghana cedis earnings daily for professional service members and about 80-120 referrals for service providers\u00a0 monthly\n" +
                "4)Health Requests from the public or patients are automatically integrated into the JobCash Health APP which will be seen as available job opportunities for nurses, doctors and service providers.\n" +
                "5)The APP is a well regulated professional platform, and only trained professionals with active PINS and in good standing with professional regulators will be accepted on the platform.\n" +
                "6)Patients and their relatives are\u00a0 allowed guest entry to monitor their own health records or to rate a service provider or professionals\n" +
                "7)Sample Care Network Co Assessment Team manages Initial Assessments and care, Triage clients and refers clients to the appropriate, convenient and nearby facility or assign a professional health personnel to clients to offer needed health care.. \n");

        // Single newlines end each statement, and the literals holding only "\n" add a blank line
        // between statements.
        TV_aboutUsValue.setText("Sample Care Network Co is a health tech company that improves access to quality health care by connecting patients to health professionals and service providers closest to them for home care health services\n" +
                "\n" +
                "The 120/80 App is Ghana's first, Most Reliable and Professional Home Care App Connecting both patients with health professionals and service providers.\n" +
                "\n" +
                "The 120/80 App is a home care app that allows patients to request and receive health care at their doorsteps\n" +
                "\n" +
                "The 120/80 App is a Job-Cash Health-App for certified health practitioners and service providers to offer their services and earn cash.\n" +
                "\n" +
                "Our key values are Confidentiality, integrity, professionalism, Customer satisfaction, comfort\n");

        // This text is seen only after the patient-service heading has been tapped once.
        TV_patientServiceValue.setText("We provide quality, affordable and standard Health Care to our clients at their door step. \n" +
                "\n" +
                "Our services include, home care visits, online consultation, online pharmacy, mobile labs, hospital appointment, ambulance services etc\n" +
                "\n" +
                "Patients, are required to give details of next of kin who will be contacted in case of emergency or will be allowed to remotely monitor progress of the patient.\n" +
                "\n" +
                "Management of Sample Care Network Co upholds the following ethical and safety needs regulations of home care services for both the client and the care giver; confidentiality, respect, protection from physical abuse, non-aggression, protection from sexual harassment, cohesion, protection from home related risks eg dogs, electricity related accidents etc\n" +
                "\n" +
                "Our key values are Confidentiality, integrity, professionalism, Customer satisfaction, comfort");

        TV_privacyPolicyValue.setText("We provide quality, affordable and standard Health Care to our clients at their door step. \n" +
                "\n" +
                "Our services include, home care visits, online consultation, online pharmacy, mobile labs, hospital appointment, ambulance services etc\n" +
                "\n" +
                "Patients, are required to give details of next of kin who will be contacted in case of emergency or will be allowed to remotely monitor progress of the patient.\n" +
                "\n" +
                "Management of Sample Care Network Co upholds the following ethical and safety needs regulations of home care services for both the client and the care giver; confidentiality, respect, protection from physical abuse, non-aggression, protection from sexual harassment, cohesion, protection from home related risks eg dogs, electricity related accidents etc\n" +
                "\n" +
                "Our key values are Confidentiality, integrity, professionalism, Customer satisfaction, comfort");

    }

    /**
     * Sends the action bar Up arrow to the same handling as the system back button; returning true
     * tells the framework the navigation was handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


}
