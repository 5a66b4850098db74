package unnamed;

import java.util.ArrayList;

/**
 * Builds a selection: conditions joined with "and", and the arguments their placeholders bind, in
 * the order they were added.
 */
public final class WhereClause {

    public final ArrayList<String> conditions = new ArrayList<String>();

    public final ArrayList<String> args = new ArrayList<String>();

    public final void addCondition(String condition) {
        conditions.add(condition);
    }

    public final void addArg(Object value) {
        args.add(String.valueOf(value));
    }

    /**
     * The conditions as "(a) and (b)", or null when there are none.
     */
    public final String getSelection() {
        if (conditions.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String condition : conditions) {
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            sb.append('(').append(condition).append(')');
        }
        return sb.toString();
    }

    public final String[] getSelectionArgs() {
        return args.toArray(new String[args.size()]);
    }
}
