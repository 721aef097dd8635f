// Replacement for BaseGameUtils, Google's sample helper for Play Games sign-in (on no registry),
// written from its two callers.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    /** Starts the result's resolution, or else shows the message; true if a resolution started. */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String message) {
        if (result.hasResolution()) {
            result.startResolutionForResult(activity, requestCode);
            return true;
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int response, int messageId) {
        // Ignores response, where BaseGameUtils picks its message from it.
        Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
    }
}
