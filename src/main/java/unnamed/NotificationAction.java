/*
 * Holds a notification action: an optional icon derived from the id, a converted title, a pending
 * intent and an empty extras bundle. Visibility starts as true.
 */
package unnamed;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

public final class NotificationAction {

    public IconCompat icon;
    public int iconResId;
    public final CharSequence title;
    public final PendingIntent actionIntent;
    public final Bundle extras;
    public boolean isVisible;

    public NotificationAction(int id, String title, PendingIntent pendingIntent) {
        IconCompat icon = null;
        // An id of 0 leaves icon null and iconResId at 0.
        if (id != 0) {
            icon = IconCompat.a(id);
        }
        Bundle extras = new Bundle();

        isVisible = true;
        this.icon = icon;
        if (icon != null) {
            int type = icon.a;
            // A type of -1 means the icon wraps a platform Icon
            if ((type == -1 ? ((Icon) icon.b).getType() : type) == 2) {
                this.iconResId = icon.b();
            }
        }

        // The title is converted through StringUtil before storing.
        this.title = StringUtil.toCharSequence(title);
        this.actionIntent = pendingIntent;
        this.extras = extras;

        isVisible = true;
    }
}
