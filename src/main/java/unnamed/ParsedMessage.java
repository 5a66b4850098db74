/*
 * Base for messages built from a JSON string. parse chooses a subclass by the integer "type": 7,
 * 1, 5 and 6 give LaunchAction with differing kinds; 2, 3, 9 and 4 give OrderMessage; 8 gives
 * TemplateMessage; anything else gives LaunchAction kind 2. Text that is not valid JSON also gives
 * LaunchAction kind 2, with the raw text as payload. The constructor reads "type" and "alert";
 * subclasses decide shouldShow and performAction.
 */
package unnamed;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParsedMessage {
  public int type;
  public Object payload;

  public ParsedMessage(JSONObject json) {
    super();
    // A null object leaves type at -1 and payload null.
    if (json != null) {
      this.type = json.optInt("type", -1);
      this.payload = json.optString("alert");
    } else {
      this.type = -1;
    }
  }

  public static ParsedMessage parse(String json) {
    JSONObject root = null;
    try {
      JSONObject obj = new JSONObject(json);
      root = obj;
    } catch (JSONException e) {
      // A parse failure is only logged, leaving root null.
      Logger2.logError(e.getMessage(), e);
    }

    if (root == null) {
      LaunchAction action = new LaunchAction(null, 2);
      // The raw text becomes the payload, since a null JSON object leaves it unset.
      action.payload = json;
      return action;
    }

    // A missing or non-numeric "type" yields -1 and falls to the default case.
    int type = root.optInt("type", -1);
    JSONObject option;
    switch (type) {
      case 7:
        return new LaunchAction(root, 0);
      case 1:
        return new LaunchAction(root, 4);
      case 5:
        return new LaunchAction(root, 3);
      case 2:
      case 3:
      case 9:
        OrderMessage orderMessage = new OrderMessage(root, 1);
        // orderId stays -1 when "option" or its key is absent.
        orderMessage.orderId = -1;
        option = root.optJSONObject("option");
        if (option != null) {
          long val = option.optLong("order_id", -1);
          orderMessage.orderId = val;
        }
        return orderMessage;
      case 4:
        OrderMessage orderMessage2 = new OrderMessage(root, 0);
        orderMessage2.orderId = -1;
        option = root.optJSONObject("option");
        if (option != null) {
          // Type 4 stores news_id in the same orderId field that order_id uses for types 2, 3 and
          // 9.
          long val = option.optLong("news_id", -1);
          orderMessage2.orderId = val;
        }
        return orderMessage2;
      case 8:
        TemplateMessage templateMessage = new TemplateMessage(root);
        templateMessage.categoryId = -1;
        templateMessage.subcategoryId = -1;
        templateMessage.templateId = -1;
        option = root.optJSONObject("option");
        if (option != null) {
          // The keys c, sc and t fill categoryId, subcategoryId and templateId; each stays -1 when
          // missing.
          templateMessage.categoryId = option.optInt("c", -1);
          templateMessage.subcategoryId = option.optInt("sc", -1);
          long templateId = option.optLong("t", -1);
          templateMessage.templateId = templateId;
        }
        return templateMessage;
      case 6:
        LaunchAction action2 = new LaunchAction(root, 1);
        option = root.optJSONObject("option");
        if (option != null) {
          option.optString("cart_id");
        }
        return action2;
      default:
        LaunchAction action3 = new LaunchAction(root, 2);
        return action3;
    }
  }

  public abstract boolean shouldShow();

  public abstract void performAction(androidx.fragment.app.FragmentActivity activity);

  public ParsedMessage() {
  }
}
