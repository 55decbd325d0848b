/*
 * Counts how many zones of a saved picture are colored by reading its XML progress file from the
 * app's private files.
 */
package com.dalrelio.coloringbynumbersrelax.util;

import android.content.Context;

import com.braveren.coloringlib.utils.XMLMonk;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ProgressCheckerXML {

    private Context context;
    private int zonesCount = 0;
    private int coloredZones = 0;

    public ProgressCheckerXML(Context context){
        this.context = context;
    }

    /**
     * Returns false if the file can't be opened, leaving the counts as they were. Counts are added
     * to, not reset, so reusing one instance sums several files.
     */
    public boolean checkProgress(String xmlFileName){
        XMLMonk xmlMonk = new XMLMonk();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = context.openFileInput(xmlFileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if(fileInputStream != null){
            readNode(xmlMonk.readXml(fileInputStream));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each child of a top-level color_group node is a zone. It counts as colored when its colored
     * attribute reads "true", ignoring case, so a missing attribute means uncolored. For example,
     * children marked true, false and with no attribute give 3 zones, 1 colored.
     */
    private void readNode(ArrayList<XMLMonk.ItemNode> xmlNodeList){

        for(XMLMonk.ItemNode itemNode : xmlNodeList){

            if(itemNode.getName().equals("color_group")){
                for (XMLMonk.ItemNode node : itemNode.getChilds()){
                    zonesCount++;
                    for(XMLMonk.ItemNodeAtribute nodeAtr : node.getAttrs()){
                        if(nodeAtr.getName().equals("colored")){
                            if(Boolean.parseBoolean(nodeAtr.getValue())){
                                coloredZones++;
                            }
                        }
                    }

                }
            }

        }

    }

    public int getZonesCount() {
        return zonesCount;
    }

    public int getColoredZones() {
        return coloredZones;
    }
}
