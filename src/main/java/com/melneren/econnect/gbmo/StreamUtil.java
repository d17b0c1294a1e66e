/*
 * Static helpers that tolerate null, used by GbmoSignature and GbmoHttpSender: closing a stream
 * without throwing, and writing XML text or an attribute only when there is a value.
 */
package com.melneren.econnect.gbmo;

import java.io.Closeable;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * ストリームとXML書き出しの小さな道具
 */
class StreamUtil {

    private StreamUtil() {
    }

    /**
     * 例外を出さずに閉じる(null は何もしない)
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Only IOException is swallowed; a RuntimeException from close still propagates to the
        // caller.
        try {
            closeable.close();
        } catch (IOException e) {
            // 閉じる際の例外は無視する
        }
    }

    /**
     * テキストを書く(null なら何も書かない)
     */
    public static void writeText(XmlSerializer serializer, String text) throws IOException {
        if (text != null) {
            serializer.text(text);
        }
    }

    /**
     * 属性を書く(値が null なら属性を省く)
     */
    public static void writeAttribute(XmlSerializer serializer, String namespace, String name, String value)
            throws IOException {
        if (value != null) {
            serializer.attribute(namespace, name, value);
        }
    }
}
