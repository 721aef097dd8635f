package chess.chess;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * support-v4 r7's Fragment lacks getParentFragment, which the backend asks on every pause; a
 * fragment held straight by the activity has no parent that could be removing.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidFragmentApplication", isInAndroidSdk = false)
public class ShadowAndroidFragmentApplication {

    /**
     * Replaces the backend's own check outright, so getParentFragment is never called through it.
     */
    @Implementation
    protected boolean isAnyParentFragmentRemoving() {
        return false;
    }
}
