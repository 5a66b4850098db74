/*
 * Abstract base combining BaseConstants with the CallHandler interface and adding no members.
 */
package unnamed;

public abstract class AbstractCallHandler extends BaseConstants implements CallHandler {
}
