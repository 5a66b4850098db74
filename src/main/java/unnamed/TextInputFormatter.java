package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Formats a field as it is typed. On a postal-code field (new TextInputFormatter(editText)) the
 * digits read nnn-nnnn; on a coupon field (targetField set) they read in groups of four joined by
 * hyphens. As the watcher of a name-reading FormValidator (validator set) it fills the reading
 * field from the kana of the name fields.
 */
public class TextInputFormatter implements TextWatcher {
    public String lastText;
    public EditText targetField;
    public Object validator;
    public ImageAsyncTask pendingTask;

    private boolean postalCode;
    private TextView[] sources;

    public TextInputFormatter() {
    }

    public TextInputFormatter(EditText postalCodeField) {
        this.targetField = postalCodeField;
        this.postalCode = true;
        this.lastText = postalCodeField.getText().toString();
        postalCodeField.addTextChangedListener(this);
    }

    TextInputFormatter(FormValidator validator, TextView[] sources) {
        this.validator = validator;
        this.sources = sources;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (validator != null) {
            fillReading();
            return;
        }
        String text = s.toString();
        if (text.equals(lastText)) {
            return;
        }
        String formatted = postalCode ? formatPostalCode(text) : formatCoupon(text);
        lastText = formatted;
        if (!formatted.equals(text) && targetField != null) {
            targetField.setText(formatted);
            targetField.setSelection(formatted.length());
        }
    }

    private void fillReading() {
        String[] names = new String[sources.length];
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < sources.length; i++) {
            names[i] = sources[i].getText().toString();
            joined.append(names[i]);
        }
        // Names without kana leave the reading as it is.
        if (FormValidator.normalize(joined.toString()).isEmpty()) {
            return;
        }
        if (pendingTask != null) {
            pendingTask.cancel(false);
        }
        pendingTask = new ImageAsyncTask(this, 2);
        pendingTask.execute((Object[]) names);
    }

    static String formatPostalCode(String text) {
        String digits = text.replaceAll("\\D", "");
        if (digits.length() > 7) {
            digits = digits.substring(0, 7);
        }
        return digits.length() > 3 ? digits.substring(0, 3) + "-" + digits.substring(3) : digits;
    }

    static String formatCoupon(String text) {
        String digits = text.replaceAll("\\D", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append('-');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }
}
