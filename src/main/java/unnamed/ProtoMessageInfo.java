/*
 * Holds a message's default instance, info string and object table, decodes a flags value from the
 * first characters of the info string, and derives a syntax number from two flag bits.
 */
package unnamed;

public final class ProtoMessageInfo {
    public final TaskHost defaultInstance;
    public final int flags;
    public final String info;

    public final Object[] objects;

    public ProtoMessageInfo(ProtoMessage defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
        char c = info.charAt(0);
        if (c < '\ud800') {
            flags = c;
            return;
        } else {
            // Characters from U+D800 up carry 13 bits each of a varint-encoded value.
            int t = c & 0x1fff;
            int o = 13;
            int v;
            for (int u = 1; ;u = v) {
                v = u + 1;
                c = info.charAt(u);
                if (c < '\ud800') {
                    break;
                }
                t |= (c & 0x1fff) << o;
                o += 13;
            }
            // The closing character below U+D800 supplies the top bits. For example, for the
            // characters D801 then 0041, t is 0x1801 and o is 13, so flags is 0x1801 | 0x41 << 13
            // = 538625.
            flags = t | (c << o);
        }
    }

    public final int getSyntax() {
        int i = flags;
        // Bit 1 wins over bit 4: flags 5 gives 1, flags 4 gives 3 and flags 0 gives 2.
        if ((i & 1) != 0) {
            return 1;
        }
        return (i & 0x4) == 4 ? 3 : 2;
    }

}
