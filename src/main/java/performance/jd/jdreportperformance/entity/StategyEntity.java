/*
 * Strategy result record: rt, return code, parameter and label as public fields, plus a filter
 * rule list reached through its accessors.
 */
package performance.jd.jdreportperformance.entity;

import java.util.List;

import filter.FilterRule;

public class StategyEntity {

    public String rt;
    public String ret;// 返回码
    public String param; //参数
    public String label;// 标签
    private List<FilterRule> filters;

    public List<FilterRule> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterRule> filters) {
        this.filters = filters;
    }

    @Override
    public String toString() {
        // The filter list is not included in this text.
        return "" + rt + "" + ret + " ,param=" + param + " ,label=" + label;
    }
}
