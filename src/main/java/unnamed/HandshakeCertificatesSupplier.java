/*
 * Defers a call on okhttp3's Handshake.Companion with a stored certificate list until invoke runs,
 * where kind 0 selects method b and any other kind selects method a.
 */
package unnamed;

import java.util.List;

import okhttp3.Handshake;

public final class HandshakeCertificatesSupplier implements BackAction {
    public final int kind;
    public final List certificates;

    public HandshakeCertificatesSupplier(int kind, List certificates) {
        this.kind = kind;
        this.certificates = certificates;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        List certificates = this.certificates;
        switch (kind) {
            case 0:
                return ((Handshake.Companion) null).b(certificates);
            default:
                return ((Handshake.Companion) null).a(certificates);
        }
    }
}
