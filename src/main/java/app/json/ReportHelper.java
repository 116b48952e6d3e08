package app.json;

public class ReportHelper {
}
