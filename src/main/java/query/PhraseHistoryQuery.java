package query;

import android.database.sqlite.SQLiteDatabase;

import unnamed.EntityTable;
import unnamed.TextHistory;

/**
 * The greeting texts the user has written (text_history), newest use first in the phrase list.
 */
public final class PhraseHistoryQuery {

    /**
     * Records that text was used now: a text already in the history has its last use moved to
     * now, any other text is added.
     */
    public final void addPhrase(SQLiteDatabase db, String text) {
        TextHistory history = (TextHistory) new EntityTable(18).queryFirst(db, "text=?", new String[]{text}, null);
        if (history == null) {
            history = new TextHistory();
            history.text = text;
        }
        history.lastUsed = System.currentTimeMillis();
        history.save(db);
    }
}
