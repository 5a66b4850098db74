package unnamed;

/**
 * A form rule as the ValidationRule factories make it, and as screens make their own:
 * new ValidationCheck(message, type, params) with a ValidationRule type code
 * (2 a selection, 3 a minimum length, 5 a mail address, ...).
 */
public class ValidationCheck extends ValidationRule {
    public ValidationCheck(int messageResId, int type, String[] params) {
        super(messageResId, type, params);
    }
}
