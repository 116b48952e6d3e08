package aurabi;

/**
 * The one instance AuraBiUtils creates on its first exposure report; AuraBiUtils fills the field
 * under the class lock.
 */
public final class AuraSingleton {
    public static volatile AuraSingleton instance;
}
