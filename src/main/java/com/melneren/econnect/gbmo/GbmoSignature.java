/*
 * Keeps the login passport and a flags integer, and stores both as a small UTF-8 XML file. save
 * writes a SIGNATURE element with FLAGS and then PASSPORT inside it; load walks the whole document
 * and takes the text of every FLAGS or PASSPORT start tag it meets, at any depth. Neither method
 * throws: each logs under the tag GbmoService and returns false. load changes only the fields
 * whose tags it finds, so a file that lacks one tag leaves that field as it was.
 */
package com.melneren.econnect.gbmo;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 署名データ(GBSignature.xml): ログインで受け取ったパスポートとフラグ
 * (bit0:署名データ更新可否 bit1:パスポート情報登録 bit2:署名データ種別)
 */
class GbmoSignature {
    /**
     * A null namespace makes the serializer write plain tags with no prefix or xmlns declaration.
     */
    private static final String namespace = null;

    private String passport;
    private int flags;

    public GbmoSignature() {
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * パスポートを持っているかどうか(ログイン済みか)
     * 
     * @return パスポートがあれば true
     */
    public boolean isValid() {
        // An empty string counts as no passport, the same as null.
        return passport != null && passport.length() != 0;
    }

    /**
     * ファイルに署名データを保存する
     * 
     * @param file
     *            保存するファイル
     * @return 保存に成功したかどうか
     */
    public boolean save(File file) {
        XmlSerializer serializer = Xml.newSerializer();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            serializer.setOutput(out, "UTF-8");
            // Boolean true writes standalone="yes" into the XML declaration.
            serializer.startDocument("UTF-8", Boolean.valueOf(true));

            serializer.startTag(namespace, "SIGNATURE");

            serializer.startTag(namespace, "FLAGS");
            // flags is written in decimal, e.g. 5 becomes "5", which load reads back with
            // Integer.parseInt.
            StreamUtil.writeText(serializer, String.valueOf(flags));
            serializer.endTag(namespace, "FLAGS");

            serializer.startTag(namespace, "PASSPORT");
            // A null passport writes an empty PASSPORT element; load then reads it as an empty
            // string, which isValid also treats as not logged in.
            StreamUtil.writeText(serializer, passport);
            serializer.endTag(namespace, "PASSPORT");

            serializer.endTag(namespace, "SIGNATURE");
            serializer.endDocument();

            // endDocument closes any open tags and flushes the output before closeQuietly closes
            // the file, which is why true is returned only after it.
            return true;
        } catch (Exception e) {
            Log.w("GbmoService", "", e);
            return false;
        } finally {
            StreamUtil.closeQuietly(out);
        }
    }

    /**
     * ファイルから署名データを読み込む
     * 
     * @param file
     *            読み込むファイル
     * @return 読み込みに成功したかどうか
     */
    public boolean load(File file) {
        XmlPullParser parser = Xml.newPullParser();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("FLAGS".equals(tagName)) {
                        // Text that is not a number throws NumberFormatException, and load returns
                        // false; because save writes FLAGS first, passport is then not read from
                        // the file.
                        flags = Integer.parseInt(parser.nextText());
                    } else if ("PASSPORT".equals(tagName)) {
                        passport = parser.nextText();
                    }
                }
                // nextText leaves the parser on the matching END_TAG, so this next() moves past it
                // without skipping a sibling element.
                eventType = parser.next();
            }
            return true;
        } catch (Exception e) {
            Log.w("GbmoService", "", e);
            return false;
        } finally {
            StreamUtil.closeQuietly(in);
        }
    }
}
