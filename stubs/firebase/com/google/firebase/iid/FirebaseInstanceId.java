// Plain stand-in for the push service's FirebaseInstanceId, which can't be had here: it only
// completes the one call the app makes and holds no id.
package com.google.firebase.iid;

import java.io.IOException;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    /**
     * Never throws, unlike Firebase when no default app is initialized.
     */
    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** There is no id to delete. */
    public void deleteInstanceId() throws IOException {
    }
}
