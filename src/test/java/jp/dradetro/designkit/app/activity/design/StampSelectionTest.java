/*
 * Opens a new design, taps the add-stamp button and presses the first stamp button on the first
 * page of the sheet, then waits until the editor's document holds a stamp. It checks the stored
 * document, the EmbedStampView children of the editor view and the table read through
 * EntityTable(9), then posts a RemoveStampEvent carrying the placed view's stamp and expects the
 * stored count to drop to zero.
 */
package jp.dradetro.designkit.app.activity.design;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.EmbedStamp;

import unnamed.EditDesignFragment;
import unnamed.EmbedStampView;
import unnamed.EntityTable;
import unnamed.MainDatabaseHelper;
import unnamed.RemoveStampEvent;
import unnamed.StampSelectionFragment;

/**
 * J16: a stamp picked in the stamp sheet lands on the design (its image fetched first) and is
 * recorded as recently used; its delete handle takes it off again.
 */
@RunWith(RobolectricTestRunner.class)
public class StampSelectionTest extends EditorTestBase {
    @Test
    public void stampIsAddedThenRemoved() throws Exception {
        Document document = app.newDesign(1003);
        EditDesignActivity editor = app.openEditor(document);
        EditDesignFragment scene = (EditDesignFragment) app.scene(editor);

        scene.getView().findViewById(R.id.fab_add_stamp).performClick();
        app.idle(500);
        // The sheet is shown in the scene's child fragment manager under the tag "dialog"; the
        // first child of its pager is the page that holds the button.
        StampSelectionFragment sheet = (StampSelectionFragment) scene.getChildFragmentManager().findFragmentByTag("dialog");
        sheet.pager.getChildAt(0).findViewById(R.id.stamp_button_1).performClick();
        // The stamp is placed only after its image is fetched, so the test waits on the document
        // rather than idling for a fixed time.
        app.idleUntil(() -> scene.editor.getDocument().getEmbedStampCount() > 0);

        assertEquals(1, app.stored(document.getId()).getEmbedStampCount());
        int views = 0;
        EmbedStamp placed = null;
        for (int i = 0; i < scene.editor.getChildCount(); i++) {
            if (scene.editor.getChildAt(i) instanceof EmbedStampView) {
                views++;
                // The stamp is read from the view, so the remove event names the very object the
                // editor placed.
                placed = ((EmbedStampView) scene.editor.getChildAt(i)).embedStamp;
            }
        }
        assertEquals(1, views);
        SQLiteDatabase db = MainDatabaseHelper.getInstance(app.context).getReadableDatabase();
        // One pick must leave exactly one row in this table.
        assertEquals(1, new EntityTable(9).queryList(db, null, null, null).size());

        RemoveStampEvent remove = new RemoveStampEvent();
        remove.embedStamp = placed;
        EventBus.getDefault().post(remove);
        app.idle(300);
        assertEquals(0, app.stored(document.getId()).getEmbedStampCount());
    }
}
