/*
 * Gives an offset for a CarouselLayoutManager: mode 0 yields 0, and any other mode yields the
 * manager's n when its F0() returns true, else 0.
 */
package unnamed;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselOffsetHelper
{
    public final int kind;
    public int mode;
    public CarouselLayoutManager layoutManager;

    /**
     * Leaves mode at 0 and layoutManager null, so getOffset returns 0 without touching
     * layoutManager.
     */
    public CarouselOffsetHelper(final int kind) {
        super();
        this.kind = kind;
    }

    /**
     * A kind of 1 stores kind 0 and any other value stores 1, while the raw value becomes mode.
     */
    public CarouselOffsetHelper(final CarouselLayoutManager carouselLayoutManager, final int kind) {
        this(kind == 1 ? 0 : 1);
        this.mode = kind;
        this.layoutManager = carouselLayoutManager;
    }

    public final int getOffset() {
        switch(this.mode) {
            case 0: {
                return 0;
            }
            default: {
                int n;
                if(this.layoutManager.F0()) {
                    n = this.layoutManager.n;
                }
                else {
                    n = 0;
                }

                return n;
            }
        }
    }
}
