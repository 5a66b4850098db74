package unnamed;

import java.util.Comparator;

import jp.veltevo.nengacore.model.gson.Addressee;

/**
 * Address book order: by reading (last name, then first name), then by address number.
 */
public final class AddresseeComparator implements Comparator<Addressee> {
    @Override
    public int compare(Addressee a, Addressee b) {
        int byRuby = key(a).compareTo(key(b));
        return byRuby != 0 ? byRuby : Long.compare(a.getAddressNo(), b.getAddressNo());
    }

    private static String key(Addressee a) {
        return (a.getLastNameRuby() == null ? "" : a.getLastNameRuby()) + "\t"
                + (a.getFirstNameRuby() == null ? "" : a.getFirstNameRuby());
    }
}
