package perfdata;

import org.json.JSONObject;

/**
 * The CPU usage samples of one report window, in whole percent: how many, their sum, the first and the peak
 * (with their times in millis).
 */
public class CpuMemSnapshot {
    public int sampleCount;
    public long totalValue;
    public long firstTime;
    public int firstValue;
    public int maxValue;
    public long maxTime;

    /** The window as a JSON object of its fields, under their names. */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("sampleCount", sampleCount);
            json.put("totalValue", totalValue);
            json.put("firstTime", firstTime);
            json.put("firstValue", firstValue);
            json.put("maxValue", maxValue);
            json.put("maxTime", maxTime);
        } catch (Exception e) {
        }
        return json.toString();
    }
}
