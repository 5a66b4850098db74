package unnamed;

public final class ChannelDefaults {
  public static final ChannelDefaults INSTANCE;
  public static final int DEFAULT_BUFFER_SIZE;

  static {
    INSTANCE = new ChannelDefaults();
    // Computed once at class load from the property kotlinx.coroutines.channels.defaultBuffer.
    DEFAULT_BUFFER_SIZE = (int) BitmapUtils.getIntProperty(64L, 1L, 2147483646L, "kotlinx.coroutines.channels.defaultBuffer");
  }
}
