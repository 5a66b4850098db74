/*
 * Applies one method parameter's value to a request that is being built. Mode 0 adds every entry
 * of a Headers object to the request's headers. Any other mode sets the relative URL from the
 * value's toString. A null value in either mode throws the error built by
 * TextJoiner.parameterError, naming the method and the parameter index.
 */
package unnamed;

import java.lang.reflect.Method;

import okhttp3.Headers;

public final class RequestParameterHandler
  extends EntityDao {
  public final int mode;
  public final Method method;
  public final int parameterIndex;

  public RequestParameterHandler(Method method, int parameterIndex, int mode) {
    super();
    this.mode = mode;
    this.method = method;
    this.parameterIndex = parameterIndex;
  }

  @Override
  public final void bindValues(SqlStatement request, Object value) {
    switch (mode) {
      case 0:
        Headers extra = (Headers) value;
        if (extra == null) {
          throw TextJoiner.parameterError(method, parameterIndex, "Headers parameter must not be null.");
        }
        request.headersBuilder.addAll(extra);
        return;
      default:
        if (value == null) {
          throw TextJoiner.parameterError(method, parameterIndex, "@Url parameter is null.");
        } else {
          request.relativeUrl = value.toString();
          return;
        }
    }
  }
}
