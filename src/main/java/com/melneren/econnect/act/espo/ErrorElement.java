/*
 * Holds the error code and error statement read from an error response. parseErrorElement in
 * XmlParser2 fills it, and both fields start as empty strings so a missing tag reads as "".
 */
package com.melneren.econnect.act.espo;

import com.melneren.econnect.generic.LogUtil;

public class ErrorElement {
    private String errorCode;
    private String errorStatement;
    /**
     * The parser that built this element. It is set once and not read within this class.
     */
    final XmlParser2 parser;

    public ErrorElement(XmlParser2 xmlParser2) {
        this.parser = xmlParser2;
        this.errorCode = "";
        this.errorStatement = "";
        LogUtil.debug("EVPHV_UI", XmlParser2.TAG + ".ErrorElement ----------");
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorStatement() {
        return this.errorStatement;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorStatement(String errorStatement) {
        this.errorStatement = errorStatement;
    }
}
