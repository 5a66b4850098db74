/*
 * Builds each info activity with Robolectric, without a server, and reads two things from the web
 * view's shadow: the last URL it loaded and the web view client it was given. The tests compare
 * the endings of those URLs, and they open the drawer by clicking the menu and stepping the clock.
 * They also call the client's shouldOverrideUrlLoading to see which links stay in the web view and
 * which are sent to another app as a view intent.
 */
package jp.dradetro.designkit.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import jp.dradetro.designkit.HDKApplication;
import jp.dradetro.designkit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J67 service information pages, J68 contact, J69 privacy policy, J70 legal notice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HDKApplication.class)
public class InfoPagesTest {

    /**
     * The cast assumes the view with this id in the built activity is a WebView.
     */
    private static WebView web(Activity a, int id) {
        return (WebView) a.findViewById(id);
    }

    /**
     * The shadow records the last URL the activity asked the web view to load; nothing is fetched.
     */
    private static String loaded(Activity a, int id) {
        return shadowOf(web(a, id)).getLastLoadedUrl();
    }

    private static WebViewClient client(Activity a, int id) {
        return shadowOf(web(a, id)).getWebViewClient();
    }

    @Test
    public void theServicePagesLoadInADrawerScreen() {
        // Each page is checked only by the end of its URL, so the test does not depend on the
        // configured base URL.
        assertTrue(loaded(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.common_webView).endsWith("/apps/hdk/about/"));
        assertTrue(loaded(Robolectric.buildActivity(FaqActivity.class).setup().get(), R.id.common_webView).endsWith("/apps/hdk/faq/"));
        // The schedule and terms screens hold their web view under a different id than the about
        // and FAQ screens.
        assertTrue(loaded(Robolectric.buildActivity(ScheduleActivity.class).setup().get(), R.id.web_view).endsWith("/apps/hdk/printservice/"));
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        assertTrue(loaded(terms, R.id.web_view).endsWith("/apps/hdk/terms/"));

        terms.findViewById(R.id.button_menu).performClick();
        DrawerLayout drawer = (DrawerLayout) terms.findViewById(R.id.drawer_layout);
        View menu = terms.findViewById(R.id.drawer);
        // the drawer slides in frame by frame
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(menu); i++) {
            // Each round advances the clock by 20 ms and then computes the scroll, for at most 100
            // rounds (about two seconds), so a drawer that never opens fails the assertion instead
            // of looping forever.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(menu));
    }

    @Test
    public void theContactFormStaysInTheAppAndAMailLinkLeavesIt() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        String form = loaded(contact, R.id.common_webView);
        assertTrue(form.endsWith("/apps/hdk/contact/"));
        // The contact form needs DOM storage turned on in the web view.
        assertTrue(web(contact, R.id.common_webView).getSettings().getDomStorageEnabled());
        // The form's own URL returns false, so the web view loads it itself and no activity is
        // started.
        assertFalse(client(contact, R.id.common_webView).shouldOverrideUrlLoading(web(contact, R.id.common_webView), form));
        assertNull(shadowOf(contact).getNextStartedActivity());

        // A mail link returns true and is handed to another app as an ACTION_VIEW intent whose
        // data is the link.
        assertTrue(client(contact, R.id.common_webView).shouldOverrideUrlLoading(web(contact, R.id.common_webView),
                "mailto:support@service.example"));
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:support@service.example", mail.getDataString());
    }

    @Test
    public void everyLinkOfThePrivacyPolicyOpensOutside() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Unlike on the contact page, even a web link here is overridden and opened outside the
        // app.
        assertTrue(loaded(privacy, R.id.web_view).endsWith("/privacy.html"));
        assertTrue(client(privacy, R.id.web_view).shouldOverrideUrlLoading(web(privacy, R.id.web_view),
                "https://www.service.example/terms.html"));
        assertEquals("https://www.service.example/terms.html", shadowOf(privacy).getNextStartedActivity().getDataString());
    }

    @Test
    public void theLegalNoticeStartsFromItsIntent() {
        // An explicit intent naming only the package and class must be enough to start the screen
        // and load its page.
        LawActivity law = Robolectric.buildActivity(LawActivity.class, new Intent().setClassName(
                "jp.dradetro.designkit", "jp.dradetro.designkit.app.activity.LawActivity")).setup().get();
        assertTrue(loaded(law, R.id.common_webView).endsWith("/apps/hdk/law/"));
    }
}
