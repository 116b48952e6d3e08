package dortanor2;

public final class DortaNorHelper {
}
