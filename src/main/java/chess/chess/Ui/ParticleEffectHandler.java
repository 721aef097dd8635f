/*
 * Plays a burst of five fireworks from one of three particle effect files, chosen by id. The
 * constructor loads the file into a pool, and init() obtains and starts five effects with their
 * own tints and positions, then sets the batch's projection to match. render() draws them each
 * frame and returns finished ones to the pool, and reset() returns any still running.
 */
package chess.chess.Ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

public class ParticleEffectHandler {

    private ParticleEffectPool fireworkPool;
    private Array<ParticleEffectPool.PooledEffect> effects;
    private SpriteBatch batch;
    private boolean b2D;

    public ParticleEffectHandler(SpriteBatch batch, int id) {
        this.batch = batch;
        effects = new Array<ParticleEffectPool.PooledEffect>();
        ParticleEffect firework = new ParticleEffect();
        if (id == 0)
            firework.load(Gdx.files.internal("particleeffects/firework1.p"), Gdx.files.internal("particleeffects/"));
        else if (id == 1)
            firework.load(Gdx.files.internal("particleeffects/firework2.p"), Gdx.files.internal("particleeffects/"));
        else if (id == 2)
            firework.load(Gdx.files.internal("particleeffects/firework3.p"), Gdx.files.internal("particleeffects/"));
        // True when id is below 2: then init() works in a 360 by 590 space, otherwise in 590 by
        // 360.
        b2D = id < 2;
        // The pool keeps at most two freed effects, and obtain() makes new ones when it is empty,
        // so init() can hold all five at once.
        fireworkPool = new ParticleEffectPool(firework, 1, 2);
    }

    public void init() {
        for (int i = 0; i < 5; i++) {
            ParticleEffectPool.PooledEffect effect = fireworkPool.obtain();
            int w, h;
            if (b2D) {
                w = 360;
                h = 590;
            }
            else {
                w = 590;
                h = 360;
            }
            // The default spot, kept only by effect 0: in the 360 by 590 space it is (280, 295).
            // Effect 4 sits at (50, 300) in either orientation.
            effect.setPosition(w / 2 + 100, h / 2);
            if (i == 1) {
                //rot
                effect.getEmitters().get(0).getTint().setColors(new float[]{1, 0, 0, 1, 0, 0});
                effect.setPosition(100, h - 100);
            } else if (i == 2) {
                //grün
                effect.getEmitters().get(0).getTint().setColors(new float[]{0, 1, 0, 0, 1, 0});
                effect.setPosition(w / 2, 100);
            } else if (i == 3) {
                //blau
                effect.getEmitters().get(0).getTint().setColors(new float[]{0, 0, 1, 0, 0, 1});
                effect.setPosition(w - 100, h - 100);
            } else if (i == 4) {
                //lila
                effect.getEmitters().get(0).getTint().setColors(new float[]{1, 0, 1, 1, 0, 1});
                effect.setPosition(50, 300);
            }
            // reset() restarts the effect after its tint and position have been changed, and
            // before start().
            effect.reset();
            effect.start();
            effects.add(effect);

            // The same orthographic w by h projection is set on each pass. All the positions above
            // are in this space, and render() does not set it again.
            batch.getProjectionMatrix().setToOrtho2D(0,0, w, h);


        }
    }

    public void render() {
        batch.begin();
        // Walks backwards so that removeIndex() does not skip the next effect.
        for (int i = effects.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = effects.get(i);
            effect.draw(batch, Gdx.graphics.getDeltaTime());
            if (effect.isComplete()) {
                effect.free();
                effects.removeIndex(i);
            }
        }

        batch.end();

    }

    public void reset() {
        // Each effect goes back to the pool before the list is emptied.
        for (int i = effects.size - 1; i >= 0; i--) {
            effects.get(i).free();
        }
        effects.clear();
    }

}
