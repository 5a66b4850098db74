package jp.dradetro.designkit.app.activity.order;

import static jp.dradetro.designkit.app.activity.order.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.CartItem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import unnamed.ApiClient;
import unnamed.EntityTable;

/**
 * The order from the choice of how to send to the cart (J30-J38), against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderEntryTest {
    private static StubServer server;
    private ApiClient api;
    private long designId;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("hdk.server");
    }

    @Before
    public void signIn() throws Exception {
        api = signedIn(server);
        designId = saveDesign(api, 1001);
    }

    /** J30: the cart is made on entry; a choice adds the design to it and opens the addressees. */
    @Test
    public void choosingHowToSendCreatesTheCartItem() {
        Intent intent = new Intent(app(), SelectOrderTypeActivity.class).putExtra("designId", designId)
                .putExtra("templateId", 1001L).putExtra("paperType", 0).putExtra("price", 98);
        ActivityController<SelectOrderTypeActivity> screen = Robolectric.buildActivity(SelectOrderTypeActivity.class, intent).setup();
        runUntil(() -> screen.get().cartId != null);
        assertEquals(screen.get().cartId, new EntityTable(0).findCart(db()).cartId);

        screen.get().findViewById(R.id.no_print_address).performClick();
        CartItem item = started(SelectAddresseeActivity.class).get().getCartItem();
        assertEquals("direct_address", item.getOrderTypeId());
        assertEquals(screen.get().cartId, item.getCartId());
        assertTrue(item.getCartSubId() > 0);
    }
}
