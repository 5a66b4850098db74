/*
 * Bottom sheet for getting a hand-print photo from either the camera or the gallery. It posts its
 * own TakeOrSelectHandPrintPhotoSelection type rather than SelectImageSelection. Because EventBus
 * dispatches by event type, subscribers to the ordinary image choice never receive hand-print
 * choices, and the reverse. Cancel posts nothing, and every tap closes the sheet.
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

public final class TakeOrSelectHandPrintPhotoDialog
        extends BottomDialogFragment
        implements View.OnClickListener {

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View root = inflater.inflate(
                R.layout.dialog_take_or_select_hand_print_photo,
                container,
                false
        );

        root.findViewById(R.id.buttonTakePhoto).setOnClickListener(this);
        root.findViewById(R.id.buttonSelectPhotos).setOnClickListener(this);
        root.findViewById(R.id.buttonCancel).setOnClickListener(this);

        return root;
    }

    @Override public void onClick(View v) {
        final int id = v.getId();

        // buttonCancel matches neither branch, so it only reaches dismiss().
        if(id == R.id.buttonTakePhoto) {
            EventBus.getDefault().post(TakeOrSelectHandPrintPhotoSelection.CAMERA);
        } else
        if(id == R.id.buttonSelectPhotos) {
            EventBus.getDefault().post(TakeOrSelectHandPrintPhotoSelection.GALLERY);
        }

        dismiss();
    }

    public enum  TakeOrSelectHandPrintPhotoSelection {
        CAMERA,
        GALLERY;

        /**
         * Cached once, so getEntries always returns the same list, CAMERA then GALLERY.
         */
        private static final EnumEntries ENTRIES
                = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return ENTRIES;
        }
    }
}
