/*
 * Parcelable snapshot of fragment back-stack state: several name lists, an array of back-stack
 * entries, an index, a name and two typed item lists. writeToParcel emits them in one fixed
 * sequence.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class BackStackState implements Parcelable {
  /**
   * Android finds this static CREATOR when it rebuilds the object from a parcel.
   */
  public static final Parcelable.Creator<BackStackState> CREATOR = new MultiParcelCreator(6);
  
  public int index;
  
  public ArrayList primaryItems;
  
  public ArrayList secondaryItems;
  
  public ArrayList pendingNames;
  
  public ArrayList addedNames;
  
  public String name;
  
  public ArrayList removedNames;
  
  public androidx.fragment.app.b[] backStackEntries;
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    parcel.writeStringList(this.pendingNames);
    parcel.writeStringList(this.addedNames);
    parcel.writeTypedArray(this.backStackEntries, flags);
    parcel.writeInt(this.index);
    parcel.writeString(this.name);
    parcel.writeStringList(this.removedNames);
    parcel.writeTypedList(this.primaryItems);
    parcel.writeTypedList(this.secondaryItems);
  }
  
  @Override
  public final int describeContents() {
    // Reports no special contents, such as file descriptors.
    return 0;
  }
}
