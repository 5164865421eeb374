/*
 * Hands out one int id per texture name, counting up from 1; the same name always gets the same
 * id.
 */
package jp.belranex.sprite;

import java.util.HashMap;

public class TextureIds
{
    static int nextId = 0;
    static HashMap<String, Integer> idsByName = new HashMap<String, Integer>();

    public static int getId(String textureName) {
        Integer ret = idsByName.get(textureName);
        if (ret == null) {
            ret = (++nextId);
            idsByName.put(textureName, ret);
        }

        return ret;
    }
}
