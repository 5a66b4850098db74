package unnamed;

import java.util.Comparator;

import jp.veltevo.nengacore.model.gson.Addressee;

/**
 * Kana order of address-book entries: by the reading of the last name and then of the first name
 * (katakana read as hiragana), entries without a reading last, then by name.
 */
public final class AddresseeComparator implements Comparator<Addressee> {

    /** The reading of an entry in hiragana, "" when it has none. */
    public static String reading(Addressee addressee) {
        return KanaConverter.toHiragana(TextJoiner.join(addressee.getLastNameRuby(), addressee.getFirstNameRuby()));
    }

    @Override
    public int compare(Addressee a, Addressee b) {
        String readingA = reading(a);
        String readingB = reading(b);
        if (readingA.isEmpty() != readingB.isEmpty()) {
            return readingA.isEmpty() ? 1 : -1;
        }
        int order = readingA.compareTo(readingB);
        if (order != 0) {
            return order;
        }
        return TextJoiner.join(a.getLastName(), a.getFirstName()).compareTo(TextJoiner.join(b.getLastName(), b.getFirstName()));
    }
}
