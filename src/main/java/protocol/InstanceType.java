package protocol;

/** How a protocol implementation named by JDProtocolExt or JDProtocolAnnotation is instantiated. */
public enum InstanceType {
    /** One shared instance. */
    SINGLE
}
