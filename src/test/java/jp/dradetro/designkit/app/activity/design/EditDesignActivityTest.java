/*
 * Exercises the editor's rules for saving and leaving against the stub server. Each test builds a
 * local design from a template through the fixture, opens EditDesignActivity on it, and moves
 * between scenes by clicking okButton and waiting, because scene changes and uploads run
 * asynchronously. Server state is read back through serverDesigns, so the assertions compare the
 * editor's designId with what the server holds. The tests cover the first save and the dialogs
 * that follow it, discarding on back from the first scene, editing a copy after going back from a
 * saved preview, saving an emptied design, and re-saving a downloaded design under its existing
 * id.
 */
package jp.dradetro.designkit.app.activity.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dradetro.designkit.app.dialog.design.ConfirmDestroyDocumentDialog;
import jp.dradetro.designkit.app.dialog.design.DesignCreatedDialog;
import jp.dradetro.designkit.app.dialog.design.DocumentSavedDialog;
import jp.dradetro.designkit.app.fragment.design.PreviewDesignFragment;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.TextArea;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import unnamed.EditDesignFragment;
import unnamed.RemoveTextAreaEvent;

/**
 * J14: a design started from a template goes through the editor's scenes and is saved on the
 * server; then the editor's rules for leaving and for an empty design.
 */
@RunWith(RobolectricTestRunner.class)
public class EditDesignActivityTest extends EditorTestBase {
    /**
     * Runs the request through the fixture's background helper rather than on the test thread, and
     * returns the "designs" array of the user template list.
     */
    private JSONArray serverDesigns() throws Exception {
        return app.inBackground(() -> app.api.request(APIPath.USER_TEMPLATE_LIST).getJSONArray("designs"));
    }

    /** OK on the text scene, then OK once the preview has played: the design is uploaded. */
    private void saveFromTextScene(EditDesignActivity editor) {
        // The 2500 ms wait between the two clicks gives the preview scene time to play before the
        // second OK.
        editor.okButton.performClick();
        app.idle(2500);
        editor.okButton.performClick();
        // The saved notice appearing marks the end of the upload; idleUntil does not fail on
        // timeout, so a missing save shows up in the caller's later assertions.
        app.idleUntil(() -> editor.getSupportFragmentManager().findFragmentByTag("DocumentSavedDialog") != null);
    }

