/*
 * Shows a system date picker that opens on a preset or current date, and hands the chosen date to
 * listeners through the default EventBus, so the dialog needs no reference to its host.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Birthday picker. The arguments "year", "month" (0-based, as Calendar) and "day" preselect a date;
 * without them today is shown. The date set is posted as a BirthdaySelectedEvent.
 */
public class BirthdayPickerDialog extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        final Bundle arguments = getArguments();
        // Each key falls back on its own, so arguments with only "year" still open on today's
        // month and day.
        if (arguments != null) {
            year = arguments.getInt("year", year);
            month = arguments.getInt("month", month);
            day = arguments.getInt("day", day);
        }
        return new DatePickerDialog(requireActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        final Calendar birthday = Calendar.getInstance();
        // clear drops the current time that getInstance filled in, so the posted Calendar holds
        // the chosen date at midnight, local time.
        birthday.clear();
        birthday.set(year, month, dayOfMonth);
        final BirthdaySelectedEvent event = new BirthdaySelectedEvent();
        event.birthday = birthday;
        EventBus.getDefault().post(event);
    }
}
