/*
 * Loads one step sound from internal assets when built, plays it at half volume on each step call,
 * and frees it in dispose.
 */
package chess.chess.Ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class SoundManager {
    private Sound stepSound;

    public SoundManager(){
        stepSound = Gdx.audio.newSound(Gdx.files.internal("sound/step.ogg"));
    }

    public void step() {
        stepSound.play(0.5f);
    }

    public void dispose(){
        stepSound.dispose();
    }
}
