/*
 * Maps enum ordinals to small case numbers so switches elsewhere can work on an int.
 * EditImageSelection ADJUST, REPLACE and REMOVE become 1, 2 and 3, and SelectImageSelection CAMERA
 * and GALLERY become 1 and 2. Both arrays are sized by values().length, so slots for constants not
 * listed stay 0. Each assignment has its own NoSuchFieldError catch, so a constant missing at run
 * time leaves only its own slot at 0 instead of failing class initialization.
 */
package unnamed;

import jp.dradetro.designkit.app.dialog.design.EditPhotoDialog;
import jp.dradetro.designkit.app.dialog.design.SelectPhotoDialog;

/**
 * Ordinal lookup tables for switches over the photo dialog selections.
 */
public abstract class EditSelectSwitchMaps {
    /**
     * Indexed by ordinal; the stored value is the case number.
     */
    public static final int[] $SwitchMap$jp$dradetro$designkit$app$dialog$design$EditPhotoDialog$EditImageSelection = new int[EditPhotoDialog.EditImageSelection.values().length];
    public static final int[] $SwitchMap$jp$dradetro$designkit$app$dialog$design$SelectPhotoDialog$SelectImageSelection;

    static {
        try {
            $SwitchMap$jp$dradetro$designkit$app$dialog$design$EditPhotoDialog$EditImageSelection[EditPhotoDialog.EditImageSelection.ADJUST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$dradetro$designkit$app$dialog$design$EditPhotoDialog$EditImageSelection[EditPhotoDialog.EditImageSelection.REPLACE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$dradetro$designkit$app$dialog$design$EditPhotoDialog$EditImageSelection[EditPhotoDialog.EditImageSelection.REMOVE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$jp$dradetro$designkit$app$dialog$design$SelectPhotoDialog$SelectImageSelection = new int[SelectPhotoDialog.SelectImageSelection.values().length];
        try {
            $SwitchMap$jp$dradetro$designkit$app$dialog$design$SelectPhotoDialog$SelectImageSelection[SelectPhotoDialog.SelectImageSelection.CAMERA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$dradetro$designkit$app$dialog$design$SelectPhotoDialog$SelectImageSelection[SelectPhotoDialog.SelectImageSelection.GALLERY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
