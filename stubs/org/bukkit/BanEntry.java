// Stand-in for the Bukkit API (see README.md): only the members JalbeVio calls, not the real API.
package org.bukkit;

import java.util.Date;

public class BanEntry {
    private final String reason;
    private final Date expiration;

    BanEntry(String reason, Date expiration) {
        this.reason = reason;
        this.expiration = expiration;
    }

    public String getReason() {
        return reason;
    }

    /** Null for a permanent ban. */
    public Date getExpiration() {
        return expiration;
    }
}
