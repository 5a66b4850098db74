/*
 * Immutable token result value holding a token, its expiration timestamp and a response code,
 * where 0 means no code. equals and hashCode both treat the token as nullable and code 0 as
 * absent, and toString names codes 1 to 3.
 */
package unnamed;

public final class TokenResult {
    public final String token;
    public final long tokenExpirationTimestamp;
    public final int responseCode;

    public TokenResult(String token, long tokenExpirationTimestamp,  int responseCode) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.responseCode = responseCode;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj == this) {
            return true;
        }
        if (obj instanceof TokenResult) {
            TokenResult foreign = (TokenResult) obj;
            String ourToken = this.token;
            String theirToken = foreign.token;
            boolean equals;
            // A null token equals only another null token.
            if (ourToken == null)
                equals = (theirToken == null);
            else
                equals = ourToken.equals(theirToken);
            if (equals) {
                long ourStamp = this.tokenExpirationTimestamp;
                long theirStamp = foreign.tokenExpirationTimestamp;
                if (ourStamp == theirStamp) {
                    int ourCode = this.responseCode;
                    int theirCode = foreign.responseCode;
                    // Code 0 matches only 0; other codes are compared through
                    // Encoding.valuesEqual.
                    if (ourCode == 0) {
                        if (theirCode == 0)
                            equal = true;
                    } else if (Encoding.valuesEqual(ourCode, theirCode))
                        equal = true;
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        String str = this.token;
        int hash = str == null ? 0 : str.hashCode();
        hash ^= 1000003;
        hash *= 1000003;
        long l = this.tokenExpirationTimestamp;
        // The 64-bit timestamp is folded to 32 bits by XOR of its high and low halves, so 1L << 32
        // contributes 1.
        l = l >>> 32 ^ l;
        hash ^= (int) l;
        hash *= 1000003;
        int rc = this.responseCode;
        // Code 0 adds nothing, which agrees with equals treating it as absent.
        hash ^= rc == 0 ? 0 : Encoding.valueHash(rc);
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = sb.append("TokenResult{token=");
        String str = this.token;
        StringBuilder sb3 = sb2.append(str);
        String str2 = ", tokenExpirationTimestamp=";
        StringBuilder sb4 = sb3.append(str2);
        long time = this.tokenExpirationTimestamp;
        StringBuilder sb5 = sb4.append(time);
        String str3 = ", responseCode=";
        StringBuilder sb6 = sb5.append(str3);
        int rc = this.responseCode;
        String str5 = "null";
        // Codes 1, 2 and 3 print as OK, BAD_CONFIG and AUTH_ERROR; 0 and any other value print as
        // null.
        switch (rc) {
            case 1:
                str5 = "OK";
                break;
            case 2:
                str5 = "BAD_CONFIG";
                break;
            case 3:
                str5 = "AUTH_ERROR";
                break;
            default:
                break;
        }
        StringBuilder sb7 = sb6.append(str5);
        StringBuilder sb8 = sb7.append("}");
        return sb8.toString();
    }
}
