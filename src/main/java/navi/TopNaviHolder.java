package navi;

/**
 * Top navigation holder of web pages, preloaded with the container's classes; no members are used in this build.
 */
public final class TopNaviHolder {
}
