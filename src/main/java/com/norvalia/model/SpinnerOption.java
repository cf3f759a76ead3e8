package com.norvalia.model;

/**
 * A choice of a spinner: the name shown and the code sent.
 */
public class SpinnerOption {

    private final String name, code;

    public SpinnerOption(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() { return name; }
    public String getCode() { return code; }
}
