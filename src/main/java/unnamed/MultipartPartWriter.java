/*
 * Shared single instance that adds a multipart part to the statement's builder. A null value adds
 * nothing.
 */
package unnamed;

import okhttp3.MultipartBody;

public final class MultipartPartWriter
        extends EntityDao {

    public static final MultipartPartWriter INSTANCE = new MultipartPartWriter();

    @Override
    public final void bindValues(SqlStatement sqlStatement, Object value) {
        MultipartBody.Part part = (MultipartBody.Part) value;
        if (part != null) {
            sqlStatement.builder.addPart(part);
        }
    }
}
