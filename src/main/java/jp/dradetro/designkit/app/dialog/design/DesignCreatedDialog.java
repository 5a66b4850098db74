/*
 * Bottom sheet of follow-up actions: each action button sets a user property and/or logs an event
 * through the base class, posts one DesignCreatedSelection value on the default EventBus and then
 * dismisses. The optional orderFlag argument decides both which buttons onCreateView shows and
 * which value the send-to-printer button posts. The sheet is not cancellable, so a close without
 * an action reaches subscribers as the cancel button's CANCEL event.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.dradetro.designkit.app.R;

import unnamed.BottomDialogFragment;
import org.greenrobot.eventbus.EventBus;

public class DesignCreatedDialog extends unnamed.BottomDialogFragment
    implements View.OnClickListener {

  public enum DesignCreatedSelection {
    ORDER,
    ORDER_DISABLED,
    ORDER_CLOSED,
    PRINT,
    SAVE_SNS,
    CREATE_OTHER,
    MY_DESIGN,
    CANCEL
  }

  /**
   * Branches are matched by view id; an id not listed does nothing and leaves the sheet open.
   */
  @Override public final void onClick(final View v) {
    final int id = v.getId();
    if (id == R.id.dialog_design_created_order) {
      // Both order-related buttons set template_check to order; only this one also logs
      // select_action_save with item_id item1 and content_type Order.
      setUserProperty("template_check", "order");
      final Bundle bundle = new Bundle();
      bundle.putString("item_id", "item1");
      bundle.putString("content_type", "Order");
      logEvent("select_action_save", bundle);
      EventBus.getDefault().post(DesignCreatedSelection.ORDER);
      dismiss();
    } else if (id == R.id.dialog_design_created_send_to_printer) {
      setUserProperty("template_check", "order");
      final Bundle args = getArguments();
      // Missing arguments or a missing orderFlag key count as true, so the default path posts
      // ORDER_CLOSED; only an explicit orderFlag = false posts ORDER_DISABLED. Example: arguments
      // with orderFlag true give ORDER_CLOSED.
      if (args != null && !args.getBoolean("orderFlag", true)) {
        EventBus.getDefault().post(DesignCreatedSelection.ORDER_DISABLED);
      } else {
        EventBus.getDefault().post(DesignCreatedSelection.ORDER_CLOSED);
      }
      dismiss();
    } else if (id == R.id.dialog_design_created_print) {
      logEvent("select_printer", null);
      setUserProperty("template_check", "printer");
      EventBus.getDefault().post(DesignCreatedSelection.PRINT);
      dismiss();
    } else if (id == R.id.dialog_design_created_prepare_for_sharing_on_twitter) {
      // Sharing logs select_send but, unlike the other action buttons, leaves template_check
      // unchanged.
      logEvent("select_send", null);
      EventBus.getDefault().post(DesignCreatedSelection.SAVE_SNS);
      dismiss();
    } else if (id == R.id.dialog_design_created_my_design) {
      // The my-design and other-design buttons both log select_action_save with item_id item2 and
      // differ only in content_type and in the template_check value.
      final Bundle params = new Bundle();
      params.putString("item_id", "item2");
      params.putString("content_type", "Mydesign");
      logEvent("select_action_save", params);
      setUserProperty("template_check", "mydesign");
      EventBus.getDefault().post(DesignCreatedSelection.MY_DESIGN);
      dismiss();
    } else if (id == R.id.dialog_design_created_other) {
      final Bundle params = new Bundle();
      params.putString("item_id", "item2");
      params.putString("content_type", "Otherdesign");
      logEvent("select_action_save", params);
      setUserProperty("template_check", "other");
      EventBus.getDefault().post(DesignCreatedSelection.CREATE_OTHER);
      dismiss();
    } else if (id == R.id.button_cancel) {
      // Posts CANCEL so subscribers learn that the sheet closed without an action.
      EventBus.getDefault().post(DesignCreatedSelection.CANCEL);
      dismiss();
    }
  }

  @Override public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Blocks back-press and outside-touch cancellation, so the user leaves through one of the
    // buttons.
    setCancelable(false);
  }

  @Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    // Each button gets this fragment as click listener; every id must exist in the layout, or
    // findViewById returns null and setOnClickListener throws NullPointerException.
    final View $ = inflater.inflate(2131492980, container, false);

    final View buttonOrder = $.findViewById(R.id.dialog_design_created_order);
    buttonOrder.setOnClickListener(this);
    final View buttionSendToPrinter = $.findViewById(R.id.dialog_design_created_send_to_printer);
    buttionSendToPrinter.setOnClickListener(this);

    final View buttonPrint = $.findViewById(R.id.dialog_design_created_print);
    buttonPrint.setOnClickListener(this);
    final View buttonPrepareForSharingOnTwitter =
        $.findViewById(R.id.dialog_design_created_prepare_for_sharing_on_twitter);
    buttonPrepareForSharingOnTwitter.setOnClickListener(this);

    final View buttonMyDesign = $.findViewById(R.id.dialog_design_created_my_design);
    buttonMyDesign.setOnClickListener(this);
    final View buttonOther = $.findViewById(R.id.dialog_design_created_other);
    buttonOther.setOnClickListener(this);
    final View buttonCancel = $.findViewById(R.id.button_cancel);
    buttonCancel.setOnClickListener(this);

    // Ordering is hidden when the caller passes orderFlag = false.
    final Bundle bundle = getArguments();
    // With no arguments bundle every button stays visible; getBoolean defaults to true, so a
    // missing key also keeps both order buttons shown.
    if (bundle != null) {
      if (!bundle.getBoolean("orderFlag", true)) {
        buttonOrder.setVisibility(View.GONE);
        buttionSendToPrinter.setVisibility(View.GONE);
      }
    }

    return $;
  }

}
