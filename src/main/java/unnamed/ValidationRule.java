package unnamed;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * One rule of a form check, and the factory of the rules the forms use. A rule has a type, its
 * parameters (a length, a pattern) and the message shown when it fails: the string resource in
 * messageResId (formatted with the field label and the parameters) or else the rule's own text.
 */
public class ValidationRule {
    public static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)+$");

    public static final int REQUIRED = 0;
    public static final int NOT_BLANK = 1;
    public static final int SELECTED = 2;
    public static final int MIN_LENGTH = 3;
    public static final int MAX_LENGTH = 4;
    public static final int EMAIL = 5;
    public static final int EXACT_LENGTH = 6;
    public static final int PATTERN = 7;
    public static final int KANA = 8;
    public static final int PREFECTURE = 9;
    public static final int PLAIN_TEXT = 10;
    public static final int TRIMMED = 11;

    private static final Pattern KANA_PATTERN = Pattern.compile("^[\\u3041-\\u3096\\u30a1-\\u30fa\\u30fc\\u309b\\u309c \\u3000]*$");

    /** String resource of the failure message; 0 uses the rule's own text. */
    public int messageResId;
    public final int type;
    public final String[] params;

    public ValidationRule(int messageResId, int type, String[] params) {
        this.messageResId = messageResId;
        this.type = type;
        this.params = params != null ? params : new String[0];
    }

    public static ValidationCheck required() {
        return new ValidationCheck(0, REQUIRED, null);
    }

    public static ValidationCheck notEmpty() {
        return new ValidationCheck(0, REQUIRED, null);
    }

    public static ValidationCheck notBlank() {
        return new ValidationCheck(0, NOT_BLANK, null);
    }

    public static ValidationCheck selected() {
        return new ValidationCheck(0, SELECTED, null);
    }

    public static ValidationCheck maxLength(int length) {
        return new ValidationCheck(0, MAX_LENGTH, new String[]{Integer.toString(length)});
    }

    public static ValidationCheck exactLength(int length) {
        return new ValidationCheck(0, EXACT_LENGTH, new String[]{Integer.toString(length)});
    }

    public static ValidationCheck pattern(String regex) {
        return new ValidationCheck(0, PATTERN, new String[]{regex});
    }

    public static ValidationCheck regex(String regex) {
        return pattern(regex);
    }

    public static ValidationCheck kana() {
        return new ValidationCheck(0, KANA, null);
    }

    public static ValidationCheck katakana() {
        return kana();
    }

    public static ValidationCheck rubyRule() {
        return kana();
    }

    public static ValidationCheck prefecture() {
        return new ValidationCheck(0, PREFECTURE, null);
    }

    public static ValidationCheck prefectureRule() {
        return prefecture();
    }

    /** The rule every field of a form gets: no control characters and no emoji. */
    public static ValidationCheck defaultRule() {
        return new ValidationCheck(0, PLAIN_TEXT, null);
    }

    /** Trims the value before the field's other rules run. */
    public static ValidationCheck trimmed() {
        return new ValidationCheck(0, TRIMMED, null);
    }

    /** Whether the rule demands a value, so that an empty value fails it. */
    public boolean demandsValue() {
        return type == REQUIRED || type == NOT_BLANK || type == SELECTED;
    }

    /** The value the next rules see (trimmed by TRIMMED). */
    public String apply(String value) {
        return type == TRIMMED && value != null ? strip(value) : value;
    }

    /** The text without leading and trailing white space, full-width spaces included. */
    static String strip(String text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(start, end);
    }

    public boolean isValid(String value) {
        String v = value == null ? "" : value;
        switch (type) {
            case REQUIRED:
                return v.length() > 0;
            case NOT_BLANK:
                return strip(v).length() > 0;
            case SELECTED:
                return v.length() > 0 && !"0".equals(v) && !"-1".equals(v);
            case MIN_LENGTH:
                return v.codePointCount(0, v.length()) >= Integer.parseInt(params[0]);
            case MAX_LENGTH:
                return v.codePointCount(0, v.length()) <= Integer.parseInt(params[0]);
            case EXACT_LENGTH:
                return v.codePointCount(0, v.length()) == Integer.parseInt(params[0]);
            case EMAIL:
                return EMAIL_PATTERN.matcher(v).matches();
            case PATTERN:
                return Pattern.compile(params[0]).matcher(v).matches();
            case KANA:
                return KANA_PATTERN.matcher(v).matches();
            case PREFECTURE:
                if (v.matches("\\d+")) {
                    int id = Integer.parseInt(v);
                    return id >= 1 && id <= 47;
                }
                return v.length() > 0;
            case PLAIN_TEXT:
                for (int i = 0; i < v.length(); i++) {
                    char c = v.charAt(i);
                    if (Character.isISOControl(c) || Character.isSurrogate(c)) {
                        return false;
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** The failure message for a field with the given label. */
    public String getMessage(Context context, String label) {
        if (messageResId != 0) {
            Object[] args = new Object[params.length + 1];
            args[0] = label;
            System.arraycopy(params, 0, args, 1, params.length);
            return context.getString(messageResId, args);
        }
        switch (type) {
            case REQUIRED:
            case NOT_BLANK:
                return label + "を入力してください。";
            case SELECTED:
            case PREFECTURE:
                return label + "を選択してください。";
            case MIN_LENGTH:
                return label + "は" + params[0] + "文字以上で入力してください。";
            case MAX_LENGTH:
                return label + "は" + params[0] + "文字以内で入力してください。";
            case EXACT_LENGTH:
                return label + "は" + params[0] + "文字で入力してください。";
            case EMAIL:
                return label + "の形式が正しくありません。";
            case KANA:
                return label + "はカナで入力してください。";
            case PLAIN_TEXT:
                return label + "に使用できない文字が含まれています。";
            default:
                return label + "の入力内容が正しくありません。";
        }
    }
}