    @Test
    public void designStartedFromATemplateIsSavedAndShownInMyDesign() throws Exception {
        Document document = app.newDesign(1003);
        EditDesignActivity editor = app.openEditor(document);
        // A template without photo frames starts on the text and stamp scene.
        assertTrue(app.scene(editor) instanceof EditDesignFragment);

        // The first OK leads to the preview, and the 2500 ms wait matches the one in
        // saveFromTextScene.
        editor.okButton.performClick();
        app.idle(2500);
        assertTrue(app.scene(editor) instanceof PreviewDesignFragment);
        assertTrue(editor.okButton.isEnabled());

        editor.okButton.performClick();
        app.idleUntil(() -> editor.getSupportFragmentManager().findFragmentByTag("DocumentSavedDialog") != null);
        // The notice's first child is the text view whose message is checked below.
        android.view.ViewGroup notice = (android.view.ViewGroup) editor.getSupportFragmentManager().findFragmentByTag("DocumentSavedDialog").getView();
        assertEquals("デザインを保存しました。", ((android.widget.TextView) notice.getChildAt(0)).getText().toString());
        JSONArray designs = serverDesigns();
        // Each test runs on a fresh install, so exactly one server design means this save created
        // one design and not more.
        assertEquals(1, designs.length());
        // The server's design_id must equal the editor's designId, and template_id must equal the
        // 1003 the design was made from.
        assertEquals(editor.designId, designs.getJSONObject(0).getLong("design_id"));
        assertEquals(1003, designs.getJSONObject(0).getLong("template_id"));

        // Posting SAVED dismisses the notice and leads to DesignCreatedDialog; choosing MY_DESIGN
        // then starts Home.
        EventBus.getDefault().post(DocumentSavedDialog.DocumentSavedAction.SAVED);
        app.idle(300);
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("DesignCreatedDialog"));
        EventBus.getDefault().post(DesignCreatedDialog.DesignCreatedSelection.MY_DESIGN);
        app.idle(500);
        Intent home = null;
        // Drains every queued intent and keeps the last one aimed at HomeActivity, so intents
        // started ahead of it do not hide it.
        for (Intent next = shadowOf(editor).getNextStartedActivity(); next != null; next = shadowOf(editor).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith(".HomeActivity")) {
                home = next;
            }
        }
        assertNotNull(home);
        assertTrue(home.getBooleanExtra("showMyDesign", false));
    }

    @Test
    public void leavingTheFirstSceneDiscardsTheUnsavedDesign() throws Exception {
        Document document = app.newDesign(1003);
        EditDesignActivity editor = app.openEditor(document);
        // Back on the first scene asks for confirmation through ConfirmDestroyDocumentDialog
        // instead of leaving at once.
        editor.onBackPressed();
        app.idle(300);
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("ConfirmDestroyDocumentDialog"));

        EventBus.getDefault().post(ConfirmDestroyDocumentDialog.ConfirmDestroyDocumentSelection.OK);
        app.idle(300);
        assertTrue(editor.isFinishing());
        // A null load after OK shows that the unsaved design was deleted from local storage, not
        // only closed.
        assertNull(app.stored(document.getId()));
    }

    @Test
    public void goingBackFromASavedPreviewEditsACopy() throws Exception {
        Document document = app.newDesign(1003);
        EditDesignActivity editor = app.openEditor(document);
        saveFromTextScene(editor);

        // 3000 ms lets the scene change back and the copy be made before the checks.
        editor.onBackPressed();
        app.idle(3000);
        assertTrue(app.scene(editor) instanceof EditDesignFragment);
        // A document id different from the saved one shows that editing now continues on a
        // separate document.
        assertNotEquals(document.getId(), editor.getDocumentId());
        // The saved design stays as it was saved; the copy is not yet on the server.
        assertNotNull(app.stored(document.getId()));
        assertEquals(-1, editor.designId);
    }

    @Test
    public void designWithoutTextOrStampsIsSavedAsItIs() throws Exception {
        Document document = app.newDesign(1004);
        EditDesignActivity editor = app.openEditor(document);
        // The placeholder's default text becomes a text area; the user deletes it on the canvas.
        EditDesignFragment scene = (EditDesignFragment) app.scene(editor);
        // Posts one RemoveTextAreaEvent for each text area, in the same way a delete on the canvas
        // would.
        for (TextArea area : scene.editor.getDocument().getTextAreas()) {
            RemoveTextAreaEvent remove = new RemoveTextAreaEvent();
            remove.textArea = area;
            EventBus.getDefault().post(remove);
        }
        app.idle(300);
        // Zero elements in the stored document confirm that the removals were saved before the
        // upload begins.
        assertEquals(0, app.stored(document.getId()).getDesignElements().size());

        saveFromTextScene(editor);
        JSONArray designs = serverDesigns();
        assertEquals(1, designs.length());
        // Fetches the uploaded design's objects by its design_id; an empty user_design_objects
        // array shows that the empty design went up as it was.
        JSONArray objects = app.inBackground(() -> app.api.request(APIPath.USER_TEMPLATE,
                java.util.Collections.singletonList(new org.apache.http.message.BasicNameValuePair("design_id",
                        Long.toString(editor.designId))), -1, -1).getJSONArray("user_design_objects"));
        assertEquals(0, objects.length());
    }

    @Test
    public void designDownloadedFromMyDesignIsSavedUnderItsId() throws Exception {
        Document document = app.newDesign(1003);
        EditDesignActivity first = app.openEditor(document);
        saveFromTextScene(first);
        // Keeps the first save's server id to compare it with the id of the second save.
        long designId = first.designId;

        // Edit in My Design downloads the design and opens the editor on it with its server id.
        Document downloaded = app.inBackground(() -> new jp.veltevo.nengacore.webapi.DesignApi(app.context,
                new jp.veltevo.nengacore.webapi.WebApiClient(app.context)).getDocument(designId));
        // Equal text area counts between the stored original and the download show that the
        // downloaded document was rebuilt from the saved design.
        assertEquals(app.stored(document.getId()).getTextAreaCount(), downloaded.getTextAreaCount());
        Intent edit = new Intent(app.context, EditDesignActivity.class)
                .putExtra("documentId", downloaded.getId()).putExtra("designId", designId);
        EditDesignActivity editor = app.start(EditDesignActivity.class, edit);
        app.idle(1000);
        saveFromTextScene(editor);

        // The re-save keeps the same designId, and the server still holds only that one design, so
        // saving updated the design instead of adding another.
        assertEquals(designId, editor.designId);
        JSONArray designs = serverDesigns();
        assertEquals(1, designs.length());
        assertEquals(designId, designs.getJSONObject(0).getLong("design_id"));
    }
}
