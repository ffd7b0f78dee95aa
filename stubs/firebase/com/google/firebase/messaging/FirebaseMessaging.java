// Plain stand-in for the push service's FirebaseMessaging, which can't be had here: it only
// completes the one call the app makes and delivers no messages.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    /**
     * Never throws, unlike Firebase when no default app is initialized.
     */
    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** No topic is subscribed: nothing is ever pushed. */
    public void subscribeToTopic(String topic) {
    }
}
