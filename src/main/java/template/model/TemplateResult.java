package template.model;

public class TemplateResult {
}
