/*
 * Holds static kana tables and one katakana-to-hiragana conversion. The static initializer fills
 * local HashMaps that pair fullwidth katakana and punctuation with halfwidth forms in both
 * directions, plus voiced and semi-voiced tables. It builds them by passing the character returned
 * from each Util call into the next call, so every pairing depends on the order of the calls
 * before it. toHiragana reads none of these tables: it walks the string and moves each katakana
 * letter in U+30A1..U+30F3 into the hiragana block, copying everything else as it is.
 */
package unnamed;

import java.util.HashMap;

/**
 * Utility class for kana conversion
 */
public abstract class KanaConverter {

    // Conversion tables; they are built here but not kept.
    static {
        // Each letter gets its own single bit (bits 0 to 9, 12, 13, 16 and 17), and upper and
        // lower case never share one, so an OR of any letters keeps each one recoverable; for
        // example 'K' with 'k' gives 256 | 4096 = 4352.
        HashMap<Character, Integer> conversionOptions = new HashMap<>();
        conversionOptions.put('A', 1);
        conversionOptions.put('a', 1 << 4);
        conversionOptions.put('C', 1 << 16);
        conversionOptions.put('c', 1 << 17);
        conversionOptions.put('H', 1 << 9);
        conversionOptions.put('h', 1 << 13);
        conversionOptions.put('K', 1 << 8);
        conversionOptions.put('k', 1 << 12);
        conversionOptions.put('N', 1 << 2);
        conversionOptions.put('n', 1 << 6);
        conversionOptions.put('R', 1 << 1);
        conversionOptions.put('r', 1 << 5);
        conversionOptions.put('S', 1 << 3);
        conversionOptions.put('s', 1 << 7);

        // hankaku -> zenkaku
        HashMap<Character, Character> reversedNormalizedMap = new HashMap<>();
        // Read this nest from the innermost call outward: each call takes, as its third argument,
        // the halfwidth character returned by the call inside it, and names the next code point as
        // its fourth. Starting at U+FF61, the halfwidth values climb one at a time while the
        // fullwidth first arguments follow the halfwidth block order (U+3002, U+300C, U+300D,
        // ...). Inserting or dropping one call therefore shifts every pairing after it. The
        // outermost result, U+FF72, becomes halfI.
        Character halfI = Util.putAndNext('\u30a2', reversedNormalizedMap,
                Util.putAndNext('\u30fc', reversedNormalizedMap,
                Util.putAndNext('\u30c3', reversedNormalizedMap,
                Util.putAndNext('\u30e7', reversedNormalizedMap,
                Util.putAndNext('\u30e5', reversedNormalizedMap,
                Util.putAndNext('\u30e3', reversedNormalizedMap,
                Util.putAndNext('\u30a9', reversedNormalizedMap,
                Util.putAndNext('\u30a7', reversedNormalizedMap,
                Util.putAndNext('\u30a5', reversedNormalizedMap,
                Util.putAndNext('\u30a3', reversedNormalizedMap,
                Util.putAndNext('\u30a1', reversedNormalizedMap,
                Util.putAndNext('\u30f2', reversedNormalizedMap,
                Util.putAndNext('\u30fb', reversedNormalizedMap,
                Util.putAndNext('\u3001', reversedNormalizedMap,
                Util.putAndNext('\u300d', reversedNormalizedMap, Util.putAndNext('\u300c', reversedNormalizedMap, Util.putAndNext('\u3002', reversedNormalizedMap, '\uff61', '\uff62'), '\uff63'),
                '\uff64'), '\uff65'), '\uff66'), '\uff67'), '\uff68'), '\uff69'), '\uff6a'), '\uff6b'), '\uff6c'),
                '\uff6d'), '\uff6e'), '\uff6f'), '\uff70'), '\uff71'), '\uff72');
        // halfI (U+FF72) goes in with U+30A4, and U+FF73 comes back as halfU; each line below
        // repeats this step, so every named variable holds the halfwidth letter for the fullwidth
        // letter on the following line.
        Character halfU = Util.putAndNext('\u30a4', reversedNormalizedMap, halfI, '\uff73');
        Character halfE = Util.putAndNext('\u30a6', reversedNormalizedMap, halfU, '\uff74');
        // Two steps in one statement: halfE (U+FF74) goes in with U+30A8, the returned U+FF75 goes
        // in unnamed with U+30AA, and halfKa comes back as U+FF76.
        Character halfKa = Util.putAndNext('\u30aa', reversedNormalizedMap, Util.putAndNext('\u30a8', reversedNormalizedMap, halfE, '\uff75'), '\uff76');
        Character halfKi = Util.putAndNext('\u30ab', reversedNormalizedMap, halfKa, '\uff77');
        Character halfKu = Util.putAndNext('\u30ad', reversedNormalizedMap, halfKi, '\uff78');
        Character halfKe = Util.putAndNext('\u30af', reversedNormalizedMap, halfKu, '\uff79');
        Character halfKo = Util.putAndNext('\u30b1', reversedNormalizedMap, halfKe, '\uff7a');
        Character halfSa = Util.putAndNext('\u30b3', reversedNormalizedMap, halfKo, '\uff7b');
        Character halfShi = Util.putAndNext('\u30b5', reversedNormalizedMap, halfSa, '\uff7c');
        Character halfSu = Util.putAndNext('\u30b7', reversedNormalizedMap, halfShi, '\uff7d');
        Character halfSe = Util.putAndNext('\u30b9', reversedNormalizedMap, halfSu, '\uff7e');
        Character halfSo = Util.putAndNext('\u30bb', reversedNormalizedMap, halfSe, '\uff7f');
        Character halfTa = Util.putAndNext('\u30bd', reversedNormalizedMap, halfSo, '\uff80');
        Character halfChi = Util.putAndNext('\u30bf', reversedNormalizedMap, halfTa, '\uff81');
        Character halfTsu = Util.putAndNext('\u30c1', reversedNormalizedMap, halfChi, '\uff82');
        Character halfTe = Util.putAndNext('\u30c4', reversedNormalizedMap, halfTsu, '\uff83');
        Character halfTo = Util.putAndNext('\u30c6', reversedNormalizedMap, halfTe, '\uff84');
        // U+30C8 and U+30CA to U+30CE take U+FF84 to U+FF89 in turn, which leaves halfHa as
        // U+FF8A; U+30C9 is not in this chain and reaches halfTo only through dakutenMap.
        Character halfHa = Util.putAndNext('\u30ce', reversedNormalizedMap,
                Util.putAndNext('\u30cd', reversedNormalizedMap,
                Util.putAndNext('\u30cc', reversedNormalizedMap,
                Util.putAndNext('\u30cb', reversedNormalizedMap, Util.putAndNext('\u30ca', reversedNormalizedMap, Util.putAndNext('\u30c8', reversedNormalizedMap, halfTo, '\uff85'), '\uff86'),
                '\uff87'), '\uff88'), '\uff89'), '\uff8a');
        Character halfHi = Util.putAndNext('\u30cf', reversedNormalizedMap, halfHa, '\uff8b');
        Character halfFu = Util.putAndNext('\u30d2', reversedNormalizedMap, halfHi, '\uff8c');
        Character halfHe = Util.putAndNext('\u30d5', reversedNormalizedMap, halfFu, '\uff8d');
        Character halfHo = Util.putAndNext('\u30d8', reversedNormalizedMap, halfHe, '\uff8e');
        // Starting from halfHo (U+FF8E), the nest walks U+30DB, U+30DE to U+30E2, U+30E4, U+30E6,
        // U+30E8 and U+30E9 to U+30ED, one halfwidth code point each, so halfWa is U+FF9C; the
        // small ya, yu and yo are absent because the first nest already placed them.
        Character halfWa = Util.putAndNext('\u30ed', reversedNormalizedMap,
                Util.putAndNext('\u30ec', reversedNormalizedMap,
                Util.putAndNext('\u30eb', reversedNormalizedMap,
                Util.putAndNext('\u30ea', reversedNormalizedMap,
                Util.putAndNext('\u30e9', reversedNormalizedMap,
                Util.putAndNext('\u30e8', reversedNormalizedMap,
                Util.putAndNext('\u30e6', reversedNormalizedMap,
                Util.putAndNext('\u30e4', reversedNormalizedMap,
                Util.putAndNext('\u30e2', reversedNormalizedMap,
                Util.putAndNext('\u30e1', reversedNormalizedMap,
                Util.putAndNext('\u30e0', reversedNormalizedMap,
                Util.putAndNext('\u30df', reversedNormalizedMap, Util.putAndNext('\u30de', reversedNormalizedMap, Util.putAndNext('\u30db', reversedNormalizedMap, halfHo, '\uff8f'), '\uff90'),
                '\uff91'), '\uff92'), '\uff93'), '\uff94'), '\uff95'), '\uff96'), '\uff97'), '\uff98'), '\uff99'),
                '\uff9a'), '\uff9b'), '\uff9c');
        // U+30EF takes halfWa (U+FF9C) and U+30F3 takes U+FF9D, so halfDakuten is U+FF9E, the
        // halfwidth voiced mark.
        Character halfDakuten = Util.putAndNext('\u30f3', reversedNormalizedMap, Util.putAndNext('\u30ef', reversedNormalizedMap, halfWa, '\uff9d'), '\uff9e');
        // U+309B takes U+FF9E, and the returned U+FF9F becomes halfHandakuten.
        Character halfHandakuten = Util.putAndNext('\u309b', reversedNormalizedMap, halfDakuten, '\uff9f');
        // No further call consumes halfHandakuten, so its pairing with U+309C is stored directly.
        reversedNormalizedMap.put(halfHandakuten, '\u309c');

        // Keys are halfwidth base letters and values are fullwidth voiced letters, for example
        // halfKa (U+FF76) to U+30AC; the halfwidth block has no precomposed voiced letters, so the
        // base alone serves as the key.
        HashMap<Character, Character> dakutenMap = new HashMap<>();
        // ga through ge are held in variables because the same four characters are used again as
        // keys in zenHanNormalizedMap and reversedDakutenMap; the other voiced letters are written
        // out each time.
        Character ga = '\u30ac';
        dakutenMap.put(halfKa, ga);
        Character gi = '\u30ae';
        dakutenMap.put(halfKi, gi);
        Character gu = '\u30b0';
        dakutenMap.put(halfKu, gu);
        Character ge = '\u30b2';
        dakutenMap.put(halfKe, ge);
        dakutenMap.put(halfKo, '\u30b4');
        dakutenMap.put(halfSa, '\u30b6');
        dakutenMap.put(halfShi, '\u30b8');
        dakutenMap.put(halfSu, '\u30ba');
        dakutenMap.put(halfSe, '\u30bc');
        dakutenMap.put(halfSo, '\u30be');
        dakutenMap.put(halfTa, '\u30c0');
        dakutenMap.put(halfChi, '\u30c2');
        dakutenMap.put(halfTsu, '\u30c5');
        dakutenMap.put(halfTe, '\u30c7');
        dakutenMap.put(halfTo, '\u30c9');
        dakutenMap.put(halfHa, '\u30d0');
        dakutenMap.put(halfHi, '\u30d3');
        dakutenMap.put(halfFu, '\u30d6');
        dakutenMap.put(halfHe, '\u30d9');
        dakutenMap.put(halfHo, '\u30dc');

        // Only the five ha-row bases have a semi-voiced form, for example halfHa (U+FF8A) to
        // U+30D1.
        HashMap<Character, Character> handakutenMap = new HashMap<>();
        handakutenMap.put(halfHa, '\u30d1');
        handakutenMap.put(halfHi, '\u30d4');
        handakutenMap.put(halfFu, '\u30d7');
        handakutenMap.put(halfHe, '\u30da');
        handakutenMap.put(halfHo, '\u30dd');

        // zenkaku -> hankaku
        HashMap<Character, Character> zenHanNormalizedMap = new HashMap<>();
        // Mirror of the first nest with the roles swapped: here the first arguments are halfwidth,
        // from U+FF61 upward with U+FF66 left out, and the characters passed along are fullwidth,
        // starting at U+3002. No further call takes the outermost result, U+30A2, so the enclosing
        // put stores it with U+FF71.
        zenHanNormalizedMap.put(Util.putAndNext('\uff70', zenHanNormalizedMap,
                Util.putAndNext('\uff6f', zenHanNormalizedMap,
                Util.putAndNext('\uff6e', zenHanNormalizedMap,
                Util.putAndNext('\uff6d', zenHanNormalizedMap,
                Util.putAndNext('\uff6c', zenHanNormalizedMap,
                Util.putAndNext('\uff6b', zenHanNormalizedMap,
                Util.putAndNext('\uff6a', zenHanNormalizedMap,
                Util.putAndNext('\uff69', zenHanNormalizedMap,
                Util.putAndNext('\uff68', zenHanNormalizedMap,
                Util.putAndNext('\uff67', zenHanNormalizedMap,
                Util.putAndNext('\uff65', zenHanNormalizedMap,
                Util.putAndNext('\uff64', zenHanNormalizedMap,
                Util.putAndNext('\uff63', zenHanNormalizedMap, Util.putAndNext('\uff62', zenHanNormalizedMap, Util.putAndNext('\uff61', zenHanNormalizedMap, '\u3002', '\u300c'), '\u300d'),
                '\u3001'), '\u30fb'), '\u30a1'), '\u30a3'), '\u30a5'), '\u30a7'), '\u30a9'), '\u30e3'), '\u30e5'),
                '\u30e7'), '\u30c3'), '\u30fc'), '\u30a2'), '\uff71');
        // From here on, keys are fullwidth letters given directly, and the values are the
        // halfwidth variables built above, so this map reuses those pairings in the other
        // direction.
        zenHanNormalizedMap.put('\u30a4', halfI);
        // U+30F4 gets halfU, the same value as U+30A6; its voicing mark comes from
        // reversedDakutenMap instead.
        Util.putPair('\u30a6', zenHanNormalizedMap, halfU, '\u30f4', halfU);
        zenHanNormalizedMap.put('\u30a8', halfE);
        // U+FF75 appears as a literal because the halfwidth chain passed that character along
        // without a variable.
        zenHanNormalizedMap.put('\u30aa', '\uff75');
        zenHanNormalizedMap.put('\u30ab', halfKa);
        // A voiced letter maps to the same halfwidth base as its plain letter: U+30AC and U+30AB
        // both give halfKa (U+FF76), and the separate U+FF9E mark comes from reversedDakutenMap.
        zenHanNormalizedMap.put(ga, halfKa);
        zenHanNormalizedMap.put('\u30ad', halfKi);
        zenHanNormalizedMap.put(gi, halfKi);
        zenHanNormalizedMap.put('\u30af', halfKu);
        zenHanNormalizedMap.put(gu, halfKu);
        zenHanNormalizedMap.put('\u30b1', halfKe);
        zenHanNormalizedMap.put(ge, halfKe);
        zenHanNormalizedMap.put('\u30b3', halfKo);
        // Each putPair call carries two fullwidth letters with their values: the voiced letter
        // takes the base of the plain letter before it, and the next plain letter takes its own,
        // so U+30B4 and U+30B3 share halfKo.
        Util.putPair('\u30b4', zenHanNormalizedMap, halfKo, '\u30b5', halfSa);
        Util.putPair('\u30b6', zenHanNormalizedMap, halfSa, '\u30b7', halfShi);
        Util.putPair('\u30b8', zenHanNormalizedMap, halfShi, '\u30b9', halfSu);
        Util.putPair('\u30ba', zenHanNormalizedMap, halfSu, '\u30bb', halfSe);
        Util.putPair('\u30bc', zenHanNormalizedMap, halfSe, '\u30bd', halfSo);
        Util.putPair('\u30be', zenHanNormalizedMap, halfSo, '\u30bf', halfTa);
        Util.putPair('\u30c0', zenHanNormalizedMap, halfTa, '\u30c1', halfChi);
        Util.putPair('\u30c2', zenHanNormalizedMap, halfChi, '\u30c4', halfTsu);
        Util.putPair('\u30c5', zenHanNormalizedMap, halfTsu, '\u30c6', halfTe);
        Util.putPair('\u30c7', zenHanNormalizedMap, halfTe, '\u30c8', halfTo);
        zenHanNormalizedMap.put('\u30c9', halfTo);
        // Na row: U+30CA to U+30CD pair with U+FF85 to U+FF88 through the nest, and the enclosing
        // put stores the returned U+30CE with U+FF89.
        zenHanNormalizedMap.put(Util.putAndNext('\uff88', zenHanNormalizedMap,
                Util.putAndNext('\uff87', zenHanNormalizedMap, Util.putAndNext('\uff86', zenHanNormalizedMap, Util.putAndNext('\uff85', zenHanNormalizedMap, '\u30ca', '\u30cb'), '\u30cc'),
                '\u30cd'), '\u30ce'), '\uff89');
        zenHanNormalizedMap.put('\u30cf', halfHa);
        // U+30D0 and U+30D1 both map to halfHa; reversedDakutenMap decides which mark follows,
        // U+FF9E or U+FF9F.
        Util.putPair('\u30d0', zenHanNormalizedMap, halfHa, '\u30d1', halfHa);
        Util.putPair('\u30d2', zenHanNormalizedMap, halfHi, '\u30d3', halfHi);
        Util.putPair('\u30d4', zenHanNormalizedMap, halfHi, '\u30d5', halfFu);
        Util.putPair('\u30d6', zenHanNormalizedMap, halfFu, '\u30d7', halfFu);
        Util.putPair('\u30d8', zenHanNormalizedMap, halfHe, '\u30d9', halfHe);
        Util.putPair('\u30da', zenHanNormalizedMap, halfHe, '\u30db', halfHo);
        Util.putPair('\u30dc', zenHanNormalizedMap, halfHo, '\u30dd', halfHo);
        // Ma to ro: the twelve calls for U+FF8F to U+FF9A take U+30DE onward, skipping the small
        // ya, yu and yo, and the enclosing put stores the returned U+30ED with U+FF9B.
        zenHanNormalizedMap.put(Util.putAndNext('\uff9a', zenHanNormalizedMap,
                Util.putAndNext('\uff99', zenHanNormalizedMap,
                Util.putAndNext('\uff98', zenHanNormalizedMap,
                Util.putAndNext('\uff97', zenHanNormalizedMap,
                Util.putAndNext('\uff96', zenHanNormalizedMap,
                Util.putAndNext('\uff95', zenHanNormalizedMap,
                Util.putAndNext('\uff94', zenHanNormalizedMap,
                Util.putAndNext('\uff93', zenHanNormalizedMap,
                Util.putAndNext('\uff92', zenHanNormalizedMap,
                Util.putAndNext('\uff91', zenHanNormalizedMap, Util.putAndNext('\uff90', zenHanNormalizedMap, Util.putAndNext('\uff8f', zenHanNormalizedMap, '\u30de', '\u30df'), '\u30e0'),
                '\u30e1'), '\u30e2'), '\u30e4'), '\u30e6'), '\u30e8'), '\u30e9'), '\u30ea'), '\u30eb'), '\u30ec'),
                '\u30ed'), '\uff9b');
        zenHanNormalizedMap.put('\u30ef', halfWa);
        // The halfwidth block has no small wa or wi, so U+30EE falls back to halfWa and U+30F0 to
        // halfI; U+30F1 likewise takes halfE below.
        Util.putPair('\u30ee', zenHanNormalizedMap, halfWa, '\u30f0', halfI);
        zenHanNormalizedMap.put('\u30f1', halfE);
        // U+30F2 pairs with U+FF66, the code point the first zenkaku nest left out, and the
        // returned U+30F3 is stored with U+FF9D.
        zenHanNormalizedMap.put(Util.putAndNext('\uff66', zenHanNormalizedMap, '\u30f2', '\u30f3'), '\uff9d');
        // The fullwidth sound marks map to the halfwidth marks U+FF9E and U+FF9F, the reverse of
        // the pairs set at the end of the hankaku table.
        zenHanNormalizedMap.put('\u309b', halfDakuten);
        zenHanNormalizedMap.put('\u309c', halfHandakuten);

        // Gives the halfwidth mark that must follow the base taken from zenHanNormalizedMap;
        // U+30AC, for example, becomes halfKa then halfDakuten, two characters for one.
        HashMap<Character, Character> reversedDakutenMap = new HashMap<>();
        reversedDakutenMap.put('\u30f4', halfDakuten);
        reversedDakutenMap.put(ga, halfDakuten);
        reversedDakutenMap.put(gi, halfDakuten);
        reversedDakutenMap.put(gu, halfDakuten);
        reversedDakutenMap.put(ge, halfDakuten);
        reversedDakutenMap.put('\u30b4', halfDakuten);
        Util.putPair('\u30b6', reversedDakutenMap, halfDakuten, '\u30b8', halfDakuten);
        Util.putPair('\u30ba', reversedDakutenMap, halfDakuten, '\u30bc', halfDakuten);
        Util.putPair('\u30be', reversedDakutenMap, halfDakuten, '\u30c0', halfDakuten);
        Util.putPair('\u30c2', reversedDakutenMap, halfDakuten, '\u30c5', halfDakuten);
        Util.putPair('\u30c7', reversedDakutenMap, halfDakuten, '\u30c9', halfDakuten);
        Util.putPair('\u30d0', reversedDakutenMap, halfDakuten, '\u30d3', halfDakuten);
        Util.putPair('\u30d6', reversedDakutenMap, halfDakuten, '\u30d9', halfDakuten);
        // Switch point: U+30DC still gets halfDakuten, while U+30D1 and every entry after it get
        // halfHandakuten.
        Util.putPair('\u30dc', reversedDakutenMap, halfDakuten, '\u30d1', halfHandakuten);
        Util.putPair('\u30d4', reversedDakutenMap, halfHandakuten, '\u30d7', halfHandakuten);
        Util.putPair('\u30da', reversedDakutenMap, halfHandakuten, '\u30dd', halfHandakuten);
    }

    /**
     * Returns a new string of the same length in which only katakana in U+30A1..U+30F3 change; a
     * null argument throws NullPointerException at the equals call.
     */
    public static String toHiragana(String fromKatakana) {
        // An empty string returns at once; the loop would also yield an empty result.
        if (fromKatakana.equals("")) {
            return "";
        }

        int len = fromKatakana.length();
        StringBuffer toHiragana = new StringBuffer();
        int i = 0;

        for ( ; i < len; i++) {
            char ch = fromKatakana.charAt(i);
            char nextCh;
            // The guard keeps charAt(i + 1) inside the string when i is on the last character.
            if (i < len - 1) {
                nextCh = fromKatakana.charAt(i + 1);
            }

            // Katakana from small a (U+30A1) to n (U+30F3) is shifted to its hiragana.
            if (ch >= '\u30A1' && ch <= '\u30F3') {
                // 0x60 is the distance between the two blocks: U+30A2 becomes U+3042 and U+30F3
                // becomes U+3093. U+30F4, U+30FC and halfwidth katakana such as U+FF71 fall
                // outside the range and are copied unchanged.
                ch -= '\u0060';
            }
            toHiragana.append(ch);
        }
        return toHiragana.toString();
    }
}
