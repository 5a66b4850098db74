/*
 * Builds four int tables once, at class load. Each table turns a dialog selection's ordinal into a
 * fixed case number starting at 1, so a switch reads that number and does not depend on enum
 * declaration order. Each table is sized by its enum's values().length, so every ordinal is a
 * valid index. Slots that no entry fills keep 0, which matches no case.
 */
package unnamed;

import jp.dradetro.designkit.app.dialog.design.ConfirmShareLineDialog;
import jp.dradetro.designkit.app.dialog.design.DesignCreatedDialog;
import jp.dradetro.designkit.app.dialog.design.SendPrinterDialog;
import jp.dradetro.designkit.app.dialog.design.ShareOrSaveDialog;

// Ordinal lookup tables used by switch statements over the design dialog selections.
public abstract class DialogSelectionMaps {

    /**
     * Maps the eight design-created selections, ORDER through CANCEL, to 1 through 8.
     */
    public static final int[] $SwitchMap$jp$dradetro$designkit$app$dialog$design$DesignCreatedDialog$DesignCreatedSelection;
    /**
     * Maps the four share-or-save selections to 1 through 4.
     */
    public static final int[] $SwitchMap$jp$dradetro$designkit$app$dialog$design$ShareOrSaveDialog$ShareOrSaveSelection;
    /**
     * Maps OK to 1 and CANCEL to 2.
     */
    public static final int[] $SwitchMap$jp$dradetro$designkit$app$dialog$design$ConfirmShareLineDialog$ConfirmShareLineSelection;
    /**
     * Maps the three printer-send selections to 1 through 3.
     */
    public static final int[] $SwitchMap$jp$dradetro$designkit$app$dialog$design$SendPrinterDialog$SendPrinterSelection;

    static {
        int[] designCreatedMap = new int[DesignCreatedDialog.DesignCreatedSelection.values().length];
        // Each assignment has its own try. If a constant is absent from the enum at run time and
        // NoSuchFieldError is raised, only that entry is skipped and the rest of the table is
        // still filled.
        try {
            // For example, if ORDER has ordinal 0, designCreatedMap[0] becomes 1, and a switch on
            // designCreatedMap[selection.ordinal()] takes case 1.
            designCreatedMap[DesignCreatedDialog.DesignCreatedSelection.ORDER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            designCreatedMap[DesignCreatedDialog.DesignCreatedSelection.ORDER_DISABLED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            designCreatedMap[DesignCreatedDialog.DesignCreatedSelection.ORDER_CLOSED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            designCreatedMap[DesignCreatedDialog.DesignCreatedSelection.PRINT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            designCreatedMap[DesignCreatedDialog.DesignCreatedSelection.SAVE_SNS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            designCreatedMap[DesignCreatedDialog.DesignCreatedSelection.MY_DESIGN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            designCreatedMap[DesignCreatedDialog.DesignCreatedSelection.CREATE_OTHER.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            designCreatedMap[DesignCreatedDialog.DesignCreatedSelection.CANCEL.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        // Each table is stored in its static final field only after all of its entries are
        // attempted.
        $SwitchMap$jp$dradetro$designkit$app$dialog$design$DesignCreatedDialog$DesignCreatedSelection = designCreatedMap;
        int[] shareOrSaveMap = new int[ShareOrSaveDialog.ShareOrSaveSelection.values().length];
        try {
            shareOrSaveMap[ShareOrSaveDialog.ShareOrSaveSelection.SHARE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            shareOrSaveMap[ShareOrSaveDialog.ShareOrSaveSelection.SAVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            shareOrSaveMap[ShareOrSaveDialog.ShareOrSaveSelection.HOW_TO_OTHER_SNS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            shareOrSaveMap[ShareOrSaveDialog.ShareOrSaveSelection.CANCEL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$jp$dradetro$designkit$app$dialog$design$ShareOrSaveDialog$ShareOrSaveSelection = shareOrSaveMap;
        int[] confirmShareLineMap = new int[ConfirmShareLineDialog.ConfirmShareLineSelection.values().length];
        try {
            confirmShareLineMap[ConfirmShareLineDialog.ConfirmShareLineSelection.OK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            confirmShareLineMap[ConfirmShareLineDialog.ConfirmShareLineSelection.CANCEL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$jp$dradetro$designkit$app$dialog$design$ConfirmShareLineDialog$ConfirmShareLineSelection = confirmShareLineMap;
        // If SendPrinterSelection has constants other than the three listed here, their slots stay
        // 0.
        int[] sendPrinterMap = new int[SendPrinterDialog.SendPrinterSelection.values().length];
        try {
            sendPrinterMap[SendPrinterDialog.SendPrinterSelection.SEND_NETPRINT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            sendPrinterMap[SendPrinterDialog.SendPrinterSelection.SEND_NETPRINT_DISABLED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            sendPrinterMap[SendPrinterDialog.SendPrinterSelection.SEND_NETPRINT_PHOTO_PAPER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$jp$dradetro$designkit$app$dialog$design$SendPrinterDialog$SendPrinterSelection = sendPrinterMap;
    }
}
