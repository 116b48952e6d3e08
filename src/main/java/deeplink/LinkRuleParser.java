/*
 * Turns JSON arrays into groups of URL patterns. parseRuleGroups reads the "dataInfoList" array of
 * each element and hands it to parseUrlPatterns. Both methods swallow exceptions and return the
 * entries parsed before the failure.
 */
package deeplink;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LinkRuleParser {
    public static LinkRuleParser instance;
    public ArrayList<RuleGroup> rules;

    /**
     * Every element must be a JSONObject, or the cast throws and parsing stops there. Absent keys
     * become empty strings through optString. A null array yields an empty list.
     */
    public static ArrayList<UrlPattern> parseUrlPatterns(JSONArray dataInfoList) {
        final ArrayList<UrlPattern> dataInfos = new ArrayList<>();
        try {
            for (int j = 0, len = dataInfoList.length(); j < len; j++) {
                final JSONObject infoObj = (JSONObject) dataInfoList.get(j);
                UrlPattern dataInfo = new UrlPattern();
                dataInfo.host = infoObj.optString("host");
                dataInfo.scheme = infoObj.optString("scheme");
                dataInfo.path = infoObj.optString("path");
                dataInfo.pathPattern = infoObj.optString("pathPattern");
                dataInfos.add(dataInfo);
            }
        } catch (Exception e) {
        }
        return dataInfos;
    }

    public static ArrayList<DataInfoGroup> parseRuleGroups(JSONArray array) {
        ArrayList<DataInfoGroup> groups = new ArrayList<>();
        try {
            for (int i = 0, len = array.length(); i < len; i++) {
                final JSONObject childObj = (JSONObject) array.get(i);
                // If "dataInfoList" is missing, getJSONArray throws, so this group and every later
                // one are dropped.
                JSONArray dataInfoList = childObj.getJSONArray("dataInfoList");

                final DataInfoGroup group = new DataInfoGroup();
                group.dataInfoList = parseUrlPatterns(dataInfoList);
                groups.add(group);
            }
        } catch (Exception e) {
        }
        return groups;
    }

    public static final class DataInfoGroup {
        public ArrayList<UrlPattern> dataInfoList;
    }

    public static final class RuleGroup {
        public String key;
        public String name;
        public ArrayList<DataInfoGroup> groups;
    }

    public static final class UrlPattern {
        public String scheme;
        public String host;
        public String path;
        public String pathPattern;
    }
}
