package com.melvovia.homeCareHealthApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @Test
    public void aHeadingShowsItsTextOnTheFirstTapAndHidesItOnTheNext() {
        App_Info activity = Robolectric.setupActivity(App_Info.class);
        TextView heading = activity.findViewById(R.id.textViewAboutUsName);
        TextView text = activity.findViewById(R.id.textViewAboutUsValue);
        assertEquals(View.GONE, text.getVisibility());

        heading.performClick();
        assertEquals(View.VISIBLE, text.getVisibility());
        assertTrue(text.getText().toString().startsWith("Sample Care Network Co is a health tech company"));

        heading.performClick();
        assertEquals(View.GONE, text.getVisibility());
    }

    @Test
    public void thePrivacyLineOpensTheWebViewWithItsUrl() {
        App_Info activity = Robolectric.setupActivity(App_Info.class);
        activity.findViewById(R.id.textViewPrivacyPolicyName).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://privacy.samplecare.example/", intent.getStringExtra("url"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webView_news);
        assertEquals("http://privacy.samplecare.example/", shadowOf(webView).getLastLoadedUrl());
    }
}
