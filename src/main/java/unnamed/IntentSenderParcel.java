/*
 * Parcelable carrying an IntentSender, an Intent and two int flag fields. writeToParcel writes
 * them in the order sender, intent, flags, extraFlags, which any reader must follow.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentSenderParcel implements Parcelable {
  public static final Parcelable.Creator<IntentSenderParcel> CREATOR;
  public final IntentSender sender;
  public final Intent intent;
  public final int flags;
  public final int extraFlags;

  public IntentSenderParcel(IntentSender sender, Intent intent, int flags, int extraFlags) {
    super();
    this.sender = sender;
    this.intent = intent;
    this.flags = flags;
    this.extraFlags = extraFlags;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // The flags parameter is the Parcel write flag; the field this.flags is written separately
    // below.
    dest.writeParcelable(this.sender, flags);
    dest.writeParcelable(this.intent, flags);
    dest.writeInt(this.flags);
    dest.writeInt(this.extraFlags);
  }

  static {
    // Parcelable requires this static CREATOR field to rebuild instances.
    CREATOR = new ParcelCreator(8);
  }
}
