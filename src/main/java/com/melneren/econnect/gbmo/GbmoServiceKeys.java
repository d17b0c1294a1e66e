/*
 * In-memory model of the service-key XML: a version, a list of ServiceKeyItem entries, PICKUP
 * items and a Result text. parse reads the XML with a pull parser and replaces version, keys and
 * pickups only when a SERVICEKEY tag was seen. save writes the same structure back, and
 * findServiceKey looks up an entry by its key text. parseString wraps parse for response bodies
 * held as strings.
 */
package com.melneren.econnect.gbmo;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

class GbmoServiceKeys {
    /**
     * A null namespace makes both the serializer and the parser use unqualified tag and attribute
     * names.
     */
    private static final String namespace = null;

    /**
     * Raw lists: serviceKeys holds ServiceKeyItem and pickups holds PickupItem, and both are cast
     * when read.
     */
    private ArrayList serviceKeys = new ArrayList();
    private ArrayList pickups = new ArrayList();

    private String version;
    /**
     * parse fills this from a Result element and sets it directly, even when no SERVICEKEY root is
     * present.
     */
    private String result;

    public GbmoServiceKeys() {
    }

    /**
     * バージョンを取得する
     * 
     * @return バージョン
     */
    public String getVersion() {
        return version;
    }

    /**
     * ファイルにXMLを保存する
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
            // The output is a SERVICEKEY element containing VER, then a LIST of ServiceKey
            // elements, then the PICKUP elements as siblings of LIST. parse accepts this because
            // it matches tags by name at any depth.
            serializer.startDocument("UTF-8", Boolean.valueOf(true));

            serializer.startTag(namespace, "SERVICEKEY");

            serializer.startTag(namespace, "VER");
            StreamUtil.writeText(serializer, version);
            serializer.endTag(namespace, "VER");

            serializer.startTag(namespace, "LIST");
            for (Iterator localIterator1 = serviceKeys.iterator(); localIterator1
                    .hasNext();) {
                ServiceKeyItem item = (ServiceKeyItem) localIterator1.next();

                serializer.startTag(namespace, "ServiceKey");
                StreamUtil.writeAttribute(serializer, namespace, "URL", item.getUrl());
                StreamUtil.writeAttribute(serializer, namespace, "COUNT", item.getCount());
                StreamUtil.writeAttribute(serializer, namespace, "INTERVAL", item.getInterval());
                StreamUtil.writeText(serializer, item.getKey());
                serializer.endTag(namespace, "ServiceKey");
            }
            serializer.endTag(namespace, "LIST");

            for (Iterator localIterator2 = pickups.iterator(); localIterator2
                    .hasNext();) {
                PickupItem item = (PickupItem) localIterator2.next();

                serializer.startTag(namespace, "PICKUP");
                StreamUtil.writeAttribute(serializer, namespace, "RETURN", item.getReturn());
                StreamUtil.writeAttribute(serializer, namespace, "PRESENT", item.getPresent());
                StreamUtil.writeAttribute(serializer, namespace, "FILTER", item.getFilter());
                StreamUtil.writeText(serializer, item.getValue());
                serializer.endTag(namespace, "PICKUP");
            }

            serializer.endTag(namespace, "SERVICEKEY");
            serializer.endDocument();

            return true;
        } catch (Exception e) {
            Log.w("GbmoService", "", e);
            return false;
        } finally {
            StreamUtil.closeQuietly(out);
        }
    }

    /***
     * XMLをPull parserで解析する
     * 
     * @param in
     *            XMLを含むInputStream
     * @return 解析に成功したかどうか
     */
    public boolean parse(InputStream in) {
        XmlPullParser parser = Xml.newPullParser();
        ArrayList newKeys = new ArrayList();
        ArrayList newPick = new ArrayList();

        try {
            boolean hasRoot = false;
            String newVer = null;

            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            // Tags are matched by name regardless of nesting. nextText reads an element's text and
            // stops on its END_TAG, so the next() that follows continues after that element.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("SERVICEKEY".equals(tagName)) {
                        hasRoot = true;
                    } else if ("VER".equals(tagName)) {
                        newVer = parser.nextText();
                    } else if ("ServiceKey".equals(tagName)) {
                        ServiceKeyItem item = new ServiceKeyItem();
                        item.setUrl(parser.getAttributeValue(namespace, "URL"));
                        item.setCount(parser.getAttributeValue(namespace, "COUNT"));
                        item.setInterval(parser.getAttributeValue(namespace, "INTERVAL"));
                        item.setKey(parser.nextText());
                        newKeys.add(item);
                    } else if ("PICKUP".equals(tagName)) {
                        PickupItem item = new PickupItem();
                        item.setReturn(parser.getAttributeValue(namespace, "RETURN"));
                        item.setPresent(parser.getAttributeValue(namespace, "PRESENT"));
                        item.setFilter(parser.getAttributeValue(namespace, "FILTER"));
                        item.setValue(parser.nextText());
                        newPick.add(item);
                    } else if ("Result".equals(tagName)) {
                        result = parser.nextText();
                    }
                }
                eventType = parser.next();
            }
            // Without a SERVICEKEY element the earlier values stay and true is still returned; for
            // example, a body holding only a Result element changes only result.
            if (hasRoot) {
                version = newVer;
                serviceKeys = newKeys;
                pickups = newPick;
            }
            
            return true;
        } catch (Exception e) {
            Log.w("GbmoService", "", e);
        } finally {
            // The caller's stream is closed in every case, including success.
            StreamUtil.closeQuietly(in);
        }
        return false;
    }

    /***
     * parse用のラッパー parse(InputStream)を参照のこと
     */
    public boolean parseString(String input) {
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(input.getBytes("UTF-8"));
            return parse(in);
        } catch (Exception e) {
            Log.w("GbmoService", "", e);
            return false;
        } finally {
            StreamUtil.closeQuietly(in);
        }
    }

    /**
     * サービスキーを検索する
     * 
     * @param type
     *            検索するサービスのタイプ
     * @return 見つかったサービスキー情報. 見つからなかったら null
     */
    public ServiceKeyItem findServiceKey(String type) {
        // The match is exact and case-sensitive; the first match wins when keys repeat, and the
        // method returns new ServiceKeyItem(item) rather than the stored object.
        for (Iterator localIterator = serviceKeys.iterator(); localIterator
                .hasNext();) {
            ServiceKeyItem item = (ServiceKeyItem) localIterator.next();

            if (item.getKey().equals(type)) {
                return new ServiceKeyItem(item);
            }
        }
        return null;
    }
}
