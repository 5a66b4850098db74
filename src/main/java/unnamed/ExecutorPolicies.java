/*
 * Looks up ScheduledThreadPoolExecutor.setRemoveOnCancelPolicy(boolean) once at class load.
 * SET_REMOVE_ON_CANCEL_POLICY stays null if the lookup throws anything.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public abstract class ExecutorPolicies {
  public static final Method SET_REMOVE_ON_CANCEL_POLICY;

  static {
    Method method = null;
    try {
      Class[] params = new Class[1];
      params[0] = Boolean.TYPE;
      method = ScheduledThreadPoolExecutor.class.getMethod("setRemoveOnCancelPolicy", params);
    } catch (Throwable e) {
    }
    SET_REMOVE_ON_CANCEL_POLICY = method;
  }
}
