/*
 * Kinds of text autocompletion, each carrying the lowercase string returned by getValue.
 */
package com.velralio.baseframe.net;

/**
 * 文本智能完成类型
 */
public enum AutoCompleteType {

    HOTELBRAND("hotelbrand"), HOTELGROUP("hotelgroup");

    public String getValue() {
        return value;
    }

    private final String value;

    AutoCompleteType(String value) {
        this.value = value;
    }

}
