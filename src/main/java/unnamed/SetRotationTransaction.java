/*
 * Store update that records an id in a set of ids while capping a stored count. apply reads the
 * last recorded id. If it matches, the entry found for the id is removed and the id is added to
 * the set under setKey, unless no entry exists or the entry's text equals fallbackId. Otherwise
 * the id is added to that set, the count rises by one and the id becomes the last id, after first
 * dropping the smallest string among all stored sets when the count would reach 30.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SetRotationTransaction implements Action {
    public final String id;
    public final String fallbackId;
    public final TextKey setKey;

    public SetRotationTransaction(Constants byId, String id, String fallbackId, TextKey setKey) {
        this.id = id;
        this.fallbackId = fallbackId;
        this.setKey = setKey;
    }

    @Override
    public final Object apply(Object input) {
        DataStoreResult store = (DataStoreResult)input;
        Long defaultValue = 0L;
        TextKey countKey = Constants.COUNT_KEY;
        TextKey idKey = Constants.LAST_ID_KEY;
        String lastExistingRotation = (String) CollectionHashes.getOrDefault(store, idKey, "");
        String id = this.id;
        boolean isRotationValid = lastExistingRotation.equals(id);
        TextKey setKey = this.setKey;
        if (isRotationValid) {
            TextKey rotationKey = Constants.findKey(store, id);
            if (  rotationKey == null || rotationKey.text.equals(this.fallbackId)) {
                return null;
            }
            Constants.removeEntry(store, id);
            // Stored sets are copied into a new HashSet before changing, and the copy is written
            // back with set.
            Set newRotationSet = new HashSet((Collection) CollectionHashes.getOrDefault(store, setKey, new HashSet()));
            newRotationSet.add(id);
            store.set(setKey, newRotationSet);
            return null;
        } else {
            long rotationCount = (Long) CollectionHashes.getOrDefault(store, countKey, defaultValue);
            long rotationLimit = 30;
            // Pruning runs only when the new count would be exactly 30: a stored 29 triggers it
            // and drops to 28, and the final write stores 29 again.
            if (rotationCount + 1L == rotationLimit) {
                long currentCount = (Long) CollectionHashes.getOrDefault(store, countKey, defaultValue);
                Set oldestSet = new HashSet();
                String oldestEntry = null;
                String oldestSetKey = "";
                // find the smallest entry over all stored sets
                for (Map.Entry iteratedPreexistingRotation : (Set<Map.Entry>) store.asMap().entrySet()) {
                    Object iteratedSetObject = iteratedPreexistingRotation.getValue();
                    if (iteratedSetObject instanceof Set) {
                        Set iteratedSet = (Set) iteratedSetObject;
                        for (String candidate : (Set<String>) iteratedSet) {
                            // Keeps the strictly smaller string by compareTo, so on ties the first
                            // one met wins.
                            if (oldestEntry != null && oldestEntry.compareTo(candidate) <= 0) {
                                continue;
                            }
                            oldestSetKey = ((TextKey) iteratedPreexistingRotation.getKey()).text;
                            oldestEntry = candidate;
                            oldestSet = iteratedSet;
                        }
                    }
                }

                Set removalGuideSet = new HashSet(oldestSet);
                // the oldest entry is dropped once the limit is reached
                removalGuideSet.remove(oldestEntry);
                oldestSetKey.getClass();
                // The trimmed set is written back under a key rebuilt from the text of the key it
                // was found under.
                TextKey obsoleteRotationsKey = new TextKey(oldestSetKey);
                store.set(obsoleteRotationsKey, removalGuideSet);
                rotationCount = currentCount - 1L;
                store.set( countKey, rotationCount );
            }

            Set newTimestampSet = new HashSet((Collection) CollectionHashes.getOrDefault(store, setKey, new HashSet()));
            newTimestampSet.add(id);
            store.set( setKey, newTimestampSet );
            // rotationCount holds either the stored count or the decremented one, so this writes
            // one more than that.
            store.set( countKey, (rotationCount + 1L) );
            store.set( idKey, id );
            return null;
        }
    }
}
