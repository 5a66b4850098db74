package unnamed;

/**
 * Posted by SelectPostcardTypeDialog with the id of the postcard type chosen.
 */
public final class PostcardTypeSelectedEvent {
    public String postcardId;
}
