/*
 * Plain mutable holder for one news entry's id, texts, image URL and tags.
 */
package unnamed;

import java.util.ArrayList;

public final class NewsItem {
    public long id;
    public String imageUrl;
    public String key;
    public String label;
    public String summary;
    public ArrayList tags;
    public String title;
}
