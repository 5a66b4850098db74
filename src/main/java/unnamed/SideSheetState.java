/*
 * Saved view state for a side sheet that adds the behavior's state value to the parent saved
 * state. writeToParcel writes the parent's data and then the int. The Parcel constructor must read
 * them back in the same order: super first, then readInt. The behavior constructor starts from
 * EMPTY_STATE as the parent state.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetState
extends SavedStateBase
{
  public static final Parcelable.Creator<SideSheetState> CREATOR = new ParcelableCreator(9);
  public final int state;
  
  public SideSheetState(Parcel paramParcel, ClassLoader paramClassLoader)
  {
    super(paramParcel, paramClassLoader);
    state = paramParcel.readInt();
  }
  
  public SideSheetState(SideSheetBehavior paramSideSheetBehavior)
  {
    super(AbsSavedState.EMPTY_STATE);
    state = paramSideSheetBehavior.state;
  }
  
  @Override
  public final void writeToParcel(Parcel paramParcel, int paramInt)
  {
    super.writeToParcel(paramParcel, paramInt);
    paramParcel.writeInt(state);
  }
}
