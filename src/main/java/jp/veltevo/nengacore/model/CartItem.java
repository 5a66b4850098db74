/*
 * Holds one cart order's ids and two print flags, and ties the flags to the delivery type.
 * setOrderTypeId resets both flags from the type, and the two flag setters then accept or refuse
 * changes based on that type, logging any refusal through Logger3. Call setOrderTypeId first,
 * because it overwrites whatever the flag setters stored before it.
 */
package jp.veltevo.nengacore.model;

import java.io.Serializable;

import unnamed.Logger3;

/**
 * カート内の注文情報のモデルクラスです。
 */
public class CartItem implements Serializable {

    /** シリアライズ用 ID */
    private static final long serialVersionUID = 2L;

    /** カートの ID */
    private String cartId;

    /** カート内の注文の ID */
    private long cartSubId;

    /** 配送方法の ID */
    private String orderTypeId;

    /** 宛名印字の有無 */
    private boolean printAddressee;

    /** 差出人印字の有無 */
    private boolean printSender;

    public String getCartId() {
        return cartId;
    }

    public long getCartSubId() {
        return cartSubId;
    }

    public String getOrderTypeId() {
        return orderTypeId;
    }

    public boolean isPrintAddressee() {
        return printAddressee;
    }

    public boolean isPrintSender() {
        return printSender;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setCartSubId(long cartSubId) {
        this.cartSubId = cartSubId;
    }

    public void setOrderTypeId(String orderTypeId) {
        this.orderTypeId = orderTypeId;
        // For "delivery_noaddress" both flags become false; any other value, null included, turns
        // both back to true.
        if ("delivery_noaddress".equals(orderTypeId)) {
            printAddressee = false;
            printSender = false;
        } else {
            printAddressee = true;
            printSender = true;
        }
    }

    public void setPrintAddressee(boolean printAddressee) {
        // True is always accepted, but false is kept only while the type is "delivery_address".
        // With type "delivery_noaddress", for example, a call to set false is logged and ignored,
        // though the flag is already false from setOrderTypeId.
        if ("delivery_address".equals(orderTypeId) || printAddressee) {
            this.printAddressee = printAddressee;
        } else {
            Logger3.log("CartItem.orderTypeId is not DELIVERY_ADDRESS");
        }
    }

    public void setPrintSender(boolean printSender) {
        // Any change is refused while the type is "delivery_noaddress", so the false set by
        // setOrderTypeId stays; a null type allows changes.
        if (!"delivery_noaddress".equals(orderTypeId)) {
            this.printSender = printSender;
        } else {
            Logger3.log("CartItem.orderTypeId is DELIVERY_NOADDRESS");
        }
    }

}
