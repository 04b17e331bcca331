// Stand-in for the Bukkit API (see README.md): only the members JalbeVio calls, not the real API.
package org.bukkit;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Bans by name or address, matched ignoring case; an expired entry counts as absent. */
public class BanList {
    public enum Type { NAME, IP }

    private final Map<String, BanEntry> entries = new HashMap<>();

    public BanEntry addBan(String target, String reason, Date expires, String source) {
        BanEntry entry = new BanEntry(reason, expires);
        entries.put(target.toLowerCase(Locale.ROOT), entry);
        return entry;
    }

    public BanEntry getBanEntry(String target) {
        BanEntry entry = entries.get(target.toLowerCase(Locale.ROOT));
        if (entry != null && entry.getExpiration() != null && !entry.getExpiration().after(new Date())) {
            pardon(target);
            return null;
        }
        return entry;
    }

    public boolean isBanned(String target) {
        return getBanEntry(target) != null;
    }

    public void pardon(String target) {
        entries.remove(target.toLowerCase(Locale.ROOT));
    }
}
