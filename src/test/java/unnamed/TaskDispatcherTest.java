/*
 * Checks, under Robolectric, that a TaskDispatcher given the ORDER_DISABLED or the ORDER_CLOSED
 * selection shows the matching dialog on the editor. It then checks that no activity was started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jp.dradetro.designkit.AppHost;
import jp.dradetro.designkit.app.activity.design.EditDesignActivity;
import jp.dradetro.designkit.app.dialog.OrderDisabledDialog;
import jp.dradetro.designkit.app.dialog.ServiceClosedDialog;
import jp.dradetro.designkit.app.dialog.design.DesignCreatedDialog.DesignCreatedSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J11: an order the server has switched off shows why, and the order screens do not open. */
@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {

    @Test
    public void switchedOffOrderShowsItsDialogAndStartsNoOrder() {
        // The activity is only created, not started or resumed. Both dialogs are looked up by tag
        // in its support fragment manager.
        EditDesignActivity editor = Robolectric.buildActivity(EditDesignActivity.class).create().get();
        // The same text is expected back as the "disableMessage" argument of the dialog.
        editor.orderDisableMessage = "Not for order";

        new TaskDispatcher(8, DesignCreatedSelection.ORDER_DISABLED, editor).run();
        // Each run is followed by a settle before any lookup, so the assertions see the fragment
        // state after that settle.
        AppHost.settle(200);
        OrderDisabledDialog disabled =
                (OrderDisabledDialog) editor.getSupportFragmentManager().findFragmentByTag("OrderDisabledDialog");
        assertEquals("Not for order", disabled.requireArguments().getString("disableMessage"));

        new TaskDispatcher(8, DesignCreatedSelection.ORDER_CLOSED, editor).run();
        AppHost.settle(200);
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("ServiceClosedDialog") instanceof ServiceClosedDialog);
        // This check comes after both runs, so it covers both selections: neither may have started
        // an activity such as an order screen.
        assertNull(AppHost.nextStartedActivity());
    }
}
