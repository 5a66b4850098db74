/*
 * Maps each DrawerMenuAction ordinal to a fixed case number from 1 to 3, so a switch over the enum
 * becomes an array lookup.
 */
package unnamed;

import jp.dradetro.designkit.app.activity.DrawerMenuActivity;

public abstract class DrawerMenuActionMap {

    // Switch indices for drawer menu actions, by ordinal.
    public static final int[] $SwitchMap$jp$dradetro$designkit$app$activity$DrawerMenuActivity$DrawerMenuAction;

    static {
        // The array is sized from the enum's values at runtime, so every ordinal is a valid index.
        // Constants not listed below keep 0.
        int[] indices = new int[DrawerMenuActivity.DrawerMenuAction.values().length];
        try {
            // If a listed constant is absent from the enum at runtime, NoSuchFieldError is
            // swallowed and the class still loads.
            indices[DrawerMenuActivity.DrawerMenuAction.OPEN_MENU.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            indices[DrawerMenuActivity.DrawerMenuAction.CLOSE_MENU.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            indices[DrawerMenuActivity.DrawerMenuAction.GOTO_HOME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$jp$dradetro$designkit$app$activity$DrawerMenuActivity$DrawerMenuAction = indices;
    }
}
