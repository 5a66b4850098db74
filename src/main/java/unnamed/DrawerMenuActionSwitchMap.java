/*
 * Translates DrawerMenuAction constants to switch labels by ordinal: OPEN_MENU to 1, CLOSE_MENU to
 * 2, GOTO_HOME to 3, and any other constant to 0. Each NoSuchFieldError catch lets the table still
 * build when that constant is absent at run time, and the entry then stays 0.
 */
package unnamed;

import jp.dradetro.designkit.app.activity.DrawerMenuActivity;

public abstract class DrawerMenuActionSwitchMap {
    public static final int[] WHEN_MAPPINGS = new int[DrawerMenuActivity.DrawerMenuAction.values().length];

    static {
        try {
            WHEN_MAPPINGS[DrawerMenuActivity.DrawerMenuAction.OPEN_MENU.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            WHEN_MAPPINGS[DrawerMenuActivity.DrawerMenuAction.CLOSE_MENU.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            WHEN_MAPPINGS[DrawerMenuActivity.DrawerMenuAction.GOTO_HOME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
