/*
 * Lookup table from each DrawerMenuAction ordinal to a fixed case number (OPEN_MENU 1, CLOSE_MENU
 * 2, GOTO_HOME 3), letting a switch use these numbers in place of the enum. Ordinals not listed
 * stay 0.
 */
package unnamed;

import jp.dradetro.designkit.app.activity.DrawerMenuActivity;

public abstract class DrawerMenuActionSwitchMap2 {

    public static final int[] $SwitchMap$jp$dradetro$designkit$app$activity$DrawerMenuActivity$DrawerMenuAction = new int[DrawerMenuActivity.DrawerMenuAction.values().length];

    static {
        // Each slot is set in its own try, so a constant absent from the enum at run time throws
        // NoSuchFieldError that leaves only that slot at 0 and does not stop class initialization.
        try {
            $SwitchMap$jp$dradetro$designkit$app$activity$DrawerMenuActivity$DrawerMenuAction
                    [DrawerMenuActivity.DrawerMenuAction.OPEN_MENU.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$jp$dradetro$designkit$app$activity$DrawerMenuActivity$DrawerMenuAction
                    [DrawerMenuActivity.DrawerMenuAction.CLOSE_MENU.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$jp$dradetro$designkit$app$activity$DrawerMenuActivity$DrawerMenuAction
                    [DrawerMenuActivity.DrawerMenuAction.GOTO_HOME.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
