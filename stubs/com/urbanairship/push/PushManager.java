package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the push SDK's push settings of this device: whether notifications are shown and its tags.
 */
public class PushManager {

    private boolean userNotificationsEnabled;
    private Set<String> tags = new HashSet<>();

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public Set<String> getTags() {
        return tags;
    }

    /**
     * Only stored locally; the push SDK also sends tags to its service.
     */
    public void setTags(Set<String> tags) {
        this.tags = new HashSet<>(tags);
    }
}
