/*
 * Encodes a LongPair as two long fields, the current and the maximum cache size in bytes, through
 * a DataEncoder. The static block builds both field descriptors, and they differ only in the
 * ValueFunction argument.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class CacheSizeEncoder implements Encoder {
  public static final CacheSizeEncoder INSTANCE = new CacheSizeEncoder();
  
  public static final FieldDescriptor currentCacheSizeField;
  
  public static final FieldDescriptor maxCacheSizeField;
  
  @Override
  public final void encode(Object value, Object context) throws IOException {
    // Both casts throw ClassCastException when given another type.
    LongPair longPair = (LongPair)value;
    DataEncoder dataEncoder = (DataEncoder)context;
    // first is written as the current size and second as the maximum.
    dataEncoder.writeLong(currentCacheSizeField, longPair.first);
    dataEncoder.writeLong(maxCacheSizeField, longPair.second);
  }
  
  static {
    // Argument 1 goes with the current-size field; the maximum-size field below uses 2.
    HashMap hashMap = DescriptorUtil.mapOf(Reflection.class, new ValueFunction(1));
    currentCacheSizeField = new FieldDescriptor("currentCacheSizeBytes", DescriptorUtil.build(hashMap));
    HashMap hashMap1 = DescriptorUtil.mapOf(Reflection.class, new ValueFunction(2));
    maxCacheSizeField = new FieldDescriptor("maxCacheSizeBytes", DescriptorUtil.build(hashMap1));
  }
}
