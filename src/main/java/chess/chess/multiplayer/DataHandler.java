/*
 * Converts a DataPackage to UTF-8 JSON bytes and back with libGDX Json, so turn data can travel as
 * a byte array; persist and unpersist undo each other.
 */
package chess.chess.multiplayer;

import com.badlogic.gdx.utils.Json;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class DataHandler {

    public DataHandler()
    {

    }

    /**
     * Returns null only if UTF-8 decoding is unsupported; otherwise Json fills a new DataPackage
     * by reflection from the decoded text.
     */
    public static DataPackage unpersist(byte[] data) {
        DataPackage dp = null;
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return dp;
        }
        Json json = new Json();
        dp = json.fromJson(DataPackage.class, str);
        return dp;
    }

    public static byte[] persist(DataPackage dataPackage) {
        Json json = new Json();
        String text = json.toJson(dataPackage);
        return text.getBytes(Charset.forName("UTF-8"));
    }

}
