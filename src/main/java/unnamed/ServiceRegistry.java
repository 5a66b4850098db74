/*
 * Builds one ConverterTable at class load that maps seven classes to their adapter instances, all
 * placed in the synchronous map.
 */
package unnamed;

import java.util.HashMap;

public abstract class ServiceRegistry {

    public static final ConverterTable registry;

    static {
        HashMap syncMap = new HashMap();
        HashMap asyncMap = new HashMap();
        syncMap.put(ServiceRegistry.class, ServiceRegistryAdapter.instance);
        // asyncMap starts empty, so each remove only makes sure a class never sits in both maps.
        asyncMap.remove(ServiceRegistry.class);
        syncMap.put(ConfigHolder.class, ConfigHolderAdapter.instance);
        asyncMap.remove(ConfigHolder.class);
        syncMap.put(Method2.class, Method2Adapter.instance);
        asyncMap.remove(Method2.class);
        syncMap.put(PayloadRecord.class, PayloadRecordAdapter.instance);
        asyncMap.remove(PayloadRecord.class);
        syncMap.put(PayloadEntry.class, PayloadEntryAdapter.instance);
        asyncMap.remove(PayloadEntry.class);
        syncMap.put(Converter.class, ConverterAdapter.instance);
        asyncMap.remove(Converter.class);
        syncMap.put(LongPair.class, LongPairAdapter.instance);
        asyncMap.remove(LongPair.class);
        // Both maps are copied into new HashMaps before being passed to ConverterTable.
        registry = new ConverterTable(9, new HashMap(syncMap), new HashMap(asyncMap));
    }

}
