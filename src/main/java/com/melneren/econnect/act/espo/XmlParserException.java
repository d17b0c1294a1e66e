package com.melneren.econnect.act.espo;

import com.melneren.econnect.generic.LogUtil;

/**
 * Checked exception that both XmlParser2 parse methods throw on failure. It keeps the parser that
 * raised it.
 */
public class XmlParserException extends Exception {
    final XmlParser2 parser;

    public XmlParserException(XmlParser2 xmlParser2) {
        this.parser = xmlParser2;
        LogUtil.debug("EVPHV_UI", XmlParser2.TAG + ".XmlParserException ----------");
    }
}
