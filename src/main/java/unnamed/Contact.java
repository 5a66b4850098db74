package unnamed;

import java.util.ArrayList;

/**
 * A person of the phone's contacts (one raw contact): the structured name and the entries (phone
 * numbers or e-mail addresses) the order screen lists under it.
 */
public final class Contact {
    public long rawContactId;
    public String lastName;
    public String firstName;
    public String lastNameRuby;
    public String firstNameRuby;
    public String fullName;
    public ArrayList entries;
}
