package rules;

import java.util.List;

/**
 * The cashier's key-matching config: a key that matches any base rule is excluded; otherwise it
 * must match every condition of some relation rule.
 */
public class MatchConfig {
    private List<MatchRule> baseRules;
    private List<List<MatchRule>> relations;

    public List<MatchRule> getBaseRules() { return baseRules; }
    public void setBaseRules(List<MatchRule> baseRules) { this.baseRules = baseRules; }
    public List<List<MatchRule>> getRelations() { return relations; }
    public void setRelations(List<List<MatchRule>> relations) { this.relations = relations; }
}
