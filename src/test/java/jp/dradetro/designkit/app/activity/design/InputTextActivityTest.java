/*
 * Drives the editor's text entry path under Robolectric. chooseDirection clicks the text button,
 * posts a direction on the default EventBus and returns the intent the editor started, or null if
 * it started none. enter builds InputTextActivity from that intent, types a string and presses
 * done, so it can only run on a non-null intent from chooseDirection. The tests then check the
 * screen's result code, the text-area count of the stored document and, once the result is handed
 * back to the fragment, the TextAreaSelectionView children of the editor view.
 */
package jp.dradetro.designkit.app.activity.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.design.SelectTextDirectionDialog.SelectTextDirectionSelection;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.TextArea;

import unnamed.AppHelpers;
import unnamed.EditDesignFragment;
import unnamed.TextAreaSelectionView;

/**
 * J15: text added from the editor's text button through the text entry screen, then the limit on
 * text areas and an entry left empty.
 */
@RunWith(RobolectricTestRunner.class)
public class InputTextActivityTest extends EditorTestBase {
    /** The text button, then a direction: the intent that opens the text entry screen, if any. */
    private Intent chooseDirection(EditDesignActivity editor, EditDesignFragment scene, SelectTextDirectionSelection direction) {
        // The button click is idled through first, so the editor has handled it before the
        // direction arrives as an event on the default EventBus.
        scene.getView().findViewById(R.id.fab_text_entry).performClick();
        app.idle(300);
        EventBus.getDefault().post(direction);
        app.idle(300);
        // getNextStartedActivity gives null when nothing was started, which is how the limit test
        // sees that the entry screen never opened.
        return shadowOf(editor).getNextStartedActivity();
    }

    /**
     * setup() runs the screen to resumed so its views exist before the text is typed; the activity
     * is returned so callers can read its result code and result intent from the shadow.
     */
    private InputTextActivity enter(Intent input, String text) {
        InputTextActivity screen = Robolectric.buildActivity(InputTextActivity.class, input).setup().get();
        ((EditText) screen.findViewById(R.id.edit_text)).setText(text);
        screen.findViewById(R.id.button_done).performClick();
        return screen;
    }

    /**
     * Walks only the direct children of the editor view, so it counts areas shown on screen, not
     * areas held in the document.
     */
    private int textViews(EditDesignFragment scene) {
        int views = 0;
        for (int i = 0; i < scene.editor.getChildCount(); i++) {
            if (scene.editor.getChildAt(i) instanceof TextAreaSelectionView) {
                views++;
            }
        }
        return views;
    }

    @Test
    public void horizontalTextIsPutOnTheDesign() throws Exception {
        Document document = app.newDesign(1003);
        EditDesignActivity editor = app.openEditor(document);
        EditDesignFragment scene = (EditDesignFragment) app.scene(editor);
        // The starting count comes from the stored copy of the document, so the later before + 1
        // proves that the entry screen saved a new area.
        int before = app.stored(document.getId()).getTextAreaCount();

        Intent input = chooseDirection(editor, scene, SelectTextDirectionSelection.HORIZONTAL);
        // The editor must ask for request code 2 under "target" and direction 1 for horizontal;
        // the same 2 is passed back to onActivityResult below.
        assertEquals(2, input.getIntExtra("target", 0));
        assertEquals(1, input.getIntExtra("textAreaDirection", 0));
        InputTextActivity screen = enter(input, "謹賀新年");

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The result names the new area by textAreaId; -1 is only the default used when that extra
        // is absent.
        TextArea area = (TextArea) app.stored(document.getId()).getDesignElementById(result.getLongExtra("textAreaId", -1));
        assertEquals("謹賀新年", area.getTextValue());
        assertEquals(1, area.getDirection());
        assertEquals(before + 1, app.stored(document.getId()).getTextAreaCount());

        // The entry screen was built on its own rather than started by the editor, so its result
        // reaches the fragment only by this direct call; the idle lets the editor add the view.
        scene.onActivityResult(2, Activity.RESULT_OK, result);
        app.idle(500);
        assertEquals(before + 1, textViews(scene));
    }

    @Test
    public void noMoreThanFiveTextAreas() throws Exception {
        Document document = app.newDesign(1003);
        EditDesignActivity editor = app.openEditor(document);
        EditDesignFragment scene = (EditDesignFragment) app.scene(editor);
        Document current = scene.editor.getDocument();
        // Areas go straight into the editor's in-memory document until there are exactly five,
        // whatever count the design starts with, so the limit is reached without using the entry
        // screen.
        while (current.getTextAreaCount() < 5) {
            TextArea area = current.createTextArea();
            area.setTextValue("a");
            current.addDesignElement(area);
        }

        Intent input = chooseDirection(editor, scene, SelectTextDirectionSelection.VERTICAL);
        // At five areas the editor starts no entry screen and shows its limit dialog in the
        // scene's child fragment manager instead.
        assertNull(input);
        assertNotNull(scene.getChildFragmentManager().findFragmentByTag("NumOfTextAreasLimitDialog"));
    }

    @Test
    public void emptyEntryAddsNothing() throws Exception {
        Document document = app.newDesign(1003);
        EditDesignActivity editor = app.openEditor(document);
        EditDesignFragment scene = (EditDesignFragment) app.scene(editor);
        int before = app.stored(document.getId()).getTextAreaCount();

        // Done on an empty string must end with RESULT_CANCELED and leave the stored count
        // unchanged.
        InputTextActivity screen = enter(chooseDirection(editor, scene, SelectTextDirectionSelection.VERTICAL), "");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(before, app.stored(document.getId()).getTextAreaCount());
    }

    @Test
    public void tappedPhraseGoesIntoTheText() throws Exception {
        EditDesignActivity editor = app.openEditor(app.newDesign(1003));
        Intent input = chooseDirection(editor, (EditDesignFragment) app.scene(editor), SelectTextDirectionSelection.VERTICAL);
        // Here the screen is started through app.start instead of enter, so no text is typed and
        // done is not pressed before the phrase and colour panels are used.
        InputTextActivity screen = app.start(InputTextActivity.class, input);
        screen.findViewById(R.id.tab_phrase).performClick();
        // Categories appear after the phrase tab opens; waiting for more than one child makes sure
        // index 1 exists before it is clicked.
        app.idleUntil(() -> ((ViewGroup) screen.findViewById(R.id.category_group)).getChildCount() > 1);
        ((ViewGroup) screen.findViewById(R.id.category_group)).getChildAt(1).performClick();
        ListView phrases = screen.findViewById(R.id.option_list);
        // performItemClick needs a row view, so one is made from the adapter for position 0; the
        // first phrase of the second category must replace the edit text.
        phrases.performItemClick(phrases.getAdapter().getView(0, null, phrases), 0, 0);
        assertEquals("あけましておめでとうございます", ((EditText) screen.findViewById(R.id.edit_text)).getText().toString());

        // a colour of the template's palette, tapped, colours the text
        screen.findViewById(R.id.tab_color).performClick();
        // Index 1 of the colour panel is tapped; its Integer tag is the palette index that
        // AppHelpers.getPaletteColor turns into the colour the edit text must now use.
        View color = ((ViewGroup) screen.findViewById(R.id.panel_color_child)).getChildAt(1);
        color.performClick();
        assertTrue(color.isSelected());
        assertEquals(AppHelpers.getPaletteColor((Integer) color.getTag()), ((EditText) screen.findViewById(R.id.edit_text)).getCurrentTextColor());
    }
}
