package unnamed;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface Transformer {
    Resource transform(Resource resource, DecodeOptions options);
}
