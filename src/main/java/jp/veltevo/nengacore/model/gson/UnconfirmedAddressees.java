/*
 * Holds a timestamp and a list of addressee headers, and treats the addressees of all headers as
 * one flat sequence ordered by header, then by place within the header. The index methods and the
 * flattening walk that order, and the entity methods match entries by comparing getFileId() with
 * ==. Changes go straight into the headers' own lists, and each header must return a non-null
 * addressee list, since the loops iterate it unchecked.
 */
package jp.veltevo.nengacore.model.gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnconfirmedAddressees implements Serializable {

    private static final long serialVersionUID = 1L;

    private long mTimestamp;
    /**
     * Kept as passed, not copied, so changes made here reach the caller's headers.
     */
    private List<UnconfirmedAddresseeHeader> mUnconfirmedAddresseeHeaders;

    public UnconfirmedAddressees(long timestamp, List<UnconfirmedAddresseeHeader> unconfirmedAddresseeHeaders) {
        super();
        this.mTimestamp = timestamp;
        this.mUnconfirmedAddresseeHeaders = unconfirmedAddresseeHeaders;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Counts confirmed entries too. With headers of 2 and 3 addressees, index 3 is the second
     * addressee of the second header; a negative index or one of 5 or more gives null.
     */
    public UnconfirmedAddressee getUnconfirmedAddresseeByIndex(int index) {
        int position = 0;
        for (UnconfirmedAddresseeHeader unconfirmedAddresseeHeader : mUnconfirmedAddresseeHeaders) {
            for (UnconfirmedAddressee unconfirmedAddressee : unconfirmedAddresseeHeader.getUnconfirmedAddressees()) {
                if (position == index) {
                    return unconfirmedAddressee;
                }
                position++;
            }
        }
        return null;
    }

    public List<UnconfirmedAddresseeHeader> getUnconfirmedAddresseeHeaders() {
        return mUnconfirmedAddresseeHeaders;
    }

    /**
     * Returns a new list of the same objects, each stamped with its header's position; headerIndex
     * also advances past empty headers, so it matches the header's index in
     * mUnconfirmedAddresseeHeaders.
     */
    public List<UnconfirmedAddressee> getUnconfirmedAddressees() {
        List<UnconfirmedAddressee> unconfirmedAddressees = new ArrayList<UnconfirmedAddressee>();
        int headerIndex = 0;
        for (final UnconfirmedAddresseeHeader unconfirmedAddresseeHeader : mUnconfirmedAddresseeHeaders) {
            for (final UnconfirmedAddressee unconfirmedAddressee : unconfirmedAddresseeHeader.getUnconfirmedAddressees()) {
                unconfirmedAddressee.setHeaderIndex(headerIndex);
                unconfirmedAddressees.add(unconfirmedAddressee);
            }
            headerIndex++;
        }

        return unconfirmedAddressees;
    }

    /**
     * Passes false, so confirmed entries are skipped and the result can be below the number of
     * positions the index methods walk.
     */
    public int getUnconfirmedAddresseesCount() {
        int count = 0;
        for (UnconfirmedAddresseeHeader unconfirmedAddresseeHeader : mUnconfirmedAddresseeHeaders) {
            count += unconfirmedAddresseeHeader.getUnconfirmedAddresseesCount(false);
        }
        return count;
    }

    /**
     * Marks the argument, then every stored entry with its file id, so an equal but separate
     * instance still updates the stored entries, and duplicates across headers are all marked.
     */
    public void markAsConfirmed(UnconfirmedAddressee unconfirmedAddressee) {
        unconfirmedAddressee.markAsConfirmed();
        for (final UnconfirmedAddresseeHeader addresseeHeader : mUnconfirmedAddresseeHeaders) {
            for (final UnconfirmedAddressee addressee : addresseeHeader.getUnconfirmedAddressees()) {
                if (addressee.getFileId() == unconfirmedAddressee.getFileId()) {
                    addressee.markAsConfirmed();
                }
            }
        }
    }

    /**
     * Marks only the entry at that flat position; an out-of-range index marks nothing.
     */
    public void markAsConfirmedByIndex(int index) {
        int position = 0;
        for (UnconfirmedAddresseeHeader unconfirmedAddresseeHeader : mUnconfirmedAddresseeHeaders) {
            for (UnconfirmedAddressee unconfirmedAddressee : unconfirmedAddresseeHeader.getUnconfirmedAddressees()) {
                if (position == index) {
                    unconfirmedAddressee.markAsConfirmed();
                }
                position++;
            }
        }
    }

    /**
     * Removes only the first entry with a matching file id and returns at once, so later
     * duplicates stay.
     */
    public void removeUnconfirmedAddressee(UnconfirmedAddressee unconfirmedAddressee) {
        for (final UnconfirmedAddresseeHeader unconfirmedAddresseeHeader : mUnconfirmedAddresseeHeaders) {
            final List<UnconfirmedAddressee> addressees = unconfirmedAddresseeHeader.getUnconfirmedAddressees();
            for (int i=0; i<addressees.size(); i++) {
                final UnconfirmedAddressee addressee = addressees.get(i);
                if (addressee.getFileId() == unconfirmedAddressee.getFileId()) {
                    addressees.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Puts the object into the first matching slot, keeping its place in the order; with no match
     * nothing is added.
     */
    public void replaceUnconfirmedAddressee(UnconfirmedAddressee unconfirmedAddressee) {
        for (final UnconfirmedAddresseeHeader unconfirmedAddresseeHeader : mUnconfirmedAddresseeHeaders) {
            final List<UnconfirmedAddressee> addressees = unconfirmedAddresseeHeader.getUnconfirmedAddressees();
            for (int i=0; i<addressees.size(); i++) {
                final UnconfirmedAddressee addressee = addressees.get(i);
                if (addressee.getFileId() == unconfirmedAddressee.getFileId()) {
                    addressees.set(i, unconfirmedAddressee);
                    return;
                }
            }
        }
    }

}
