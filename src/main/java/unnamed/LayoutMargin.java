package unnamed;

/**
 * The margin a placeholder view keeps around its template rectangle in DocumentLayout.
 */
public final class LayoutMargin {
}
