/*
 * Shared names for the bundled XML data and picture folders, plus the request code and extra key
 * for the subscription offer.
 */
package com.dalrelio.coloringbynumbersrelax.util;

public class Constants {

    public static final String DATA_XML = "my_data.xml";
    public static final String TAGS_XML = "my_tags.xml";
    public static final String FOLDER_XML = "xml_data";
    static final String PIC_M_FOLDER = "pic_m/";
    static final String PIC_M_FOLDER_ONLINE = "pics_m/";

    public static final int REQUEST_CODE_SUB_OFFER = 123;

    public static final String REQUEST_EXTRA_SUB_OFFER = "show_sub_offer";

}
