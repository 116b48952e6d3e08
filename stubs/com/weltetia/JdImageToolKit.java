package com.weltetia;

public final class JdImageToolKit {
}
