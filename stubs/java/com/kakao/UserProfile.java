/*
 * Stand-in for the Kakao SDK's user profile (a sign-in service, not rebuilt here): the user's id
 * and the properties given at sign-up.
 */
package com.kakao;

import java.util.HashMap;
import java.util.Map;

public class UserProfile {
    private final long id;
    private final Map<String, String> properties;

    public UserProfile(long id, Map<String, String> properties) {
        this.id = id;
        this.properties = new HashMap<String, String>(properties);
    }

    public long getId() {
        return id;
    }

    public String getProperty(String key) {
        return properties.get(key);
    }
}
