package unnamed;

import android.app.Application;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

/**
 * The app's Application base. It keeps the signed-in account once it is read from the database,
 * so that screens and the web API client share one cached account, and gives the tag manager's
 * data layer for screen and click events.
 */
public abstract class AppContext extends Application {
    /** The account row, cached after the first read; null until then. */
    public AccountEntity account;

    public DataLayer getDataLayer() {
        return TagManager.getInstance(this).getDataLayer();
    }
}
