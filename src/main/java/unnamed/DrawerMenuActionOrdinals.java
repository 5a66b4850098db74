/*
 * Fills a lookup table indexed by enum ordinal, so a switch over DrawerMenuAction can use fixed
 * case numbers 1 to 3 whatever the enum's declaration order.
 */
package unnamed;

import jp.dradetro.designkit.app.activity.DrawerMenuActivity;

// Maps DrawerMenuAction ordinals to switch case numbers.
public abstract class DrawerMenuActionOrdinals {
    public static final int[] $SwitchMap$jp$dradetro$designkit$app$activity$DrawerMenuActivity$DrawerMenuAction = new int[DrawerMenuActivity.DrawerMenuAction.values().length];

    static {
        // Each slot is set in its own try, so a constant missing at runtime throws
        // NoSuchFieldError, which is swallowed and leaves only that slot at 0, which matches no
        // case.
        try {
            $SwitchMap$jp$dradetro$designkit$app$activity$DrawerMenuActivity$DrawerMenuAction[DrawerMenuActivity.DrawerMenuAction.OPEN_MENU.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$dradetro$designkit$app$activity$DrawerMenuActivity$DrawerMenuAction[DrawerMenuActivity.DrawerMenuAction.CLOSE_MENU.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$jp$dradetro$designkit$app$activity$DrawerMenuActivity$DrawerMenuAction[DrawerMenuActivity.DrawerMenuAction.GOTO_HOME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
