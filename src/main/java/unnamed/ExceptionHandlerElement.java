package unnamed;

public final class ExceptionHandlerElement extends ContextElementBase implements ContextExceptionHandler {
    private volatile Object _preHandler = this;


    public ExceptionHandlerElement() {
        super(Dispatcher.TYPE_4);
    }

    /**
     * Every throwable passed in is dropped; nothing is logged or rethrown.
     */
    @Override
    public final void handleException(Throwable throwable) {}
}
