/*
 * Checks WebViewHelper and CustomWebViewClient under Robolectric: how page URLs are built from
 * APIConstants paths and which URLs count as leaving the app. It also checks that HTTP auth
 * credentials are given only to the app's own host. Finally, outside links must go to another app
 * through an ACTION_VIEW intent unless a screen's WebViewCallback is set, in which case the
 * callback's answer is used.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import jp.veltevo.nengacore.webapi.APIConstants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class WebViewHelperTest {

    @Test
    public void pageUrlsAreBuiltOnTheWebBase() {
        // The second argument is appended unchanged, so the query must carry its own question
        // mark.
        assertEquals("https://service.example/apps/hdk/news/news_detail.php?news_id=42",
                WebViewHelper.urlOf(APIConstants.WebViewURLPath.NEWS_DETAIL, "?news_id=42"));
        // A leading slash does not double the separator.
        assertEquals("https://service.example/apps/hdk/contact/",
                WebViewHelper.urlOf(APIConstants.WebViewURLPath.CONTACT, null));
        // The one absolute entry is used as it is.
        assertEquals("https://www.service.example/privacy.html",
                WebViewHelper.urlOf(APIConstants.WebViewURLPath.PRIVACY, null));
    }

    @Test
    public void onlyPagesOfTheAppsWebHostStayInTheWebView() {
        assertFalse(WebViewHelper.leavesApp("https://service.example/apps/hdk/faq/"));
        // An uppercase host reached over http still counts as the app's own, so the host and
        // scheme checks do not depend on case or on https.
        assertFalse(WebViewHelper.leavesApp("http://SERVICE.example/apps/hdk/about/"));
        assertTrue(WebViewHelper.leavesApp("https://other.example/apps/hdk/faq/"));
        // Non-web schemes such as mailto and tel count as leaving even when the host part names
        // the app's own domain.
        assertTrue(WebViewHelper.leavesApp("mailto:help@service.example"));
        assertTrue(WebViewHelper.leavesApp("tel:0120000000"));
    }

    @Test
    public void credentialsGoOnlyToTheAppsOwnHosts() {
        // A helper without a WebView is enough here, because the auth path is driven directly
        // through the client with a null view.
        WebViewHelper helper = new WebViewHelper(null);
        // The credentials are registered under an empty key. The expected answers show they are
        // still given for service.example and refused for other.example.
        helper.addHttpAuth("", new BasicAuthCredentials("user", "secret"));
        CustomWebViewClient client = new CustomWebViewClient(helper);
        List<String> answers = new ArrayList<>();
        // The handler records each decision in order: proceed adds the user name and cancel adds
        // "cancel".
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                answers.add(user);
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        client.onReceivedHttpAuthRequest(null, handler, "service.example", "staging");
        client.onReceivedHttpAuthRequest(null, handler, "other.example", "staging");
        // One request per host: the own host gets "user", the other is cancelled, and nothing else
        // is recorded.
        assertEquals(List.of("user", "cancel"), answers);
    }

    @Test
    public void outsideLinksAreHandedToAnotherAppUnlessTheScreenDecides() {
        // setup() takes the activity through to resumed, so shadowOf(app) can report the
        // activities it starts.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(app);
        WebViewHelper helper = new WebViewHelper(webView);
        CustomWebViewClient client = new CustomWebViewClient(helper);

        // false leaves the load to the WebView, and no intent may be started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://service.example/apps/hdk/faq/"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // true means the client took the URL itself by starting an ACTION_VIEW intent for it,
        // which is checked below.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://other.example/", started.getDataString());

        // A screen's callback decides alone.
        helper.callback = new WebViewCallback() {
            @Override
            public void onPageStarted(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The callback's false is returned as is and no intent is started, although the
                // same URL went to another app above.
                return false;
            }
        };
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://other.example/"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
