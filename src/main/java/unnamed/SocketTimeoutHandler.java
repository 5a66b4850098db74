/*
 * Timeout hook for a socket. When the async timeout fires, timedOut closes the socket, which makes
 * any read or write blocked on it fail. newTimeoutException builds the SocketTimeoutException
 * reported to callers.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class SocketTimeoutHandler
  extends AsyncTimeout
{
  public final Socket socket;
  
  public SocketTimeoutHandler(Socket paramSocket)
  {
    socket = paramSocket;
  }
  
  @Override
  public final IOException newTimeoutException(IOException paramIOException)
  {
    // Uses the fixed message "timeout" and attaches the underlying IOException as the cause when
    // one is given.
    SocketTimeoutException localSocketTimeoutException = new SocketTimeoutException("timeout");
    if (paramIOException != null) {
      localSocketTimeoutException.initCause(paramIOException);
    }
    return localSocketTimeoutException;
  }
  
  @Override
  public final void timedOut()
  {
    Socket localSocket = socket;
    try
    {
      localSocket.close();
      return;
    }
    catch (Exception localException)
    {
      // A failure to close is logged at WARNING and not rethrown.
      IoSupport.logger.log(Level.WARNING, "Failed to close timed out socket " + localSocket, localException);
    }
    catch (AssertionError localAssertionError)
    {
      // An AssertionError is rethrown unless IoSupport classes it as ignorable; an ignorable one
      // is logged like any other close failure.
      if (!IoSupport.isIgnorableCloseError(localAssertionError)) {
        throw localAssertionError;
      }
      IoSupport.logger.log(Level.WARNING, "Failed to close timed out socket " + localSocket, localAssertionError);
    }
  }
}
