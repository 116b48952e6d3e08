package app.camera;

/**
 * Animator of the avatar hint on the face page. The page creates one with its views; the action
 * animations themselves are the drawables the page sets on the avatar view.
 */
public final class AvatarAnimator {
}
