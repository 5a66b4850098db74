/*
 * Saves a new design through the editor's OK button, then taps the PC button in the preview
 * fragment. Each started activity of the editor is polled until a VIEW intent appears, and that
 * intent must be a mailto URI that contains the design id the editor now holds.
 */
package jp.dradetro.designkit.app.activity.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.fragment.design.PreviewDesignFragment;
import jp.veltevo.nengacore.model.Document;

/**
 * J18: from the preview, "PC" saves the design first and then opens a mail with the text the
 * server gives for viewing it on a PC.
 */
@RunWith(RobolectricTestRunner.class)
public class SendToPcTest extends EditorTestBase {
    @Test
    public void previewIsSentToAPcThroughAMail() throws Exception {
        Document document = app.newDesign(1003);
        EditDesignActivity editor = app.openEditor(document);
        // OK is expected to save the design and move the editor to its preview; the 2500 idle
        // gives that time before the scene is read.
        editor.okButton.performClick();
        app.idle(2500);
        PreviewDesignFragment preview = (PreviewDesignFragment) app.scene(editor);

        preview.getView().findViewById(R.id.previewPC).performClick();
        Intent mail = null;
        // Up to 50 rounds of a 200 idle; each round drains every queued start and keeps only a
        // VIEW intent, so any other activity started before the mail is skipped.
        for (int i = 0; i < 50 && mail == null; i++) {
            app.idle(200);
            for (Intent next = shadowOf(editor).getNextStartedActivity(); next != null; next = shadowOf(editor).getNextStartedActivity()) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    mail = next;
                }
            }
        }
        assertNotNull(mail);
        assertTrue(editor.designId > 0);
        assertEquals("mailto", mail.getData().getScheme());
        // The id must appear in the mail URI, which shows the save finished before the mail was
        // built.
        assertTrue(mail.getData().toString().contains(Long.toString(editor.designId)));
    }
}
