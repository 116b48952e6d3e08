package app.evnelor;

/** A TN pop layer kept in EvneLorRegistry under its id while its layer activity shows it. */
public final class EvneLor {
}
