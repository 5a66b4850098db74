package network;

/**
 * A failed network connection, handled like an IOException (NetworkErrorDialog).
 */
public class NetworkException extends RuntimeException {
}
