/*
 * Holds lookup data read once, when the class is first used: four byte arrays loaded through
 * ResourceLoader.readArray from morp resource files, and one int from morp.base.bin.
 */
package unnamed;

import java.io.DataInputStream;

public abstract class ResourceTable
{
    public static final byte[] infoBin = ResourceLoader.readArray(2, "morp.info.bin");
    
    public static final byte[] infoMap = ResourceLoader.readArray(4, "morp.info.map");
    
    public static final byte[] leafBin = ResourceLoader.readArray(8, "morp.leaf.bin");
    
    public static final byte[] leafCountBin = ResourceLoader.readArray(2, "morp.leaf.cnt.bin");
    
    public static final int baseValue;
    
    static
    {
        DataInputStream stream = ResourceLoader.openStream("morp.base.bin");
        int value = ResourceLoader.readInt(stream);
        // The stream is closed as soon as its single int has been read.
        ResourceLoader.close(stream);
        baseValue = value;
    }
}
