/*
 * Menu click listener that calls a reflected method on target with the clicked item. A boolean
 * return becomes the click result, any other return type counts as handled, and failures are
 * rethrown wrapped in RuntimeException.
 */
package unnamed;

import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MethodInvokingMenuItemClickListener implements MenuItem.OnMenuItemClickListener
{
    public Object target;
    public Method method;
    public static final Class[] ARG_TYPES = { MenuItem.class };

    @Override
    public final boolean onMenuItemClick(MenuItem item)
    {
        try
        {
            if (this.method.getReturnType() == Boolean.TYPE)
            {
                return ((Boolean)this.method.invoke(this.target, item)).booleanValue();
            }
            else
            {
                this.method.invoke(this.target, item);
                return true;
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
