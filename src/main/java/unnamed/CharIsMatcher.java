package unnamed;

public final class CharIsMatcher extends CharMatcher {
    public final char character;

    @Override
    public final boolean matches(char ch) {
        return ch == character;
    }

    @Override
    public final String toString() {
        char[] tmp = new char[]{'\\', 'u', '\u0000', '\u0000', '\u0000', '\u0000'};
        int i = 0;
        char c = this.character;
        while(i < 4) {
            tmp[5 - i] = "0123456789ABCDEF".charAt(c & 15);
            c >>= 4;
            ++i;
        }
        String s = String.copyValueOf(tmp);
        return(new StringBuilder(18 + String.valueOf(s).length())).append("CharMatcher.is('").append(s).append("')").toString();
    }

    public CharIsMatcher(char c) {
        this.character = c;
    }
}
