/*
 * Immutable client descriptor whose client type is fixed to ANDROID_FIREBASE and whose identity is
 * the wrapped AndroidClientDetails, so equals, hashCode and toString each combine that constant
 * type with the details.
 */
package unnamed;

public final class AndroidClientInfo extends ClientInfo {
    public final AndroidClientDetails androidClientInfo;

    public AndroidClientInfo(AndroidClientDetails ci) {
        this.androidClientInfo = ci;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ClientInfo) {
            ClientInfo other = (ClientInfo) obj;
            ClientType type = ClientType.ANDROID_FIREBASE;
            if (type.equals(type)) {
                AndroidClientDetails info = ((AndroidClientInfo) other).androidClientInfo;
                AndroidClientDetails ourinfo = this.androidClientInfo;
                // Two instances are equal when their wrapped details are equal.
                if (ourinfo.equals(info))
                    return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        ClientType ci = ClientType.ANDROID_FIREBASE;
        int hash = ci.hashCode();
        // The hash is ((typeHash ^ 1000003) * 1000003) ^ detailsHash, with int overflow wrapping.
        hash ^= 1000003;
        hash *= 1000003;
        AndroidClientDetails info = this.androidClientInfo;
        int infoHash = info.hashCode();
        int fullHash = infoHash ^ hash;
        return fullHash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces ClientInfo{clientType=..., androidClientInfo=...}, with the type and the
        // details each rendered by their own toString.
        StringBuilder sb2 = sb.append("ClientInfo{clientType=");
        ClientType type = ClientType.ANDROID_FIREBASE;
        StringBuilder sb3 = sb2.append(type);
        String str = ", androidClientInfo=";
        StringBuilder sb4 = sb3.append(str);
        AndroidClientDetails info = this.androidClientInfo;
        StringBuilder sb5 = sb4.append(info);
        String str2 = "}";
        StringBuilder sb6 = sb5.append(str2);
        return sb6.toString();
    }
}
