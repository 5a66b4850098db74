package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.fragment.AbstractTemplatesListFragment;
import jp.dradetro.designkit.app.fragment.MyDesignFragment;
import jp.dradetro.designkit.app.fragment.TemplateGridFragment;

/**
 * Receiver of the sync services' broadcasts, by kind: 0 favourites synced (the favourites grid
 * reloads), 1 news synced (Home opens the newest unread important news), 2 designs synced (My
 * Designs reloads).
 */
public final class FavoriteSyncReceiver extends BroadcastReceiver {
    public final Object owner;
    public final int kind;

    public FavoriteSyncReceiver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                ((TemplateGridFragment) owner).onTemplateDataSetChanged(
                        AbstractTemplatesListFragment.TemplateDataSetChangedAction.CHANGED);
                break;
            case 1:
                ((HomeActivity) owner).openImportantNews();
                break;
            default:
                ((MyDesignFragment) owner).onDocumentDataSetChanged(
                        MyDesignFragment.DocumentDataSetChangedAction.CHANGED);
                break;
        }
    }
}
