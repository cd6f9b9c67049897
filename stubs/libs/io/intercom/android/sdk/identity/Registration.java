// Stand-in for the Intercom Android SDK's user registration (io.intercom.android:intercom-sdk, not served by
// any registry). Here it only holds the user id and email given to Intercom.client().registerIdentifiedUser.
package io.intercom.android.sdk.identity;

public class Registration {
    private String userId;
    private String email;

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Registration withEmail(String email) {
        this.email = email;
        return this;
    }
}
