// Stand-in for the Cocos2d-x JS bridge (engine Java/native sources, not served) and so for the JS
// game: evalString prints each script it is given and keeps it in scripts.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> scripts = new ArrayList<>();

    /**
     * This stub always returns 1, whereas the engine's native method runs the script in
     * JavaScript.
     */
    public static int evalString(String value) {
        System.out.println("JS <- " + value);
        scripts.add(value);
        return 1;
    }
}
