/*
 * Sorts a raw list in place by natural order, skipping lists with fewer than two elements.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

/**
 * アイテムをソートする抽象クラス
 *
 */
public abstract class AbstractListSorter extends ComparableBase {

  public static void sortList(ArrayList target) {
    if (target.size() > 1) {
      Collections.sort(target);
    }
  }
}
