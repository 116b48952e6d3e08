package app.json;

public final class RouterUtil {
}
