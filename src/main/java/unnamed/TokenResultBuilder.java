/*
 * Builder that gathers token fields and creates a TokenResult only when every required one is set.
 */
package unnamed;

public final class TokenResultBuilder
{
    public String fid;
    /**
     * Bit 0x1 marks expiresInSecs as set and 0x2 marks tokenCreationEpochInSecs; 3 means both.
     */
    public byte initBits;
    public String refreshToken;
    public int registrationStatus;
    public long tokenCreationEpochInSecs;
    public String token;
    public long expiresInSecs;
    public String detail;
       
    public final TokenResult build() {
        // A registrationStatus of 0 counts as unset.
        if (this.initBits == 3 && this.registrationStatus != 0) {
            return new TokenResult(this.token, this.registrationStatus, this.fid, this.refreshToken, this.expiresInSecs, this.tokenCreationEpochInSecs, this.detail);
        }
        final StringBuilder sb = new StringBuilder();
        // Each missing property is named: with initBits 1 and status 2, only "
        // tokenCreationEpochInSecs" is appended, then the text is passed to ErrorLogger and null
        // is returned.
        if (this.registrationStatus == 0) {
            sb.append(" registrationStatus");
        }
        if ((this.initBits & 0x1) == 0x0) {
            sb.append(" expiresInSecs");
        }
        if ((this.initBits & 0x2) == 0x0) {
            sb.append(" tokenCreationEpochInSecs");
        }
        ErrorLogger.reportMissing(sb, "Missing required properties:");
        return null;
    }
}
