/*
 * Service method that passes the request template, call factory and parser to the base class and
 * adapts each call through a stored ResponseAdapter.
 */
package unnamed;

import okhttp3.Call;

public final class AdaptedCallAdapter extends ServiceMethodBase {
  public final ResponseAdapter callAdapter;

  public AdaptedCallAdapter(
      HttpRequestTemplate requestFactory,
      Call.Factory callFactory,
      ResponseParser responseConverter,
      ResponseAdapter callAdapter) {
    super(requestFactory, callFactory, responseConverter);
    this.callAdapter = callAdapter;
  }

  /**
   * The arguments are ignored here.
   */
  @Override public final Object adapt(ServiceCall call, Object[] args) {
    return callAdapter.adapt(call);
  }
}
