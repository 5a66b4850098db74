/*
 * Bottom sheet for choosing how text is laid out: vertical, horizontal or by hand-print. Each of
 * the three option buttons posts a SelectTextDirectionSelection on the default EventBus and then
 * closes the sheet. Cancel only closes it, so the subscriber receives an event just for a real
 * choice.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.dradetro.designkit.app.R;
import unnamed.BottomDialogFragment;
import org.greenrobot.eventbus.EventBus;
import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public final class SelectTextDirectionDialog
        extends BottomDialogFragment implements View.OnClickListener {
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View root = inflater.inflate(
                R.layout.dialog_select_text_direction,
                container,
                false
        );

        // All four buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        root.findViewById(R.id.textVerticalToLeft).setOnClickListener(this);
        root.findViewById(R.id.textHorizontal).setOnClickListener(this);
        root.findViewById(R.id.textHandPrint).setOnClickListener(this);
        root.findViewById(R.id.buttonCancel).setOnClickListener(this);

        return root;
    }

    @Override public void onClick(View v) {
        final int id = v.getId();

        // textVerticalToLeft maps to VERTICAL. buttonCancel matches no branch and goes straight to
        // dismiss.
        if(id == R.id.textVerticalToLeft) {
            EventBus.getDefault().post(SelectTextDirectionSelection.VERTICAL);
        } else
        if(id == R.id.textHorizontal) {
            EventBus.getDefault().post(SelectTextDirectionSelection.HORIZONTAL);
        } else
        if(id == R.id.textHandPrint) {
            EventBus.getDefault().post(SelectTextDirectionSelection.HANDPRINT);
        }

        dismiss();
    }

    public enum SelectTextDirectionSelection {
        VERTICAL,
        HORIZONTAL,
        HANDPRINT;

        /**
         * Cached Kotlin entries list built from values(), returning VERTICAL, HORIZONTAL and
         * HANDPRINT in that order.
         */
        private static final EnumEntries ENTRIES
                = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() { return ENTRIES; }
    }
}
