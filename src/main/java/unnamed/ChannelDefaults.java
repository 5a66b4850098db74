/*
 * Holds the default channel buffer size, read once at class load from a system property.
 */
package unnamed;

import kotlinx.coroutines.internal.SystemPropsKt;

public final class ChannelDefaults {
  public static final ChannelDefaults INSTANCE;
  public static final int DEFAULT_BUFFER_SIZE;

  static {
    INSTANCE = new ChannelDefaults();
    // Falls back to 64 when the property is unset; systemProp accepts values from 1 to 2147483646.
    DEFAULT_BUFFER_SIZE = SystemPropsKt.systemProp("kotlinx.coroutines.channels.defaultBuffer", 64, 1, 2147483646);
  }
}
