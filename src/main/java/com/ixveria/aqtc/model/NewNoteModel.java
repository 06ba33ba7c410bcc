package com.ixveria.aqtc.model;

public class NewNoteModel {

    private String value;

    public String getValue() {
        return value;
    }
}
