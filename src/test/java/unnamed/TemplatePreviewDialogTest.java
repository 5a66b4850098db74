/*
 * Drives the home screen against a StubServer to check two template flows. In the first, the
 * preview opens from a thumbnail, and choosing the wagami paper type must start EditDesignActivity
 * on a new design whose document.dat exists. In the second, marking a favourite must reach the
 * favorite_template table as synced and then appear on the bookmark tab. Each test gets a fresh
 * server and process in startAtHome, and the server is stopped afterwards. openPreview taps a
 * thumbnail and uses findFragment to locate the dialog in the fragment tree.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;

import jp.dradetro.designkit.AppHost;
import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.activity.ImportantNewsDetailActivity;
import jp.dradetro.designkit.app.activity.design.EditDesignActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** J06 preview a template and start a design on a paper type, J07 favourite a template. */
@RunWith(RobolectricTestRunner.class)
public class TemplatePreviewDialogTest {
    private StubServer server;
    private HomeActivity home;

    @Before
    public void startAtHome() {
        server = StubServer.start(0);
        // The server is handed to AppHost.newProcess before Home is launched, so the app under
        // test talks to this instance.
        AppHost.newProcess(server);
        home = AppHost.launchToHome().get();
        AppHost.settle(500);
        AppHost.waitForActivity(ImportantNewsDetailActivity.class, 20_000); // the important news (J09)
    }

    @After
    public void stopServer() {
        // Clearing the hdk.server property and stopping the server leaves nothing of this run to
        // the next test, which starts its own server.
        System.clearProperty("hdk.server");
        server.stop();
    }

    /** Taps the thumbnail of the template on Home's current page and returns the preview it opens. */
    private TemplatePreviewDialog openPreview(long templateId) {
        // Only Home's current page is searched, so the template must be shown there when the test
        // starts.
        View thumbnail = AppHost.templateCard(home.getWindow().getDecorView(), templateId);
        thumbnail.performClick();
        AppHost.settle(300);
        // Casting null gives null, so a preview that did not open fails later with a
        // NullPointerException rather than here.
        return (TemplatePreviewDialog) findFragment(home.getSupportFragmentManager(), TemplatePreviewDialog.class);
    }

    /**
     * Depth-first search: each fragment is checked before its own children, and they before its
     * later siblings, so the first match in that order is returned. When no fragment of the type
     * exists at any depth, the result is null.
     */
    private static Fragment findFragment(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            Fragment child = findFragment(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** J06: the preview opens on the tapped template; choosing a paper type opens the editor on a new design of it. */
    @Test
    public void paperTypeStartsADesignInTheEditor() {
        TemplatePreviewDialog preview = openPreview(1001);
        assertEquals(1001, preview.getTemplate().templateId);
        assertEquals("家族の写真を大きく入れられるフレームです。", preview.titleView.getText().toString());

        preview.getView().findViewById(R.id.button_select).performClick();
        AppHost.settle(300);
        Fragment paperTypes = findFragment(preview.getChildFragmentManager(), SelectPaperTypeDialog.class);
        // This is checked before the tap, so a disabled paper type fails here with a plain
        // assertion instead of timing out in the wait below.
        assertTrue(paperTypes.getView().findViewById(R.id.wagami).isEnabled());
        paperTypes.getView().findViewById(R.id.wagami).performClick();

        // A one-element array lets the lambda store the intent it sees, since a lambda can only
        // capture effectively final locals.
        Intent[] editor = new Intent[1];
        // Polls for up to 30 s until AppHost reports a started activity. The last polled value is
        // the one asserted.
        AppHost.runUntil(() -> (editor[0] = AppHost.nextStartedActivity()) != null, 30_000);
        assertEquals(EditDesignActivity.class.getName(), editor[0].getComponent().getClassName());
        long documentId = editor[0].getLongExtra("documentId", -1);
        // The design file is expected at the pcdocuments app dir, then the document id, then
        // document.dat. A missing documentId extra gives -1, so the path ends in "-1/document.dat"
        // and the check fails.
        File file = new File(new File(home.getDir("pcdocuments", 0), Long.toString(documentId)), "document.dat");
        assertTrue(file.exists());
    }

    /** J07: the heart marks the template a favourite, the sync sends it, and the favourites tab lists it. */
    @Test
    public void favouriteIsSyncedAndListed() {
        TemplatePreviewDialog preview = openPreview(1001);
        preview.getView().findViewById(R.id.button_favorite).performClick();
        // This is checked right after the click, before any wait: the heart must show as selected
        // at once, while the sync is waited for separately below.
        assertTrue(preview.getView().findViewById(R.id.button_favorite).isSelected());
        preview.dismiss();
        SQLiteDatabase db = MainDatabaseHelper.getInstance(home).getReadableDatabase();
        // Polls the local database until exactly one row for template 1001 is both not deleted and
        // synced. A count of 0 (not synced yet) or 2 (a duplicate) keeps it waiting until the 20 s
        // limit.
        AppHost.runUntil(() -> DatabaseUtils.queryNumEntries(db, "favorite_template", "template_id=1001 and deleted=0 and synced=1") == 1, 20_000);

        Fragment templates = home.getSupportFragmentManager().findFragmentById(R.id.home_frame);
        // The bookmark control is looked up in the fragment currently shown in home_frame.
        templates.getView().findViewById(R.id.bookmark).performClick();
        AppHost.runUntil(() -> AppHost.visibleTexts(home.getWindow().getDecorView()).toString().contains("[template 1001]"), 20_000);
        String shown = String.join("\n", AppHost.visibleTexts(home.getWindow().getDecorView()));
        // The joined text is the assertion message, so a failure prints everything visible.
        // Template 1002 was not marked as a favourite and must not be listed.
        assertTrue(shown, !shown.contains("[template 1002]"));
    }
}
