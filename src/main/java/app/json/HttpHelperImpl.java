package app.json;

/**
 * The HTTP helper the app hands the security module. The module's uploads are not rebuilt (its
 * entry points are stand-ins), so no request reaches it and it has no member of its own.
 */
public final class HttpHelperImpl {
}
