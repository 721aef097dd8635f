/*
 * Downloads an image by HTTP GET with libGDX Net and turns the bytes into a Texture. getProfile
 * sends the request with this object as listener; the response arrives off the render thread, so
 * the texture is built in a posted runnable and hasImage turns true only after it has run. clear
 * disposes the texture and resets the flag before a new download.
 */
package chess.chess.multiplayer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.net.HttpStatus;

public class ProfilePictureLoader implements Net.HttpResponseListener {

    private boolean hasImage = false;
    private Texture texture = null;

    public ProfilePictureLoader()
    {
    }

    public void getProfile(String url)
    {
        // An empty URL sends no request and leaves the current state unchanged.
        if (url.equals("")) return;

        String httpMethod = Net.HttpMethods.GET;
        Net.HttpRequest httpRequest = new Net.HttpRequest(httpMethod);
        httpRequest.setUrl(url);
        Gdx.net.sendHttpRequest (httpRequest, this);
    }

    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {
        // An error answer holds no image.
        if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) return;

        final byte[] rawImageBytes = httpResponse.getResult();

        // Textures have to be created on the render thread
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                // Pixmap decodes the encoded image bytes; once the pixels are uploaded to the
                // Texture, the Pixmap is disposed.
                Pixmap pixmap = new Pixmap(rawImageBytes,0,rawImageBytes.length);
                texture = new Texture(pixmap);
                pixmap.dispose();
                texture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
                hasImage = true;
            }
        });
    }

    @Override
    public void failed(Throwable t) {
        // A failed or cancelled request leaves nothing to draw.
        hasImage = false;
    }

    @Override
    public void cancelled() {
        hasImage = false;
    }

    public boolean hasImage() {
        // Requires both the flag and a texture object before the caller may draw.
        return hasImage && texture!=null;
    }

    public Texture getTexture() {
        return texture;
    }

    /**
     * After this, hasImage stays false until another download completes its runnable.
     */
    public void clear()
    {
        if(texture!= null)
            texture.dispose();

        hasImage = false;
    }
}
