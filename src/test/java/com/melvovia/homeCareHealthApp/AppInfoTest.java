/*
 * Robolectric tests for the info screen and the web view screen it opens. The first test taps a
 * heading twice to check that its text toggles between shown and hidden. The second follows the
 * privacy line into WebViewActivity and checks that the "url" extra is the address the web view
 * loads. The third calls the web view's key listener directly, reading it by reflection.
 */
package com.melvovia.homeCareHealthApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @Test
    public void aHeadingShowsItsTextOnTheFirstTapAndHidesItOnTheNext() {
        // The text starts hidden, so the first tap is what reveals it.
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

        // The click only records the started intent. The next lines build WebViewActivity from
        // that same intent to check it end to end.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://privacy.samplecare.example/", intent.getStringExtra("url"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webView_news);
        assertEquals("http://privacy.samplecare.example/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backGoesOnePageBackPerPressAndOtherKeysPassOn() {
        Intent intent = new Intent().putExtra("url", "http://privacy.samplecare.example/");
        WebView webView = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.webView_news);
        // The key listener the screen set (Robolectric's WebView hands no key event to it).
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        // With history available, a back press is consumed. Down and up are both sent, yet goBack
        // must run exactly once, so only one of the two events navigates.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // Other keys return false, so they pass on to default handling.
        assertFalse(keys.onKey(webView, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        shadowOf(webView).setCanGoBack(false);
        // With no history, back is not consumed, letting the activity handle it.
        assertFalse(keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
