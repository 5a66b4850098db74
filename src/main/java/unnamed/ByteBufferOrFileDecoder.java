/*
 * Adapts one Downsampler to two input kinds chosen by variant: 0 takes a ByteBuffer, and any other
 * value takes a ParcelFileDescriptor. Both paths wrap the input in a PageData built from the
 * downsampler's own fields and pass it, with the two int arguments and the options, to the same
 * downsampler call.
 */
package unnamed;

import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class ByteBufferOrFileDecoder implements ResourceDecoder {
    public final int variant;
    public final Downsampler downsampler;

    public ByteBufferOrFileDecoder(Downsampler downsampler, int i) {
        this.variant = i;
        this.downsampler = downsampler;
    }

    @Override
    public final boolean handles(Object obj, DecodeOptions options) {
        switch (this.variant) {
            case 0:
                return true;
            default:
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                String str = Build.MANUFACTURER;
                // Files larger than 536870912 bytes (512 MiB) are refused when the manufacturer is
                // HUAWEI or HONOR in any letter case, so a 600 MiB file there returns false before
                // the fingerprint test.
                if (("HUAWEI".equalsIgnoreCase(str) || "HONOR".equalsIgnoreCase(str)) && parcelFileDescriptor.getStatSize() > 536870912) {
                    return false;
                }
                // Under Robolectric the descriptor variant never accepts input, leaving only the
                // ByteBuffer variant usable there.
                return !"robolectric".equals(Build.FINGERPRINT);
        }
    }

    @Override
    public final Resource decode(Object obj, int i, int i2, DecodeOptions options) throws IOException {
        switch (this.variant) {
            case 0:
                ByteBuffer byteBuffer = (ByteBuffer) obj;
                Downsampler downsampler = this.downsampler;
                ArrayList arrayList = downsampler.d;
                return downsampler.a(new PageData(byteBuffer, arrayList, downsampler.c, 16, false), i, i2, options, Downsampler.j);
            default:
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                Downsampler downsampler2 = this.downsampler;
                ArrayList arrayList2 = downsampler2.d;
                return downsampler2.a(new PageData(parcelFileDescriptor, arrayList2, downsampler2.c), i, i2, options, Downsampler.j);
        }
    }
}
