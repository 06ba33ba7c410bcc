package com.ixveria.aqtc.model;

public class CodeModel {

    private String barcode_img;
    private String code;
    private String qrcode_img;

    public String getBarcode_img() {
        return barcode_img;
    }

    public String getCode() {
        return code;
    }

    public String getQrcode_img() {
        return qrcode_img;
    }
}
