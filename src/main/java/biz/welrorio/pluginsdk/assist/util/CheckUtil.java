package biz.welrorio.pluginsdk.assist.util;

import java.util.List;

public final class CheckUtil {

    /**
     * True for a null or empty list.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * True for a null or empty string; blanks count as text.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
