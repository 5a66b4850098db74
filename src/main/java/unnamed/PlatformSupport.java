/*
 * Picks a RandomProvider once, in the static initializer, and shares it through IMPLEMENTATION.
 */
package unnamed;

public abstract class PlatformSupport {
    public static final RandomProvider IMPLEMENTATION;

    static {
        Integer sdkInt = SdkVersion.sdkInt;
        boolean legacy;
        // Only a known SDK level below 34 gets LegacyRandomProvider, and a null sdkInt falls
        // through to ThreadLocalRandomProvider.
        if (sdkInt != null && sdkInt.intValue() < 34) {
            legacy = true;
        } else {
            legacy = false;
        }

        RandomProvider provider;
        if (legacy) {
            provider = new LegacyRandomProvider();
        } else {
            provider = new ThreadLocalRandomProvider();
        }

        IMPLEMENTATION = provider;
    }

    public PlatformSupport() {
    }

    public PlatformSupport(int i) {
    }
}
