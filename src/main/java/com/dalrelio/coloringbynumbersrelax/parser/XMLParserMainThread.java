/*
 * Parses two XML files from the app's assets into a list of image models and a list of category
 * tabs, held by one cached instance. The constructor parses the data file and then the tags file
 * synchronously, on the thread that calls getInstance. Both parsers use the same pull loop: a
 * start tag creates the current object, text fills it and the matching end tag commits it. The
 * parse state lives in the fields below, and the isTag flag is shared by both parsers. The getters
 * hand out the field lists themselves, not copies.
 */
package com.dalrelio.coloringbynumbersrelax.parser;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringbynumbersrelax.model.CategoryTab;
import com.dalrelio.coloringbynumbersrelax.model.ImageModelCustom;
import com.dalrelio.coloringbynumbersrelax.util.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParserMainThread {
    private ArrayList<ImageModel> imageModels = new ArrayList<>();
    private ArrayList<CategoryTab> categoryTabs = new ArrayList<>();
    /**
     * Cached instance; it is built by the first getInstance call and replaced only under that
     * method's condition.
     */
    private static XMLParserMainThread xmlParserMainThread;
    /**
     * The context is held weakly, and every asset open goes through get() on it.
     */
    private WeakReference<Context> context;
    /**
     * Working state for the current parse: the tab or picture being built, its tag texts, and
     * isTag, which is true between a tag's start and end.
     */
    private CategoryTab categoryTab;
    private boolean isTag = false;
    private ArrayList<String> tags;
    private ImageModelCustom imageModel;

    private XMLParserMainThread(WeakReference<Context> context) {
        this.context = context;
        readData();
    }

    public static XMLParserMainThread getInstance(Context context) {
        // A new instance, which parses both files again, is built when none is cached or the given
        // context is null; otherwise the cached one is returned and the argument is ignored.
        if (xmlParserMainThread == null || context == null) {
            xmlParserMainThread = new XMLParserMainThread(new WeakReference<>(context));
        }
        return xmlParserMainThread;
    }

    private void readData() {
        readXMLData();
        readXMLTags();
    }


    public ArrayList<ImageModel> getImageModels() {
        // Returns the field list itself, so every caller shares the same list object.
        return imageModels;
    }

    public ArrayList<CategoryTab> getCategoryTabs() {
        return categoryTabs;
    }

    private XmlPullParser loadXMLFromAssets(String folderName, String fileName) throws XmlPullParserException {
        // Never returns null: if the asset cannot be opened, the stack trace is printed and a
        // parser with no input is returned. A null encoding lets the parser detect the encoding
        // itself.
        XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
        InputStream stream = null;
        try {
            stream = context.get().getAssets().open(folderName + "/" + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (stream != null) {
            xpp.setInput(stream, null);
        }
        return xpp;
    }

    private void readXMLTags() {
        // The device's language code, such as "en", which is compared against each tag's attribute
        // names.
        String defLanguage = Locale.getDefault().getLanguage();
        try {
            XmlPullParser xpp = loadXMLFromAssets(Constants.FOLDER_XML, Constants.TAGS_XML);
            if (xpp != null) {
                ArrayList<CategoryTab.Language> languages = null;
                while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                    switch (xpp.getEventType()) {
                        case XmlPullParser.START_TAG:
                            switch (xpp.getName()) {
                                case "tags":// START_TAG: <tags>
                                    // A tags start tag begins a new list, replacing whatever the
                                    // field held.
                                    categoryTabs = new ArrayList<>();
                                    break;
                                case "tag":// START_TAG: <tag>
                                    categoryTab = new CategoryTab();
                                    languages = new ArrayList<>();
                                    isTag = true;
                                    // Each attribute is a language/title pair. The title for the
                                    // device language wins; otherwise the first attribute's value
                                    // is used. Example with device "ru" and attributes
                                    // en="Animals", ru="Zhivotnye": at i=0 the title is null, so
                                    // "Animals" is set, and at i=1 "ru" matches and overwrites it.
                                    for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                        languages.add(categoryTab.newLanguage(xpp.getAttributeName(i), xpp.getAttributeValue(i)));
                                        if (defaultLangCompare(defLanguage, xpp, i)) {
                                            categoryTab.setTitleLocalize(xpp.getAttributeValue(i));
                                        } else if (categoryTab.getTitleLocalize() == null) {
                                            categoryTab.setTitleLocalize(xpp.getAttributeValue(0));
                                        }
                                    }
                                    break;
                            }
                            break;
                        case XmlPullParser.TEXT:
                            if (isTag) {
                                // The text inside a tag element becomes the tab's plain title,
                                // kept apart from the localised title.
                                categoryTab.setTitle(xpp.getText()); // TEXT
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            switch (xpp.getName()) {
                                case "tag": // END_TAG: </tag>
                                    // The tab is committed only at its end tag, together with
                                    // every language collected for it.
                                    categoryTab.setAllLanguage(languages);
                                    categoryTabs.add(categoryTab);
                                    isTag = false;
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    // The loop reads the event type before advancing, so the first START_DOCUMENT
                    // event falls to the default case.
                    xpp.next();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    private void readXMLData() {
        try {
            XmlPullParser xpp = loadXMLFromAssets(Constants.FOLDER_XML, Constants.DATA_XML);
            if (xpp != null) {
                while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                    switch (xpp.getEventType()) {
                        case XmlPullParser.START_TAG:
                            switch (xpp.getName()) {
                                case "tags": // START_TAG: <tags>
                                    tags = new ArrayList<>();
                                    break;
                                case "picture": // START_TAG: <picture>
                                    imageModel = new ImageModelCustom();
                                    break;
                                case "tag": // START_TAG: <tag>
                                    isTag = true;
                                    break;
                            }
                            // Attributes are checked on every start tag, not only on picture, and
                            // any known name is written to the most recently created picture
                            // model; unknown names are ignored.
                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                switch (xpp.getAttributeName(i)) {
                                    case "picName":
                                        imageModel.setPicName(xpp.getAttributeValue(i));
                                        break;
                                    case "pic_mName":
                                        imageModel.setPic_mName(xpp.getAttributeValue(i));
                                        break;
                                    case "pic_colName":
                                        imageModel.setPic_colName(xpp.getAttributeValue(i));
                                        break;
                                    case "zoneName":
                                        imageModel.setZoneName(xpp.getAttributeValue(i));
                                        break;
                                    case "texture":
                                        imageModel.setPic_textureName(xpp.getAttributeValue(i));
                                        break;
                                    case "available":
                                        // Boolean.parseBoolean gives true only for "true" in any
                                        // letter case; any other value or a missing value gives
                                        // false.
                                        imageModel.setAvailable(Boolean.parseBoolean(xpp.getAttributeValue(i)));
                                        break;
                                    case "main_color":
                                        try {
                                            // Color.parseColor accepts forms such as "#RRGGBB" or
                                            // "#AARRGGBB"; an unparsable value throws and is
                                            // logged, and the model keeps the colour it already
                                            // had.
                                            imageModel.setMainColor(Color.parseColor(xpp.getAttributeValue(i)));
                                        } catch (IllegalArgumentException e) {
                                            Log.i("catch_wrong_color", xpp.getAttributeValue(i));
                                        }
                                        break;
                                    case "online":
                                        imageModel.setOnline(Boolean.parseBoolean(xpp.getAttributeValue(i)));
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case XmlPullParser.TEXT:
                            if (isTag) {
                                // Each text event inside a tag element is appended to the current
                                // picture's tag list.
                                tags.add(xpp.getText()); // TEXT IN TAGS
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            switch (xpp.getName()) {
                                case "tags": // END_TAG: </tags>
                                    // The collected list is handed to the model and the field is
                                    // nulled, so the next tags element starts a fresh list.
                                    imageModel.setTags(tags);
                                    tags = null;
                                    break;
                                case "tag":// END_TAG: </tag>
                                    isTag = false;
                                    break;
                                case "picture": // END_TAG: </picture>
                                    // The picture is added only at its end tag, after its
                                    // attributes and tags have been set.
                                    imageModels.add(imageModel);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    xpp.next();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }


    private boolean defaultLangCompare(String locale, XmlPullParser xpp, int i) {
        // The attribute name is read as a language code and normalised through Locale. For
        // example, "EN" becomes "en" and matches a device language of "en".
        return locale.equals(new Locale(xpp.getAttributeName(i)).getLanguage());
    }
}
