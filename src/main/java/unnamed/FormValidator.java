package unnamed;

import android.content.Context;
import android.widget.TextView;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks a form's values. Each field is checked with the validator's common rules (rules,
 * commonRules, defaultRules; they apply to non-empty values) and then its own; the first rule a
 * field fails gives its error. An empty value that no rule demands passes the field's other rules.
 *
 * Built on name fields instead (new FormValidator(name..., ruby)), it fills the reading field:
 * start() watches the name fields, and their kana, turned to hiragana, goes into the last field.
 */
public class FormValidator {
    public ValidationRule[] rules;
    public ValidationRule[] commonRules;
    public ValidationRule[] defaultRules;
    /** The reading field a name-watching validator fills. */
    public Object queue;

    private final Context context;
    private final List<String> errors = new ArrayList<>();
    private final TextView[] sources;
    private final List<TextInputFormatter> watchers = new ArrayList<>();

    public FormValidator(Context context) {
        this.context = context;
        this.sources = new TextView[0];
    }

    public FormValidator(TextView... views) {
        this.context = views[0].getContext();
        this.sources = new TextView[views.length - 1];
        System.arraycopy(views, 0, sources, 0, views.length - 1);
        this.queue = views[views.length - 1];
    }

    public void validate(int labelResId, String value, ValidationRule... fieldRules) {
        String label = context.getString(labelResId);
        String v = value;
        for (ValidationRule[] common : new ValidationRule[][]{rules, commonRules, defaultRules}) {
            if (common == null || v == null || v.isEmpty()) {
                continue;
            }
            for (ValidationRule rule : common) {
                v = rule.apply(v);
                if (!rule.demandsValue() && !rule.isValid(v)) {
                    errors.add(rule.getMessage(context, label));
                    return;
                }
            }
        }
        boolean empty = v == null || v.isEmpty();
        for (ValidationRule rule : fieldRules) {
            v = rule.apply(v);
            if (empty && !rule.demandsValue()) {
                continue;
            }
            if (!rule.isValid(v)) {
                errors.add(rule.getMessage(context, label));
                return;
            }
        }
    }

    public void check(int labelResId, String value, ValidationRule... fieldRules) {
        validate(labelResId, value, fieldRules);
    }

    public void add(int labelResId, String value, ValidationRule... fieldRules) {
        validate(labelResId, value, fieldRules);
    }

    public void addField(int labelResId, String value, ValidationRule... fieldRules) {
        validate(labelResId, value, fieldRules);
    }

    public void addCheck(int labelResId, String value, ValidationRule... fieldRules) {
        validate(labelResId, value, fieldRules);
    }

    /** Adds an error the screen found itself. */
    public void addError(int labelResId, String message) {
        errors.add(message);
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public String[] getErrors() {
        return errors.toArray(new String[0]);
    }

    public String[] getErrorMessages() {
        return getErrors();
    }

    /** Starts filling the reading field from the name fields. */
    public void start() {
        stop();
        for (TextView source : sources) {
            TextInputFormatter watcher = new TextInputFormatter(this, sources);
            source.addTextChangedListener(watcher);
            watchers.add(watcher);
        }
    }

    public void stop() {
        for (int i = 0; i < watchers.size(); i++) {
            TextInputFormatter watcher = watchers.get(i);
            if (watcher.pendingTask != null) {
                watcher.pendingTask.cancel(false);
            }
            sources[i].removeTextChangedListener(watcher);
        }
        watchers.clear();
    }

    /** The kana of a text as full-width katakana; all other characters are dropped. */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        String wide = Normalizer.normalize(text, Normalizer.Form.NFKC);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < wide.length(); i++) {
            char c = wide.charAt(i);
            if (c >= '\u3041' && c <= '\u3096') {
                sb.append((char) (c + 0x60));
            } else if ((c >= '\u30a1' && c <= '\u30fa') || c == '\u30fc') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
