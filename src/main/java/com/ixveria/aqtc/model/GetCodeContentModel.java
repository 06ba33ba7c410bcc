package com.ixveria.aqtc.model;

public class GetCodeContentModel extends BaseModel2 {

    private CodeModel result;

    public CodeModel getResult() {
        return result;
    }
}
