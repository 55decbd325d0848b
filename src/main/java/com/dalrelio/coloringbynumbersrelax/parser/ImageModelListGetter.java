/*
 * Callback that receives the parsed image models and their category tabs together in one call.
 */
package com.dalrelio.coloringbynumbersrelax.parser;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringbynumbersrelax.model.CategoryTab;

import java.util.ArrayList;

public interface ImageModelListGetter {
    void getImageModels(ArrayList<ImageModel> imageModels, ArrayList<CategoryTab> categoryTabs);
}
