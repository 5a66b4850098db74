package unnamed;

import java.util.Calendar;

/**
 * Posted by BirthdayPickerDialog with the date set in the picker.
 */
public final class BirthdaySelectedEvent {
    public Calendar birthday;
}
