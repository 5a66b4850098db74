package jp.dradetro.designkit.app.activity.order;

import static jp.dradetro.designkit.app.activity.order.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

    /**
     * J31: addressees are entered one by one; a form with an empty required field is refused and
     * nothing is sent; the entered ones are kept in the server's cart and listed.
     */
    @Test
    public void postalAddresseesAreEnteredAndListed() throws Exception {
        CartItem item = newCartItem(api, designId, "direct_address");
        ActivityController<SelectAddresseeActivity> list = open(SelectAddresseeActivity.class, item);
        settle();
        assertFalse(list.get().nextButton.isEnabled());

        list.get().findViewById(R.id.addButton).performClick();
        ActivityController<EditAddresseeActivity> form = started(EditAddresseeActivity.class);
        fillAddressee(form.get(), "山田", "");
        form.get().findViewById(R.id.regist_common_destlist).performClick();
        settle();
        assertFalse(form.get().isFinishing());
        assertEquals(View.VISIBLE, form.get().findViewById(R.id.errorScrollView).getVisibility());

        fillAddressee(form.get(), "山田", "太郎");
        form.get().findViewById(R.id.regist_common_destlist).performClick();
        runUntil(() -> form.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form.get()).getResultCode());

        list.get().findViewById(R.id.addButton).performClick();
        ActivityController<EditAddresseeActivity> second = started(EditAddresseeActivity.class);
        fillAddressee(second.get(), "佐藤", "花子");
        second.get().findViewById(R.id.regist_common_destlist).performClick();
        runUntil(() -> second.get().isFinishing());

        shadowOf(list.get()).receiveResult(new Intent(app(), EditAddresseeActivity.class), Activity.RESULT_OK, new Intent());
        runUntil(() -> list.get().adapter.getCount() == 2);
        assertTrue(list.get().nextButton.isEnabled());
    }

    private static void fillAddressee(Activity form, String lastName, String firstName) {
        text(form, R.id.dest_last_name_input, lastName);
        text(form, R.id.dest_first_name_input, firstName);
        text(form, R.id.dest_honorific_select, "様");
        text(form, R.id.dest_postal_code_input, "100-0001");
        text(form, R.id.dest_pref_select, "東京都");
        text(form, R.id.dest_address_1_input, "千代田区千代田");
        text(form, R.id.dest_address_2_input, "1-1");
    }

    static void text(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }
}
