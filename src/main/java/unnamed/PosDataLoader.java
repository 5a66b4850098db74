/*
 * Loads a bundled UTF-8 text resource into posTags once, at class initialization, so entry i is
 * line i of the file. If opening or reading fails, the error is reported and posTags stays null.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public abstract class PosDataLoader {

    public static final String[] posTags;

    // Reads one part-of-speech entry per line from the bundled dictionary data.
    static {
        String[] tags = null;
        load:
        {
            BufferedReader reader;
            try {
                // Building the reader with a charset name can throw UnsupportedEncodingException,
                // which is an IOException, so the open is guarded.
                reader = new BufferedReader(new InputStreamReader(Preconditions2.class.getResourceAsStream(
                    "/net/reduls/sanmoku/dicdata/" + "pos.bin"), "UTF-8"), 80960);
            } catch (IOException e) {
                Checks.reportError(e.getMessage());
                break load;
            }
            ArrayList arrayList = new ArrayList();
            String string;
            try {
                string = reader.readLine();
            } catch (IOException e) {
                Checks.reportError(e.getMessage());
                break load;
            }
            while (true) {
                // readLine returns null at end of stream; only then is the reader closed and the
                // collected lines copied into the array.
                if (string == null) {
                    Preconditions2.closeQuietly(reader);
                    tags = new String[arrayList.size()];
                    for (int i = 0; i < tags.length; ++i) {
                        tags[i] = (String) arrayList.get(i);
                    }
                    break;
                }
                arrayList.add(string);
                try {
                    string = reader.readLine();
                } catch (IOException e) {
                    Checks.reportError(e.getMessage());
                    // A failure partway through the file leaves tags null, and the lines read so
                    // far are dropped.
                    break;
                }
            }
        }
        posTags = tags;
    }

}
