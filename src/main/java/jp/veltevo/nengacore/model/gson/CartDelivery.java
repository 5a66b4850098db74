/*
 * Holds delivery information read from JSON: a delivery date and a message kept as raw strings,
 * plus a list of annotation strings. Nothing is parsed or checked here.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartDelivery {

    @SerializedName("delivery_date")
    private String deliveryDate;

    @SerializedName("delivery_message")
    private String deliveryMessage;

    /**
     * Null, not an empty list, when the JSON has no delivery_annotations key, so callers that
     * iterate it must check for null first.
     */
    @SerializedName("delivery_annotations")
    private List<String> deliveryAnnotations;

    public List<String> getDeliveryAnnotations() {
        return deliveryAnnotations;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getDeliveryMessage() {
        return deliveryMessage;
    }

    public void setDeliveryAnnotations(List<String> deliveryAnnotations) {
        this.deliveryAnnotations = deliveryAnnotations;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setDeliveryMessage(String deliveryMessage) {
        this.deliveryMessage = deliveryMessage;
    }
}
