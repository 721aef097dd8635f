/*
 * Builds an ImageButton whose style copies the skin's default ButtonStyle and adds an up image and
 * a down image. Each image is loaded from an internal file as its own Texture with linear
 * filtering. Passing the same path twice, as for a single-image button, loads that file into two
 * separate textures.
 */
package chess.chess.Ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ImageButtonFactory {

    public static ImageButton createImageButton(Skin skin, String pathUp, String pathDown) {
        // Starting from the skin's ButtonStyle keeps its background drawables for the button's
        // states.
        ImageButton.ImageButtonStyle style = new  ImageButton.ImageButtonStyle(skin.get(Button.ButtonStyle.class));
        final Texture textureUp = new Texture(Gdx.files.internal(pathUp));
        final Texture textureDown = new Texture(Gdx.files.internal(pathDown));
        textureUp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        textureDown.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        final TextureRegion imageUp = new TextureRegion(textureUp);
        final TextureRegion imageDown = new TextureRegion(textureDown);
        style.imageUp = new TextureRegionDrawable(imageUp);
        style.imageDown = new TextureRegionDrawable(imageDown);

        return new ImageButton(style);
    }
}
