/*
 * Shows each dialog fragment in a Robolectric activity, drives it with a button click or a
 * list-row click, and checks which events reach a bus subscriber. setUp builds the activity and
 * registers Host before each test, and tearDown unregisters it again. The show helper sets the
 * arguments, shows the fragment and idles the main looper so the dialog exists before it is
 * returned. The click helpers idle again, so the posted event has been delivered before the
 * assertions read Host.events, which keeps the order of delivery.
 */
package jp.dradetro.designkit.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.scan.ConfirmClearAllScannedImageDialog;
import jp.dradetro.designkit.app.dialog.scan.ConfirmClearAllScannedImageDialog.ConfirmClearAllScannedImageSelection;
import jp.veltevo.nengacore.model.CartItem;
import unnamed.BirthdayPickerDialog;
import unnamed.ChoiceDialogFragment;
import unnamed.BirthdaySelectedEvent;
import unnamed.ConfirmDeleteCartItemDialog;
import unnamed.ConfirmDeleteCartItemEvent;
import unnamed.ConfirmDeleteOrderAddresseeDialog;
import unnamed.DeleteOrderAddresseeConfirmedCommand;
import unnamed.HonorificSelectedEvent;
import unnamed.PrefectureSelectedEvent;
import unnamed.SelectHonorificDialog;
import unnamed.SexDialog;
import unnamed.SexSelectedEvent;

/**
 * A dialog's choice reaches its host only as the event it posts on the bus: confirm dialogs post
 * the selection (and the item they were given), pickers post the value chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogSelectionTest {

    /**
     * Subscriber that appends every event it receives to one list, with one method per event type
     * the tests expect.
     */
    public static class Host {
        final List<Object> events = new ArrayList<>();

        @Subscribe public void on(ConfirmClearAllScannedImageSelection e) { events.add(e); }
        @Subscribe public void on(ConfirmDeleteCartItemEvent e) { events.add(e); }
        @Subscribe public void on(DeleteOrderAddresseeConfirmedCommand e) { events.add(e); }
        @Subscribe public void on(SexSelectedEvent e) { events.add(e); }
        @Subscribe public void on(BirthdaySelectedEvent e) { events.add(e); }
        @Subscribe public void on(HonorificSelectedEvent e) { events.add(e); }
        @Subscribe public void on(PrefectureSelectedEvent e) { events.add(e); }
    }

    private final Host host = new Host();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so its fragment manager
        // can show dialogs.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EventBus.getDefault().register(host);
    }

    @After
    public void tearDown() {
        // The default bus is a process-wide singleton, so without this the Host would go on
        // receiving events posted by later tests.
        EventBus.getDefault().unregister(host);
    }

    private <T extends android.app.Dialog> T show(DialogFragment fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        // show() commits its fragment transaction asynchronously; running the main looper executes
        // it, so getDialog() below returns the created dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) fragment.getDialog();
    }

    private void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickItem(AlertDialog dialog, int position) {
        // No row view is passed; the position is given both as the position and as the row id.
        dialog.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmDialogPostsOkOrCancel() {
        // A new fragment instance serves each click, and the list must hold exactly OK then
        // CANCEL, so the negative button must post an event too.
        AlertDialog dialog = show(new ConfirmClearAllScannedImageDialog(), null);
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog = show(new ConfirmClearAllScannedImageDialog(), null);
        clickButton(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(ConfirmClearAllScannedImageSelection.OK, ConfirmClearAllScannedImageSelection.CANCEL),
                host.events);
    }

    @Test
    public void confirmDeleteDialogsPostTheItemTheyWereGiven() {
        CartItem cartItem = new CartItem();
        Bundle arguments = new Bundle();
        arguments.putSerializable("cartItem", cartItem);
        clickButton(show(new ConfirmDeleteCartItemDialog(), arguments), DialogInterface.BUTTON_POSITIVE);
        arguments = new Bundle();
        arguments.putSerializable("addressListNo", 7);
        // The negative click on the addressee dialog must post nothing: the size check below
        // allows only the cart event and the command from the later positive click.
        clickButton(show(new ConfirmDeleteOrderAddresseeDialog(), arguments), DialogInterface.BUTTON_NEGATIVE);
        clickButton(show(new ConfirmDeleteOrderAddresseeDialog(), arguments), DialogInterface.BUTTON_POSITIVE);

        assertEquals(2, host.events.size());
        // assertSame: the event must carry the very CartItem object that was put into the Bundle,
        // not an equal copy.
        assertSame(cartItem, ((ConfirmDeleteCartItemEvent) host.events.get(0)).item);
        assertEquals(7, ((DeleteOrderAddresseeConfirmedCommand) host.events.get(1)).addressListNo);
    }

    @Test
    public void choicePickersPostTheValueAtTheChosenRow() {
        // Row 1 of the list; the expected value is read from index 1 of the same sex_value
        // resource array instead of being written into the test.
        clickItem(show(new SexDialog(), null), 1);
        Bundle arguments = new Bundle();
        arguments.putInt("targetViewId", 42);
        // The targetViewId given in the arguments (42) must come back unchanged in the event.
        clickItem(show(new SelectHonorificDialog(), arguments), 4);

        int[] sexValues = activity.getResources().getIntArray(R.array.sex_value);
        assertEquals(sexValues[1], ((SexSelectedEvent) host.events.get(0)).sex);
        HonorificSelectedEvent honorific = (HonorificSelectedEvent) host.events.get(1);
        assertEquals(42, honorific.targetViewId);
        assertEquals("", honorific.honorific);
    }

    @Test
    public void prefecturePickerPostsTheCodeAndNameOfTheChosenRow() {
        Bundle arguments = new Bundle();
        arguments.putString("requestId", "sender");
        // Row 12 of the list; the code and the name are both checked against index 12 of their own
        // resource arrays, so pref_code and pref_name must line up row for row.
        clickItem(show(new ChoiceDialogFragment(), arguments), 12);

        PrefectureSelectedEvent event = (PrefectureSelectedEvent) host.events.get(0);
        assertEquals(activity.getResources().getIntArray(R.array.pref_code)[12], event.prefectureId);
        assertEquals(activity.getResources().getStringArray(R.array.pref_name)[12], event.prefectureName);
        // The requestId given in the arguments is echoed in the event.
        assertEquals("sender", event.requestId);
    }

    @Test
    public void birthdayPickerStartsAtTheGivenDateAndPostsTheDateSet() {
        Bundle arguments = new Bundle();
        arguments.putInt("year", 1980);
        // Calendar months are zero-based, so MARCH is 2; DatePicker.getMonth() uses the same base,
        // which is why it is compared directly with Calendar.MARCH.
        arguments.putInt("month", Calendar.MARCH);
        arguments.putInt("day", 9);
        DatePickerDialog dialog = show(new BirthdayPickerDialog(), arguments);
        DatePicker picker = dialog.getDatePicker();
        assertEquals(1980, picker.getYear());
        assertEquals(Calendar.MARCH, picker.getMonth());
        // The date is changed on the picker before the positive click, so the event must carry the
        // picker's current date (1985-12-31), not the starting date from the arguments.
        picker.updateDate(1985, Calendar.DECEMBER, 31);
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);

        Calendar birthday = ((BirthdaySelectedEvent) host.events.get(0)).birthday;
        assertEquals(1985, birthday.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, birthday.get(Calendar.MONTH));
        assertEquals(31, birthday.get(Calendar.DAY_OF_MONTH));
    }
}
