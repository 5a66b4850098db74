/*
 * Consumer that ignores its argument and calls z() on the held fragment's z field. Both kind
 * branches make the same call.
 */
package unnamed;

public final class FragmentConsumer implements ValueConsumer {
    public final androidx.fragment.app.l fragment;
    public final int kind;

    public FragmentConsumer(androidx.fragment.app.l fragment, int selector) {
        this.kind = selector;
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                this.fragment.z.z();
                return;
            }
            default: {
                this.fragment.z.z();
                return;
            }
        }
    }
}
