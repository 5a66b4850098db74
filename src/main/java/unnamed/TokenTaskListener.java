/*
 * Bridges token result callbacks into a Play services TaskCompletionSource. A success completes
 * the task with an AuthToken only for status 4, a result the filter does not skip, and a non-null
 * token. A failure passes its exception to the task.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class TokenTaskListener implements ResultListener
{

    public final TokenFilter mFilter;
    public final TaskCompletionSource mTaskSource;

    public TokenTaskListener(TokenFilter filter, TaskCompletionSource source)
    {
        mFilter = filter;
        mTaskSource = source;
    }

    @Override
    public final boolean onSuccess(TokenResult result)
    {
        // Other statuses and filtered results return false without touching the task.
        if (result.status != 4 || mFilter.shouldSkip(result))
            return false;

        String token = result.token;
        if (token == null)
        {
            // A missing token is reported and the task stays pending.
            ErrorLogger.report("Null token");
            return false;
        }

        long expiryTime = result.expiryTime;
        long solyaTokenLifetime = result.tokenLifetime;


        AuthToken wrap = new AuthToken(token, expiryTime, solyaTokenLifetime);

        // setResult throws if the task is already complete.
        mTaskSource.setResult(wrap);

        return true;
    }

    @Override
    public final boolean onFailure(Exception e)
    {
        // trySetException, unlike setResult, does not throw when the task is already complete.
        mTaskSource.trySetException(e);

        return true;
    }
}
