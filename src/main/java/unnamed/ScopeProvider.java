package unnamed;

/**
 * Implementers expose the ReleaseGuard that scopes their work.
 */
public interface ScopeProvider {
    ReleaseGuard getScope();
}
