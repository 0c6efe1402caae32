/* Stand-in for Spark's i18n strings (Spark is not served by any registry): the keys the plug-ins ask for. */
package org.jivesoftware.resource;

import java.util.HashMap;
import java.util.Map;

public class Res {
    private static final Map<String, String> strings = new HashMap<String, String>();

    static {
        strings.put("message.file.exists.question", "文件已存在，是否覆盖？");
        strings.put("title.file.exists", "文件已存在");
        strings.put("title.error", "错误");
    }

    /** The string for the key, or the key itself when there is none. */
    public static String getString(String key) {
        String value = strings.get(key);
        return value != null ? value : key;
    }
}
