package chess.chess;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the phone's GL under Robolectric: there is no native EGL to check, and no GL
 * thread that pause and destroy could wait for.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    /**
     * Always true, so the GL 2.0 check passes without any native library.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    /**
     * Empty, as destroy is: nothing is waited for or freed.
     */
    @Implementation
    protected void pause() {
    }

    @Implementation
    protected void destroy() {
    }
}
