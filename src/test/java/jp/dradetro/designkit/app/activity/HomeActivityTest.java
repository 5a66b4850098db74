/*
 * Drives Home against a stub server started on a free port for each test. Setup starts a new app
 * process pointed at that server, launches through to Home and lets pending work settle. Teardown
 * clears the hdk.server property and stops the server. The tests read the templates fragment in
 * the home frame and its pager to check category buttons, page titles and template cards, then the
 * important-news page, a stored direct link and the drawer menu. Three tests first wait for the
 * important-news page that Home opens by itself after start.
 */
package jp.dradetro.designkit.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.AppHost;
import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.account.LoginActivity;
import jp.dradetro.designkit.app.activity.account.SettingActivity;
import jp.dradetro.designkit.app.activity.addressbook.AddressbookListActivity;
import jp.dradetro.designkit.app.activity.order.HistoryListActivity;
import jp.dradetro.designkit.app.fragment.TemplatesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import unnamed.ApiTask;
import unnamed.MainDatabaseHelper;

/** J05 browsing templates on Home, J09 the important-news pop-up, J10 the drawer menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StubServer server;
    private ActivityController<HomeActivity> running;
    private HomeActivity home;

    @Before
    public void startAtHome() {
        // Port 0 lets the server take any free port, so the tests never compete for a fixed one.
        server = StubServer.start(0);
        AppHost.newProcess(server);
        running = AppHost.launchToHome();
        home = running.get();
        AppHost.settle(500);
    }

    @After
    public void stopServer() {
        // Removes the server URL setting that points the app at this stub, so the next test starts
        // without it.
        System.clearProperty("hdk.server");
        server.stop();
    }

    /**
     * Looked up on every call, so each assertion sees whatever fragment the home frame holds at
     * that moment; the cast fails if that is not the templates fragment.
     */
    private TemplatesFragment templates() {
        return (TemplatesFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_frame);
    }

    /**
     * Collects the title of every pager page in order; the tests use these titles to tell which
     * category's subcategories are shown.
     */
    private List<String> pageTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < templates().pagerAdapter.getCount(); i++) {
            titles.add(templates().pagerAdapter.getPageTitle(i).toString());
        }
        return titles;
    }

    /** J05: the stub's categories as buttons, the first selected, its subcategories as pages; another category's templates. */
    @Test
    public void browseTheCategoriesOfTheServer() {
        // A design-data sync that failed (null) leaves the pages as they are.
        new ApiTask(templates(), home, templates().getChildFragmentManager(), 10).onResult(null);
        // Only Button children of the bar count as categories, so any other views in the bar are
        // skipped.
        ViewGroup bar = templates().getView().findViewById(R.id.category_button_bar);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof Button) {
                categories.add(((Button) bar.getChildAt(i)).getText().toString());
            }
        }
        // The buttons follow the server's category order, and the first one must start out
        // selected.
        assertEquals(List.of("写真フレーム", "イラスト", "ビジネス"), categories);
        assertTrue(bar.getChildAt(0).isSelected());
        assertTrue("the template cards get room on the screen", templates().viewPager.getHeight() > 0);
        // The pages are the subcategories of the first, selected category.
        assertEquals(List.of("ファミリー", "ペット"), pageTitles());
        assertTrue(AppHost.visibleTexts(home.getWindow().getDecorView()).contains("[template 1001] 家族の写真を大きく入れられるフレームです。"));
        // The card of template 1001 must show its thumbnail wider than a third of the pager; for
        // example, a 900-pixel pager needs more than 300 pixels.
        View card = AppHost.templateCard(home.getWindow().getDecorView(), 1001);
        View thumbnail = card.findViewById(R.id.template_thumbnail);
        assertTrue("the card shows its thumbnail at about its column's width", thumbnail.getWidth() > templates().viewPager.getWidth() / 3 && thumbnail.getHeight() > 0);

        // Clicking the second category swaps the pages to its subcategories; settling lets the new
        // pages lay out before they are read.
        bar.getChildAt(1).performClick();
        AppHost.settle(300);
        assertEquals(List.of("干支", "和風"), pageTitles());
        String shown = String.join("\n", AppHost.visibleTexts(home.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("[template 1003]"));
        assertFalse("templates the server does not display stay hidden", shown.contains("[template 1006]"));
        // Tapping a card of the new category opens a preview dialog, which is found by its class
        // name in the list of dialogs.
        AppHost.templateCard(home.getWindow().getDecorView(), 1003).performClick();
        AppHost.settle(300);
        assertTrue(String.join("\n", AppHost.dialogs(home)).contains("TemplatePreviewDialog"));
    }

    /** J09: the newest unread important news opens once, as a page of its own, and is then read. */
    @Test
    public void importantNewsOpensOnce() {
        // Waits up to 20 seconds for Home to start the important-news page by itself; the intent
        // names news 3, the newest unread important item.
        Intent news = AppHost.waitForActivity(ImportantNewsDetailActivity.class, 20_000).get().getIntent();
        assertEquals(3L, news.getLongExtra("newsId", -1));
        // Opening the page marks it read in the local news table: exactly one row has id 3 with
        // confirmed set.
        assertEquals(1, DatabaseUtils.queryNumEntries(MainDatabaseHelper.getInstance(home).getReadableDatabase(),
                "news", "id=3 and confirmed=1"));
        // A second call finds nothing left to open and returns false, so the news is shown only
        // once.
        assertFalse(home.openImportantNews());
    }

    /**
     * J08, J78: a link stored while Home showed the important news is refused then, and taken when
     * Home resumes with no blocking page: it opens that page and the template's preview.
     */
    @Test
    public void linkOpensTheTemplatePreview() {
        // The important-news page must be up first, because the link is stored while that page
        // blocks Home.
        AppHost.waitForActivity(ImportantNewsDetailActivity.class, 20_000);
        // Stores the link where Home looks for pending links; commit writes at once, so the resume
        // below sees it.
        PreferenceManager.getDefaultSharedPreferences(home).edit()
                .putString("directLinkUri", "yuubin://app/template?c=2&sc=202&t=1004").commit();
        // Handling the link right away is refused while the important news is the blocking page.
        assertFalse(home.handleDirectLink(android.net.Uri.parse("yuubin://app/template?c=2&sc=202&t=1004")));
        // Cycling Home through pause and resume makes it check the stored link again, now with no
        // blocking page.
        running.pause().resume().postResume();
        // Runs until category 2 is selected and a dialog shows template 1004, or fails after 20
        // seconds; the link's c, sc and t parameters carry these values.
        AppHost.runUntil(() -> templates() != null && templates().selectedCategory != null
                && templates().selectedCategory.apiCategoryId == 2
                && String.join("\n", AppHost.dialogs(home)).contains("[template 1004]"), 20_000);

        assertEquals(2, templates().selectedCategory.apiCategoryId);
        // The pager stands on the subcategory page that the link named.
        assertEquals("和風", templates().pagerAdapter.getPageTitle(templates().viewPager.getCurrentItem()).toString());
        String dialogs = String.join("\n", AppHost.dialogs(home));
        assertTrue(dialogs, dialogs.contains("TemplatePreviewDialog") && dialogs.contains("[template 1004]"));
        // Once the link is taken it is removed from preferences, so a later resume does not handle
        // it again.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).contains("directLinkUri"));
    }

    /** J10: the menu button opens the drawer; each item opens its screen and closes the drawer. */
    @Test
    public void drawerItemsOpenTheirScreens() {
        AppHost.waitForActivity(ImportantNewsDetailActivity.class, 20_000); // the important news of J09
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The menu button is in the templates fragment's view, not in Home's own layout.
        templates().getView().findViewById(R.id.menu).performClick();
        // Advances animation time by one second so the drawer finishes sliding open.
        AppHost.animate(home, Duration.ofSeconds(1));
        assertTrue(drawer.isDrawerOpen(home.findViewById(R.id.drawer)));

        // The menu items are looked up in the fragment placed in the drawer container.
        Fragment menu = home.getSupportFragmentManager().findFragmentById(R.id.drawer);
        // This array and the screens array are parallel: the item at index i must start the
        // activity at index i, so both must change together.
        int[] items = {R.id.login, R.id.addressbook, R.id.order_history, R.id.application_setting, R.id.news,
                R.id.about, R.id.schedule, R.id.faq, R.id.terms, R.id.contact, R.id.privacy};
        Class<?>[] screens = {LoginActivity.class, AddressbookListActivity.class, HistoryListActivity.class,
                SettingActivity.class, NewsListActivity.class, AboutActivity.class, ScheduleActivity.class,
                FaqActivity.class, TermsActivity.class, ContactActivity.class, PrivacyActivity.class};
        for (int i = 0; i < items.length; i++) {
            View item = menu.getView().findViewById(items[i]);
            // Half a second of animation after each click lets the drawer close; each recorded
            // start is taken from the queue, so the next check reads the next start.
            item.performClick();
            AppHost.animate(home, Duration.ofMillis(500));
            assertEquals(screens[i].getName(), AppHost.nextStartedActivity().getComponent().getClassName());
        }
        // After the last item the drawer is closed, since each item closes it.
        assertFalse(drawer.isDrawerOpen(home.findViewById(R.id.drawer)));
    }
}
