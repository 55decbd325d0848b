package com.braveren.coloringlib.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes a list of nodes (a name, attributes, child nodes) as an XML file in the app-private files
 * and reads such a file back. The nodes are the children of one root element.
 */
public class XMLMonk {

    private static final String TAG = "XMLMonk";
    private static final String DEFAULT_ROOT = "coloring";

    /**
     * Writes the nodes into the app-private file fileName (replacing it) under a root element
     * named rootName ("coloring" when null). Returns false when the file could not be written.
     */
    public boolean writeXML(Context context, String fileName, String rootName,
                            ArrayList<ItemNode> nodes) {
        String root = rootName != null ? rootName : DEFAULT_ROOT;
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, root);
            for (ItemNode node : nodes) {
                writeNode(serializer, node);
            }
            serializer.endTag(null, root);
            serializer.endDocument();
            serializer.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeXML " + fileName, e);
            return false;
        } finally {
            close(out);
        }
    }

    private void writeNode(XmlSerializer serializer, ItemNode node) throws IOException {
        serializer.startTag(null, node.getName());
        for (ItemNodeAtribute attr : node.getAttrs()) {
            serializer.attribute(null, attr.getName(), attr.getValue());
        }
        for (ItemNode child : node.getChilds()) {
            writeNode(serializer, child);
        }
        serializer.endTag(null, node.getName());
    }

    /**
     * Reads the children of the root element of a file written by writeXML, and closes the
     * stream. A broken file gives the nodes read before the fault.
     */
    public ArrayList<ItemNode> readXml(FileInputStream inputStream) {
        ArrayList<ItemNode> result = new ArrayList<>();
        ArrayList<ItemNode> open = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    ItemNode node = new ItemNode(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        node.addAttr(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    int depth = parser.getDepth();
                    if (depth == 2) {
                        result.add(node);
                    } else if (depth > 2) {
                        open.get(depth - 3).addChild(node);
                    }
                    if (depth >= 2) {
                        while (open.size() > depth - 2) {
                            open.remove(open.size() - 1);
                        }
                        open.add(node);
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "readXml", e);
        } finally {
            close(inputStream);
        }
        return result;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
        }
    }

    /** An element: its name, attributes in order and child elements in order. */
    public static class ItemNode {
        private final String name;
        private final ArrayList<ItemNodeAtribute> attrs = new ArrayList<>();
        private final ArrayList<ItemNode> childs = new ArrayList<>();

        public ItemNode(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public ArrayList<ItemNodeAtribute> getAttrs() {
            return attrs;
        }

        public ArrayList<ItemNode> getChilds() {
            return childs;
        }

        public ItemNode addAttr(String name, String value) {
            attrs.add(new ItemNodeAtribute(name, value));
            return this;
        }

        public ItemNode addChild(ItemNode child) {
            childs.add(child);
            return this;
        }

        /** The value of the first attribute with this name, or null. */
        public String getAttr(String name) {
            for (ItemNodeAtribute attr : attrs) {
                if (attr.getName().equals(name)) {
                    return attr.getValue();
                }
            }
            return null;
        }
    }

    /** One attribute of an ItemNode. */
    public static class ItemNodeAtribute {
        private final String name;
        private final String value;

        public ItemNodeAtribute(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
