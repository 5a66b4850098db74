/*
 * Gson-mapped, Serializable group of addressees read from one JSON object, holding the raw
 * "input_complete_date" string and the "files" array as a list, and counting those entries either
 * all together or only the ones not yet confirmed.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UnconfirmedAddresseeHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("input_complete_date")
    private String inputCompleteDateString;

    @SerializedName("files")
    private List<UnconfirmedAddressee> unconfirmedAddressees;

    public String getInputCompleteDateString() {
        return inputCompleteDateString;
    }

    public List<UnconfirmedAddressee> getUnconfirmedAddressees() {
        return unconfirmedAddressees;
    }

    /**
     * A null list (for example when "files" was absent) counts as 0. With includeConfirmed true
     * the list size is returned; otherwise only entries whose isConfirmed() is false are counted,
     * so three entries with one confirmed give 2.
     */
    public int getUnconfirmedAddresseesCount(boolean includeConfirmed) {
        if (unconfirmedAddressees == null) {
            return 0;
        }
        if (includeConfirmed) {
            return unconfirmedAddressees.size();
        } else {
            int result = 0;
            for (UnconfirmedAddressee unconfirmedAddressee : unconfirmedAddressees) {
                if (!unconfirmedAddressee.isConfirmed()) {
                    result++;
                }
            }
            return result;
        }
    }

    public void setInputCompleteDateString(String inputCompleteDateString) {
        this.inputCompleteDateString = inputCompleteDateString;
    }

    public void setUnconfirmedAddressees(List<UnconfirmedAddressee> unconfirmedAddressees) {
        this.unconfirmedAddressees = unconfirmedAddressees;
    }

}
