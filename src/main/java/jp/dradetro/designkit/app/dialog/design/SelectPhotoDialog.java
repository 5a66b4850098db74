/*
 * Bottom sheet that lets the user choose between taking a photo and picking one from the gallery.
 * Every tap on its three buttons closes the sheet. The two photo buttons first post a
 * SelectImageSelection on the default EventBus, while Cancel posts nothing, so subscribers hear
 * only a real choice.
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

public final class SelectPhotoDialog
        extends BottomDialogFragment
        implements View.OnClickListener {

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View root = inflater.inflate(
                R.layout.dialog_select_photo,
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

        // Any other id, which here can only be buttonCancel, matches no branch and posts no event.
        if(id == R.id.buttonTakePhoto) {
            EventBus.getDefault().post(SelectImageSelection.CAMERA);
        } else
        if(id == R.id.buttonSelectPhotos) {
            EventBus.getDefault().post(SelectImageSelection.GALLERY);
        }

        dismiss();
    }

    public enum  SelectImageSelection {
        CAMERA,
        GALLERY;

        /**
         * Built once from values(), so getEntries hands every caller the same Kotlin entries list,
         * CAMERA then GALLERY.
         */
        private static final EnumEntries ENTRIES
                = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() { return ENTRIES; }
    }
}
