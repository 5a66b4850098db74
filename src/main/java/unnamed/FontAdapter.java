package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The text entry screen's history list: the texts put on saved designs (text_history), most
 * recently used first, read once when the screen opens. Each row's tag is its TextHistory.
 */
public final class FontAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public ArrayList items;

    public FontAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getReadableDatabase();
        items = new EntityTable(18).queryList(db, null, null, "last_used desc");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((TextHistory) items.get(position)).id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextHistory history = (TextHistory) items.get(position);
        if (view == null) {
            view = inflater.inflate(jp.dradetro.designkit.R.layout.listitem_phrase, parent, false);
        }
        ((TextView) ((ViewGroup) view).getChildAt(0)).setText(history.text);
        view.setTag(history);
        // Rows alternate colours like the phrase list.
        int colorId = position % 2 == 1 ? jp.dradetro.designkit.R.color.phrase_row_odd
                : jp.dradetro.designkit.R.color.phrase_row_even;
        view.setBackgroundColor(parent.getResources().getColor(colorId));
        return view;
    }
}
