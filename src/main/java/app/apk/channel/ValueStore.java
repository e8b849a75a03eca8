/*
 * Holds named groups of values and reads the first value of a group as text.
 */
package app.apk.channel;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValueStore {
    public final Map<String, Map<Integer, Object>> values = new LinkedHashMap();
    public int maxCount = -1;
    public int count = 0;
    public int total = 0;


    //获取第一个
    public String getValue(String paramName) {
        Map map = this.values.get(paramName);
        if (map == null) return "";
        if (map.size() == 0) {
            return "";
        }
        // A null entry becomes the text "null" through String.valueOf, so that case also returns
        // "", as does a missing or empty group.
        String value = String.valueOf(map.values().iterator().next());
        return (value == null) || ("null".equals(value)) ? "" : value;
    }

}
