package unnamed;

/**
 * Reads a permission request's result arrays.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Whether the permission is among those asked and was granted.
     */
    public static boolean isGranted(String[] permissions, int[] grantResults, String permission) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == 0;
            }
        }
        return false;
    }
}
