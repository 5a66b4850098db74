/*
 * Immutable value holding a uri, fid, refresh token, auth TokenResult and response code. equals
 * and hashCode use all five fields and handle nulls; a responseCode of 0 counts as absent, hashing
 * to 0 and equal only to another 0. toString prints 1 as OK, 2 as BAD_CONFIG and any other code as
 * "null".
 */
package unnamed;

public final class InstallationResponse {
    public final String fid;
    public final String uri;
    public final TokenResult authToken;
    public final String refreshToken;
    /**
     * 0 means no code; 1 and 2 are the values named in toString.
     */
    public final int responseCode;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        String responseStr;
        switch (responseCode) {

            case 1:
                responseStr = "OK";
                break;
            case 2:
                responseStr = "BAD_CONFIG";
                break;
            default:
                // Any other code, including 0, prints as "null".
                responseStr = "null";


        }
        builder.append("InstallationResponse{uri=").append(uri).append(", fid=").append(fid).append(", refreshToken=").append(refreshToken).append(", authToken=").append(authToken).append(", responseCode=").append(responseStr).append("}");
        return builder.toString();
    }

    @Override
    public final int hashCode() {
        int fieldHash = this.uri == null ? 0 : this.uri.hashCode();
        int result;

        // Fields are folded in the order uri, fid, refreshToken, authToken, responseCode; each
        // step XORs in the field hash and multiplies by 1000003. A null field contributes 0, and
        // the final code hash is XORed without a multiply.
        result = (fieldHash ^ 1000003) * 1000003;
        fieldHash = this.fid == null ? 0 : this.fid.hashCode();
        result = (result ^ fieldHash) * 1000003;
        fieldHash = this.refreshToken == null ? 0 : this.refreshToken.hashCode();
        result = (result ^ fieldHash) * 1000003;
        fieldHash = this.authToken == null ? 0 : this.authToken.hashCode();


        result = (result ^ fieldHash) * 1000003;
        if (responseCode != 0) {

            // Non-zero codes are hashed through Encoding.codeHash so they stay consistent with
            // Encoding.codesEqual in equals.
            fieldHash = Encoding.codeHash(responseCode);
        } else {
            fieldHash = 0;
        }

        result ^= fieldHash;
        return result;
    }


    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof InstallationResponse) {
            InstallationResponse that = (InstallationResponse) other;
            // Compares the same fields as hashCode. A zero code equals only zero; other codes go
            // through Encoding.codesEqual.
            return (uri == null ? that.uri == null : uri.equals(that.uri))
                    && (fid == null ? that.fid == null : fid.equals(that.fid))
                    && (refreshToken == null ? that.refreshToken == null : refreshToken.equals(that.refreshToken))
                    && (authToken == null ? that.authToken == null : authToken.equals(that.authToken))
                    && (responseCode == 0 ? that.responseCode == 0 : Encoding.codesEqual(responseCode, that.responseCode));
        }

        return false;
    }

    /**
     * Parameters arrive as uri, fid, refreshToken, token, code, which differs from the field
     * declaration order.
     */
    public InstallationResponse(String uri, String fid, String refreshToken, TokenResult token, int responseCode) {

        super();

        this.uri = uri;
        this.fid = fid;
        this.refreshToken = refreshToken;
        this.authToken = token;
        this.responseCode = responseCode;
    }
}
