/*
 * Provides three unrelated behaviours depending on which constructor ran. The no-argument
 * constructor makes target a main-looper Handler, which dispatch uses whenever it posts a message.
 * The other two constructors store a BottomSheetBehavior or a DataStoreKey together with an
 * initial dispatching flag. isRtlText casts target to DataStoreKey, so it relies on the third
 * constructor. The dispatching flag is shared: isRtlText uses it as its fallback answer, and
 * dispatch uses it as a guard around recycling.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class DelayedMessenger {
    public final Object target;
    public boolean dispatching;

    public DelayedMessenger() {
        this.target = new Handler(Looper.getMainLooper(), new MessageDispatcher(1));
    }

    public DelayedMessenger(BottomSheetBehavior behavior, boolean dispatching) {
        this.target = behavior;

        this.dispatching = dispatching;
    }

    public DelayedMessenger(DataStoreKey paramDataStoreKey, boolean paramBoolean) {
        this.target = paramDataStoreKey;

        this.dispatching = paramBoolean;
    }

    public boolean isDispatching() {
        return this.dispatching;
    }

    /**
     * Returns true for right-to-left text. It scans the first L characters until one is strongly
     * directional: L, LRE or LRO (0, 14, 15) mean left-to-right, and R, AL, RLE or RLO (1, 2, 16,
     * 17) mean right-to-left. For example, in "1a" the digit '1' is a European number and leaves i
     * at 2, then 'a' sets i to 1, so the result is false.
     */
    public boolean isRtlText(int L, CharSequence seq) {
        // L must lie in 0..seq.length(); a null sequence or an out-of-range L is logged and
        // answered with false rather than thrown.
        if ((seq == null) || (L < 0) || (seq.length() - L < 0)) {
            ErrorLogger.invalidArgument();
            return false;
        }
        // Without a key, no scan happens and the stored flag is the answer.
        if (((DataStoreKey) this.target) == null) {
            return isDispatching();
        }
        // 0 = right-to-left, 1 = left-to-right, 2 = not yet decided
        int i = 2;
        for (int index = 0; (index < L) && (i == 2); index++) {
            byte directionality = Character.getDirectionality(seq.charAt(index));
            DelayedMessenger heuristic = TextDirectionRules.defaultRule;
            switch (directionality) {
                case 0:
                case 14:
                case 15:
                    i = 1;
                    break;
                case 1:
                case 2:
                case 16:
                case 17:
                    i = 0;
                    break;
                default:
                    i = 2;
                    break;
            }
        }

        if (i == 0) {
            return true;
        }

        if (i == 1) {
            return false;
        }
        // When no strong character is found, including when L is 0, the result is the flag given
        // at construction.
        return isDispatching();
    }

    /**
     * Synchronized, so the flag check and update happen as one step. While a recycle is running, a
     * nested call on the same thread sees dispatching as true and posts the resource to the main
     * handler as message 1 instead of recycling it in place; passing true forces that posted path.
     */
    public synchronized void dispatch(Resource paramResource, boolean paramBoolean) {
        Handler localObject;
        if ((dispatching) || (paramBoolean)) {
            localObject = (Handler) target;

            Message localMessage = localObject.obtainMessage(1, paramResource);

            localMessage.sendToTarget();
        } else {
            // The flag is held true only for the duration of recycle, so any dispatch triggered
            // from inside recycle is deferred rather than recursing.
            dispatching = true;

            paramResource.recycle();

            dispatching = false;
        }
    }
}
