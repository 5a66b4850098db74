/*
 * Completes a TaskCompletionSource with a token's result when the token's status is 3, 4 or 5, and
 * returns true in that case. Any other status, and every failure, returns false and leaves the
 * task untouched.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskResultListener
implements ResultListener
{
  public final TaskCompletionSource task;
  
  public TaskResultListener(TaskCompletionSource paramTaskCompletionSource)
  {
    task = paramTaskCompletionSource;
  }
  
  @Override
  public final boolean onFailure(Exception paramException)
  {
    return false;
  }
  
  @Override
  public final boolean onSuccess(TokenResult paramTokenResult)
  {
    int i = paramTokenResult.status;
    if ((i != 3) && (i != 4) && (i != 5)) {
      return false;
    }
    // trySetResult does nothing if the task has already completed, so repeated callbacks do not
    // throw.
    task.trySetResult(paramTokenResult.result);
    return true;
  }
}
