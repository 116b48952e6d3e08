package navi;

/**
 * Navigation delegate of web pages, preloaded with the container's classes; no members are used in this build.
 */
public class NaviDelegate {
}
