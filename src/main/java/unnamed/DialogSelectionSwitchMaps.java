/*
 * Builds lookup tables that turn each dialog selection enum constant into a small case number for
 * switch statements. Each table is sized to its enum's constant count and indexed by ordinal, so a
 * switch can read table[value.ordinal()] and branch on the stored number. All three tables are
 * filled once, in the static initializer, when the class is first used.
 */
package unnamed;

import jp.dradetro.designkit.app.dialog.design.ConfirmShareLineDialog;
import jp.dradetro.designkit.app.dialog.design.SendPrinterDialog;
import jp.dradetro.designkit.app.dialog.design.ShareOrSaveDialog;

// Ordinal-to-case tables for switches over the dialog selection enums.
public abstract class DialogSelectionSwitchMaps {
    /**
     * Indexed by ordinal. Entries never assigned keep the int default of 0, which no case number
     * uses, so such a constant falls to the switch's default branch.
     */
    public static final int[] $SwitchMap$jp$dradetro$designkit$app$dialog$design$SendPrinterDialog$SendPrinterSelection;
    public static final int[] $SwitchMap$jp$dradetro$designkit$app$dialog$design$ShareOrSaveDialog$ShareOrSaveSelection;
    public static final int[] $SwitchMap$jp$dradetro$designkit$app$dialog$design$ConfirmShareLineDialog$ConfirmShareLineSelection;

    static {
        // Example: if SAVE has ordinal 1 in its enum, shareOrSaveMap[1] ends up holding 2, and a
        // switch on SAVE takes case 2.
        int[] sendPrinterMap = new int[SendPrinterDialog.SendPrinterSelection.values().length];
        // Each assignment has its own try so that a constant missing from the enum at run time
        // raises NoSuchFieldError only for that entry. The other entries are still filled, and
        // class initialization does not fail.
        try {
            sendPrinterMap[SendPrinterDialog.SendPrinterSelection.SEND_NETPRINT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            sendPrinterMap[SendPrinterDialog.SendPrinterSelection.SEND_NETPRINT_DISABLED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            sendPrinterMap[SendPrinterDialog.SendPrinterSelection.SEND_NETPRINT_PHOTO_PAPER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            sendPrinterMap[SendPrinterDialog.SendPrinterSelection.CANCEL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // The table is published to the static field only after all of its entries are set.
        $SwitchMap$jp$dradetro$designkit$app$dialog$design$SendPrinterDialog$SendPrinterSelection = sendPrinterMap;
        // The numbering restarts at 1 for each enum. The same number in different tables means
        // different constants.
        int[] shareOrSaveMap = new int[ShareOrSaveDialog.ShareOrSaveSelection.values().length];
        try {
            shareOrSaveMap[ShareOrSaveDialog.ShareOrSaveSelection.SHARE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            shareOrSaveMap[ShareOrSaveDialog.ShareOrSaveSelection.SAVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            shareOrSaveMap[ShareOrSaveDialog.ShareOrSaveSelection.HOW_TO_OTHER_SNS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            shareOrSaveMap[ShareOrSaveDialog.ShareOrSaveSelection.CANCEL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$jp$dradetro$designkit$app$dialog$design$ShareOrSaveDialog$ShareOrSaveSelection = shareOrSaveMap;
        // This enum has only two mapped constants, OK as 1 and CANCEL as 2.
        int[] confirmShareLineMap = new int[ConfirmShareLineDialog.ConfirmShareLineSelection.values().length];
        try {
            confirmShareLineMap[ConfirmShareLineDialog.ConfirmShareLineSelection.OK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            confirmShareLineMap[ConfirmShareLineDialog.ConfirmShareLineSelection.CANCEL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$jp$dradetro$designkit$app$dialog$design$ConfirmShareLineDialog$ConfirmShareLineSelection = confirmShareLineMap;
    }
}
