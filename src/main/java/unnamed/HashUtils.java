package unnamed;

/**
 * Predicates on an order type id (order_type_id of a cart item).
 */
public final class HashUtils {

    /** Postcards with printed postal addressees: delivered to the user or posted directly. */
    public static boolean isAddressOrderType(String orderTypeId) {
        return "delivery_address".equals(orderTypeId) || "direct_address".equals(orderTypeId);
    }

    /** Sent to SNS friends. */
    public static boolean isSnsOrderType(String orderTypeId) {
        return "direct_twitter".equals(orderTypeId) || "direct_facebook".equals(orderTypeId)
                || "direct_mixi".equals(orderTypeId);
    }

    /** Sent by SMS or e-mail. */
    public static boolean isMailOrderType(String orderTypeId) {
        return "direct_sms".equals(orderTypeId) || "direct_email".equals(orderTypeId);
    }
}
