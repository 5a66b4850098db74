/*
 * Rebuilds parcelled objects for many classes through one Parcelable.Creator, with the int given
 * at construction choosing which class createFromParcel reads and which array type newArray makes.
 * Each case reads fields in a fixed order that must match the order the matching class wrote them,
 * since a Parcel carries no field names. Case 6 reads arrays and lists of other listed types
 * through their CREATOR fields, and case 13 reads the tagged safe-parcel format field by field
 * instead of a fixed sequence.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;
import java.util.Objects;

// One Parcelable.Creator shared by several classes; the type index picks the class to create.
public final class MultiParcelCreator implements Parcelable.Creator {

    /**
     * Selects the branch in both createFromParcel and newArray; values 0 to 14 map to fixed
     * classes and any other value, negatives included, falls to the default branch.
     */
    public final int creatorType;

    public MultiParcelCreator(int creatorType) {
        this.creatorType = creatorType;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        switch (creatorType) {
            case 0: {
                return new ActivityResult(in);
            }
            case 1: {
                return new androidx.fragment.app.b(in);
            }
            case 2: {
                return new ParcelableSelection(in);
            }
            case 3: {
                // Read order is preview rect, canvas size, image size, timestamp, angle, while the
                // constructor takes the timestamp before the image size, so the reads and the
                // arguments are in different orders.
                DesignRect previewRect = in.readParcelable(DesignRect.class.getClassLoader());
                DesignRect canvasSize = in.readParcelable(DesignRect.class.getClassLoader());
                DesignRect imageSize = in.readParcelable(DesignRect.class.getClassLoader());
                TimestampValue timestamp = in.readParcelable(TimestampValue.class.getClassLoader());
                int angle = in.readInt();
                return new DesignSnapshot(previewRect, canvasSize, timestamp, imageSize, angle);
            }
            case 4: {
                long timestamp2 = in.readLong();
                return new TimestampValue(timestamp2);
            }
            case 5: {
                NamedCounter counter = new NamedCounter();
                counter.name = in.readString();
                counter.count = in.readInt();
                return counter;
            }
            case 6: {
                BackStackState state = new BackStackState();
                state.name = null;
                state.removedNames = new ArrayList<>();
                state.primaryItems = new ArrayList<>();
                // These reads must stay in this order: pending names, added names, entries array,
                // index, name, removed names, then the two typed lists.
                state.pendingNames = in.createStringArrayList();
                state.addedNames = in.createStringArrayList();
                state.backStackEntries = in.createTypedArray(androidx.fragment.app.b.CREATOR);
                state.index = in.readInt();
                state.name = in.readString();
                state.removedNames = in.createStringArrayList();
                state.primaryItems = in.createTypedArrayList(ParcelableSelection.CREATOR);
                state.secondaryItems = in.createTypedArrayList(NamedCounter.CREATOR);
                return state;
            }
            case 7: {
                return new androidx.fragment.app.q(in);
            }
            case 8: {
                Parcelable senderParcelable = in.readParcelable(IntentSender.class.getClassLoader());
                // Throws NullPointerException when the sender was written as null, while the
                // Intent read next may be null.
                Objects.requireNonNull(senderParcelable);
                IntentSender sender = (IntentSender) senderParcelable;
                Intent intent = (Intent) in.readParcelable(Intent.class.getClassLoader());
                int flagsMask = in.readInt();
                int flagsValues = in.readInt();
                return new IntentSenderParcel(sender, intent, flagsMask, flagsValues);
            }
            case 9: {
                IntPairState state2 = new IntPairState();
                state2.first = in.readInt();
                state2.second = in.readInt();
                // Booleans travel as ints and only exactly 1 reads as true; 0, 2 or -1 all give
                // false.
                state2.flag = in.readInt() == 1;
                return state2;
            }
            case 10:
                // Java evaluates arguments left to right, so the first int read becomes the first
                // argument to DesignRect.of.
                return DesignRect.of(in.readInt(), in.readInt());
            case 11: {
                // The constructor consumes its own share of the parcel first; count is the int
                // that follows it.
                ParcelableCounter counter2 = new ParcelableCounter(in);
                counter2.count = in.readInt();
                return counter2;
            }
            case 12:
                return new ParcelImpl(in);
            case 13: {
                // Returns the end position of this object's block; the loop then walks tagged
                // fields until it reaches that position.
                int validateObjectHeader = SafeParcelReader.validateObjectHeader(in);
                Bundle createBundle = null;
                while (in.dataPosition() < validateObjectHeader) {
                    int readHeader = SafeParcelReader.readHeader(in);
                    // Only field 2 holds the bundle; other ids are skipped by their encoded size,
                    // a repeated field 2 keeps the last one, and if none appears the holder gets a
                    // null bundle.
                    if (SafeParcelReader.getFieldId(readHeader) != 2) {
                        SafeParcelReader.skipUnknownField(in, readHeader);
                    } else {
                        createBundle = SafeParcelReader.createBundle(in, readHeader);
                    }
                }
                // Throws if reading stopped anywhere other than the block end.
                SafeParcelReader.ensureAtEnd(in, validateObjectHeader);
                return new BundleHolder(createBundle);
            }
            case 14: {
                IntArrayState state3 = new IntArrayState();
                state3.first = in.readInt();
                state3.second = in.readInt();
                state3.flag = in.readInt() == 1;
                // A length of zero or less leaves values null and reads no array; a length of 3
                // allocates int[3] and fills it with readIntArray.
                int len = in.readInt();
                if (len > 0) {
                    state3.values = new int[len];
                    in.readIntArray(state3.values);
                }
                return state3;
            }
            default: {
                // Reached for every type index outside 0 to 14.
                ExtendedIntArrayState state4 = new ExtendedIntArrayState();
                state4.first = in.readInt();
                state4.second = in.readInt();
                // Each count is stored even when not positive, but its array is only allocated
                // when positive, so firstCount can be 0 while firstValues stays null.
                int len2 = in.readInt();
                state4.firstCount = len2;
                if (len2 > 0) {
                    state4.firstValues = new int[len2];
                    in.readIntArray(state4.firstValues);
                }
                int len3 = in.readInt();
                state4.secondCount = len3;
                if (len3 > 0) {
                    state4.secondValues = new int[len3];
                    in.readIntArray(state4.secondValues);
                }
                state4.flagA = in.readInt() == 1;
                state4.flagB = in.readInt() == 1;
                state4.flagC = in.readInt() == 1;
                // List items are loaded with the IntArrayState class loader.
                state4.list = in.readArrayList(IntArrayState.class.getClassLoader());
                return state4;
            }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Must map each index to the same class as createFromParcel so arrays match the objects it
        // produces.
        switch (creatorType) {
            case 0:
                return new ActivityResult[size];
            case 1:
                return new androidx.fragment.app.b[size];
            case 2:
                return new ParcelableSelection[size];
            case 3:
                return new DesignSnapshot[size];
            case 4:
                return new TimestampValue[size];
            case 5:
                return new NamedCounter[size];
            case 6:
                return new BackStackState[size];
            case 7:
                return new androidx.fragment.app.q[size];
            case 8:
                return new IntentSenderParcel[size];
            case 9:
                return new IntPairState[size];
            case 10:
                return new DesignRect[size];
            case 11:
                return new ParcelableCounter[size];
            case 12:
                return new ParcelImpl[size];
            case 13:
                return new BundleHolder[size];
            case 14:
                return new IntArrayState[size];
            default:
                return new ExtendedIntArrayState[size];
        }
    }
}
