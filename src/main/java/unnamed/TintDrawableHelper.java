/*
 * Lazily creates a helper, shared through a static field, that wraps the TintManager and registers
 * groups of drawable resource ids telling the manager how each is tinted. initialize must run
 * before getDrawable is used through instance, since instance and its tintManager stay null until
 * then. Static methods lock on the class and getDrawable locks on the helper, while the hooks are
 * installed under the manager's own lock.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class TintDrawableHelper {

    public static TintDrawableHelper instance;
    public TintManager tintManager;

    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
	

    public static synchronized PorterDuffColorFilter getColorFilter(int color, PorterDuff.Mode mode) {
       return TintManager.getPorterDuffColorFilter(color, mode);
    }

    public final synchronized Drawable getDrawable (Context context, int drawable) {
       return this.tintManager.getDrawable(context, drawable);
    }

	public static synchronized void initialize() {
		
		// Later calls do nothing, so the hooks are installed only once.
		if (instance == null) {	
			
			instance = new TintDrawableHelper(); 
			
			instance.tintManager = TintManager.get();

			TintManager manager = instance.tintManager;

			// drawable resource ids grouped by how they are tinted
			TintHooks hooks = new TintHooks();
			hooks.colorFilterNormalIds = new int[] {2131230836, 2131230834, 2131230760};
			hooks.tintNormalIds = new int[] {2131230784, 2131230819, 2131230791, 2131230786, 2131230787, 2131230790, 2131230789};
			hooks.colorFilterActivatedIds = new int[] {2131230833, 2131230835, 2131230777, 2131230829, 2131230830, 2131230831, 2131230832};
			hooks.colorFilterMultiplyIds = new int[] {2131230809, 2131230775, 2131230808};
			hooks.tintListIds = new int[] {2131230827, 2131230837};
			hooks.checkableIds = new int[] {2131230763, 2131230769, 2131230764, 2131230770};

			synchronized (manager) {
				manager.hooks = hooks;
			}
		}
	}
	

}
