package chess.chess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

/**
 * The libgdx fragment that AndroidLauncher holds; its view runs the game with the activity as the
 * bridge to Android.
 */
public class GameFragment extends AndroidFragmentApplication {

    private AndroidInterface androidInterface;

    public void setAndroidInterface(AndroidInterface androidInterface) {
        this.androidInterface = androidInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initializeForView(new Main(androidInterface));
    }
}
