/* Stand-in for Spark's UI strings (Spark is not served by any registry): the keys this project reads. */
package org.jivesoftware.resource;

import java.util.HashMap;
import java.util.Map;

public final class Res {
    private static final Map<String, String> strings = new HashMap<String, String>();

    static {
        strings.put("ok", "确定");
        strings.put("close", "关闭");
        strings.put("label.broadcast.hitory.name", "广播历史");
        strings.put("combobox.searchpanel.year", "年");
        strings.put("combobox.searchpanel.month", "月");
        strings.put("combobox.searchpanel.day", "日");
        strings.put("message.file.exists.question", "文件已存在，是否覆盖？");
        strings.put("title.file.exists", "文件已存在");
        strings.put("title.error", "错误");
    }

    private Res() {
    }

    /** The string for the key; the key itself where there is none. */
    public static String getString(String key) {
        return strings.getOrDefault(key, key);
    }
}
