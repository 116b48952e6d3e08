package app.json;

public final class LoginRiskUtil {
}
