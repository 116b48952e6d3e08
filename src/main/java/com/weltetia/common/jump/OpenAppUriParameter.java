package com.weltetia.common.jump;

/** One query parameter of an open-app uri: its name, its raw (encoded) value, and its decoded value once decoded. */
public class OpenAppUriParameter {
    public final String name;
    public final String value;
    public String decodedValue;

    public OpenAppUriParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
