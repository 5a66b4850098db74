/*
 * Recreates saved view states from a Parcel, with kind choosing which state class is built and
 * which array type newArray returns. Kinds 0 and 7 read fields here, while the other kinds hand
 * the parcel to their state's constructor. Because the class implements ClassLoaderCreator, the
 * platform can call the loader-taking createFromParcel. The one-argument variant passes a null
 * loader, except for kind 7, which uses the pager state's own loader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableCreator implements Parcelable.ClassLoaderCreator {
    /**
     * Kinds 0 to 11 each have their own case; any other value, including negatives, falls to the
     * default toolbar state.
     */
    public final int kind;
    /**
     * Always selects kind 7, the pager-state branch.
     */
    public ParcelableCreator(PagerHost pagerHost) {
        kind = 7;
    }
    @Override
    public final Object createFromParcel(Parcel paramParcel, ClassLoader paramClassLoader) {
        int kind = this.kind;
        switch(kind) {
            // Kind 0 expects the parcel's first parcelable to be null and answers with the shared
            // AbsState.EMPTY; a non-null super state is reported, and if the report returns, null
            // comes back.
            case 0: {
                EmptyState emptyState;
                if (paramParcel.readParcelable(paramClassLoader) == null) {
                    emptyState = AbsState.EMPTY;
                } else {
                    Logger3.reportState("superState must be null");
                    emptyState = null;
                }
                return emptyState;
            }
            default:
                return
                        new ToolbarSavedState(paramParcel,
                                paramClassLoader);
            case 1:
                return new ButtonSavedState(paramParcel, paramClassLoader);
            case 2:
                return new CheckableSavedState(paramParcel, paramClassLoader);
            case 3:
                return new CoordinatorSavedState(paramParcel, paramClassLoader);
            case 4:
                return new DrawerSavedState(paramParcel, paramClassLoader);
            case 5:
                return new ExpandableSavedState(paramParcel, paramClassLoader);
            case 6:
                return new NavigationSavedState(paramParcel, paramClassLoader);
            case 7:
                // The loader falls back to PagerSavedState's own loader when none is given, so the
                // adapter state can still be unmarshalled. The position is read before the adapter
                // state, and these reads must follow the order in which the state was written to
                // the parcel.
                PagerSavedState pagerState = new PagerSavedState(paramParcel);
                if (paramClassLoader == null) {
                    paramClassLoader = PagerSavedState.class.getClassLoader();
                }
                pagerState.position = paramParcel.readInt();
                pagerState.adapterState = paramParcel.readParcelable(paramClassLoader);
                pagerState.loader = paramClassLoader;
                return pagerState;
            case 8:
                return new RecyclerSavedState(paramParcel, paramClassLoader);
            case 9:
                return new SearchSavedState(paramParcel, paramClassLoader);
            case 10:
                return new SlidingSavedState(paramParcel, paramClassLoader);
            case 11:
                return new TextInputSavedState(paramParcel, paramClassLoader);
                }
    }
    @Override
    public final Object[] newArray(int paramInt) {
        switch (kind) {
            case 0:
                return new AbsState[paramInt];
            default:
                return new ToolbarSavedState[paramInt];
            case 1:
                return new ButtonSavedState[paramInt];
            case 2:
                return new CheckableSavedState[paramInt];
            case 3:
                return new CoordinatorSavedState[paramInt];
            case 4:
                return new DrawerSavedState[paramInt];
            case 5:
                return new ExpandableSavedState[paramInt];
            case 6:
                return new NavigationSavedState[paramInt];
            case 7:
                return new PagerSavedState[paramInt];
            case 8:
                return new RecyclerSavedState[paramInt];
            case 9:
                return new SearchSavedState[paramInt];
            case 10:
                return new SlidingSavedState[paramInt];
            case 11:
                return new TextInputSavedState[paramInt];
                }
    }
    /**
     * Takes the kind directly; values 0 to 11 pick a specific state, and any other value behaves
     * as the default.
     */
    public ParcelableCreator(int paramInt) {
        kind = paramInt;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int kind = this.kind;
        EmptyState emptyState = null;
        switch (kind) {
            default:
                // Every kind except 7 gets a null loader from this variant, which leaves the
                // choice of loader to the state constructors.
                return new ToolbarSavedState(parcel, null);
            case 0:
                // Same super-state rule as the loader variant: EMPTY for a null super state,
                // otherwise a report and null.
                if (parcel.readParcelable(null) == null) {
                    emptyState = AbsState.EMPTY;
                }
                else {
                    Logger3.reportState("superState must be null");
                }
                return emptyState;
            case 1:
                return new ButtonSavedState(parcel, null);
            case 2:
                return new CheckableSavedState(parcel, null);
            case 3:
                return new CoordinatorSavedState(parcel, null);
            case 4:
                return new DrawerSavedState(parcel, null);
            case 5:
                return new ExpandableSavedState(parcel, null);
            case 6:
                return new NavigationSavedState(parcel, null);
            case 7:
                PagerSavedState pagerState = new PagerSavedState(parcel);
                // With no loader from the caller, kind 7 always reads the adapter state with
                // PagerSavedState's own loader.
                ClassLoader localClassLoader = PagerSavedState.class.getClassLoader();
                pagerState.position = parcel.readInt();
                pagerState.adapterState = parcel.readParcelable(localClassLoader);
                pagerState.loader = localClassLoader;
                return pagerState;
            case 8:
                return new RecyclerSavedState(parcel, null);
            case 9:
                return new SearchSavedState(parcel, null);
            case 10:
                return new SlidingSavedState(parcel, null);
            case 11:
                return new TextInputSavedState(parcel, null);
                }
            }
}
