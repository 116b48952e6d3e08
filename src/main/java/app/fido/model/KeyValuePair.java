package app.fido.model;

/** 键值对 */


public final class KeyValuePair
{
        /**  键 */
        public String key;
        /**  值 */
        public String value;
}
