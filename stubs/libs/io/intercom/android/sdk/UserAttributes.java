// Stand-in for the Intercom Android SDK's user attributes (io.intercom.android:intercom-sdk, not served by
// any registry). Here it only holds the attributes given to Intercom.client().updateUser, by name.
package io.intercom.android.sdk;

import java.util.HashMap;
import java.util.Map;

public class UserAttributes {
    private final Map<String, Object> attributes;

    UserAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public static class Builder {
        private final Map<String, Object> attributes = new HashMap<>();

        public Builder withName(String name) {
            attributes.put("name", name);
            return this;
        }

        public Builder withEmail(String email) {
            attributes.put("email", email);
            return this;
        }

        /**
         * Custom keys share the one map with "name" and "email" here, so they can overwrite them.
         * The SDK keeps custom attributes apart from the standard ones.
         */
        public Builder withCustomAttribute(String key, Object value) {
            attributes.put(key, value);
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(new HashMap<>(attributes));
        }
    }
}
