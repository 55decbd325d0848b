package com.braveren.coloringlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.braveren.coloringlib.consume.ConsumeType;
import com.braveren.coloringlib.model.ColorGroup;
import com.braveren.coloringlib.model.Coloring;
import com.braveren.coloringlib.model.ImageModel;
import com.braveren.coloringlib.model.Zone;
import com.braveren.coloringlib.observers.ColoringListener;
import com.braveren.coloringlib.observers.ColoringListenerAdapter;
import com.braveren.coloringlib.observers.LoadingPictureObserver;
import com.braveren.coloringlib.ui.palette.SelectionPalette;
import com.braveren.coloringlib.utils.XMLMonk;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * The colouring-by-numbers game. A subclass sets imageModel, coloringView and palette, then runs
 * InitGameAsync: it opens the finished picture named by the model's pic_colName in the assets,
 * splits it into zones and numbered groups (see Coloring), restores the progress saved in the
 * app-private file xmlOfflinePrefix + zoneName, and shows the picture with its blank zones
 * numbered and the palette of its numbers. A palette click (onColorButtonClick) chooses a number;
 * a tap on a blank zone of that number colours it. The hint, bomb and magic wand tools are chosen
 * with onConsumeClick. Everything is reported to getColoringListener().
 */
public class ColoringLib extends AppCompatActivity {

    private static final String TAG = "ColoringLib";

    protected ImageModel imageModel;
    protected TouchView coloringView;
    protected SelectionPalette palette;
    protected Coloring coloring;
    protected Point displaySize;

    private String directoryNameSaveMin = "bitmaps";
    private String xmlOfflinePrefix = "";
    private boolean loadComplete;
    private ColorGroup selectedGroup;
    private ConsumeType selectedTool;
    private int toolUsesLeft;

    private final ColoringListener emptyListener = new ColoringListenerAdapter();

    /** The radius (dp of the screen) around a bomb's tap within which zones are coloured. */
    protected int getClickRadius() {
        return 40;
    }

    /** How long (ms) the number of a zone just coloured takes to fade out. */
    protected int getFadeDuration() {
        return 300;
    }

    /** Receives the game's events; the default one ignores them. */
    protected ColoringListener getColoringListener() {
        return emptyListener;
    }

    private ColoringListener listener() {
        ColoringListener listener = getColoringListener();
        return listener != null ? listener : emptyListener;
    }

    public void setDirectoryNameSaveMin(String directoryNameSaveMin) {
        this.directoryNameSaveMin = directoryNameSaveMin;
    }

    /** The folder of the files dir where saveMiniBitmap writes the picture. */
    public String getDirectoryNameSaveMin() {
        return directoryNameSaveMin;
    }

    public void setXmlOfflinePrefix(String xmlOfflinePrefix) {
        this.xmlOfflinePrefix = xmlOfflinePrefix;
    }

    /** The prefix of the progress file name (prefix + zoneName). */
    public String getXmlOfflinePrefix() {
        return xmlOfflinePrefix;
    }

    /** True once the picture is loaded and shown. */
    public boolean isLoadComplete() {
        return loadComplete && coloring != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen hides the highlight before saving on pause; show it again.
        if (isLoadComplete() && selectedGroup != null) {
            coloring.highlight(selectedGroup);
        }
    }

    /** Saves the picture as it is into files/<directoryNameSaveMin>/<pic_mName>. */
    public void saveMiniBitmap() {
        if (!isLoadComplete() || imageModel == null) {
            return;
        }
        new ImageSaver(getApplicationContext())
                .setDirectoryName(getDirectoryNameSaveMin())
                .setFileName(imageModel.getPic_mName())
                .save(coloring.getBitmap());
    }

    /**
     * The progress as XML nodes: one "color_group" node per group (number, color) with one "zone"
     * child per zone, colored="true|false", in group and zone order.
     */
    public ArrayList<XMLMonk.ItemNode> buildXMLNodes() {
        ArrayList<XMLMonk.ItemNode> nodes = new ArrayList<>();
        if (coloring == null) {
            return nodes;
        }
        for (ColorGroup group : coloring.getGroups()) {
            XMLMonk.ItemNode groupNode = new XMLMonk.ItemNode("color_group")
                    .addAttr("number", String.valueOf(group.getNumber()))
                    .addAttr("color", String.format(Locale.US, "#%06X", group.getColor() & 0xFFFFFF));
            for (Zone zone : group.getZones()) {
                groupNode.addChild(new XMLMonk.ItemNode("zone")
                        .addAttr("colored", String.valueOf(zone.isColored())));
            }
            nodes.add(groupNode);
        }
        return nodes;
    }

    /**
     * Marks coloured the zones saved as coloured. Groups and zones are matched by order; a
     * group whose saved colour differs is skipped. Returns false when nothing was saved.
     */
    private boolean restoreProgress(Context context, Coloring target) {
        FileInputStream in;
        try {
            in = context.openFileInput(xmlOfflinePrefix + imageModel.getZoneName());
        } catch (FileNotFoundException e) {
            return false;
        }
        ArrayList<XMLMonk.ItemNode> nodes = new XMLMonk().readXml(in);
        int groupIndex = 0;
        for (XMLMonk.ItemNode node : nodes) {
            if (!"color_group".equals(node.getName())) {
                continue;
            }
            if (groupIndex >= target.getGroups().size()) {
                break;
            }
            ColorGroup group = target.getGroups().get(groupIndex++);
            String color = node.getAttr("color");
            if (color != null && !color.equalsIgnoreCase(
                    String.format(Locale.US, "#%06X", group.getColor() & 0xFFFFFF))) {
                continue;
            }
            ArrayList<XMLMonk.ItemNode> zoneNodes = node.getChilds();
            for (int i = 0; i < zoneNodes.size() && i < group.getZones().size(); i++) {
                if (Boolean.parseBoolean(zoneNodes.get(i).getAttr("colored"))) {
                    target.restoreZone(group.getZones().get(i));
                }
            }
        }
        return true;
    }

    /** Shows the whole picture again and hides the zoom button. */
    public void onZoomButtonClick() {
        if (coloringView != null) {
            coloringView.showWholePicture();
        }
        listener().buttonZoomVisibility(false);
    }

    /** Chooses the number of the group at this index: its blank zones are shaded. */
    public void onColorButtonClick(int position) {
        if (!isLoadComplete() || position < 0 || position >= coloring.getGroups().size()) {
            return;
        }
        selectedGroup = coloring.getGroups().get(position);
        coloring.highlight(selectedGroup);
        if (coloringView != null) {
            coloringView.showHint(null);
        }
    }

    /**
     * Puts a tool to work. HINT shows at once where a blank zone of the chosen number lies. BOMB
     * and MAGIC_WAND are selected for the next taps (a second click deselects); with the counter
     * enabled the tool stays selected for at most badgeCount uses that colour something.
     */
    public void onConsumeClick(ConsumeType type, boolean enableCounter, int badgeCount) {
        if (!isLoadComplete()) {
            return;
        }
        if (type == ConsumeType.HINT) {
            selectTool(null);
            listener().setSelectedState(type, true);
            showHint();
            listener().setSelectedState(type, false);
            return;
        }
        if (selectedTool == type) {
            selectTool(null);
            return;
        }
        selectTool(type);
        toolUsesLeft = enableCounter ? badgeCount : Integer.MAX_VALUE;
    }

    private void selectTool(ConsumeType type) {
        if (selectedTool != null && selectedTool != type) {
            ConsumeType old = selectedTool;
            selectedTool = null;
            listener().setSelectedState(old, false);
        }
        if (type != null && selectedTool != type) {
            selectedTool = type;
            listener().setSelectedState(type, true);
        }
    }

    private void showHint() {
        Zone zone = selectedGroup != null ? selectedGroup.getFirstBlankZone() : null;
        if (zone == null || coloringView == null) {
            return;
        }
        coloringView.showHint(zone);
        listener().hitPoint(ConsumeType.HINT,
                coloringView.toViewPoint(zone.getLabelX() + 0.5f, zone.getLabelY() + 0.5f), false);
    }

    private void onPictureTap(float x, float y, PointF viewPoint) {
        if (!isLoadComplete()) {
            return;
        }
        if (selectedTool == ConsumeType.BOMB) {
            float radius = getClickRadius() * getResources().getDisplayMetrics().density
                    / coloringView.getCurrentScale();
            useTool(ConsumeType.BOMB, viewPoint, coloring.zonesWithin(x, y, radius));
        } else if (selectedTool == ConsumeType.MAGIC_WAND) {
            Zone zone = coloring.zoneAt(x, y);
            useTool(ConsumeType.MAGIC_WAND, viewPoint, zone != null
                    ? zone.getGroup().getZones() : new ArrayList<Zone>());
        } else {
            Zone zone = coloring.zoneAt(x, y);
            // Only a blank zone of the chosen number takes its colour.
            if (zone != null && zone.getGroup() == selectedGroup && coloring.colorZone(zone)) {
                zonesColored(null, Collections.singletonList(zone));
            }
        }
    }

    private void useTool(ConsumeType tool, PointF viewPoint, List<Zone> zones) {
        ArrayList<Zone> colored = new ArrayList<>();
        for (Zone zone : zones) {
            if (coloring.colorZone(zone)) {
                colored.add(zone);
            }
        }
        boolean hit = !colored.isEmpty();
        if (hit && --toolUsesLeft <= 0) {
            selectTool(null);
        }
        listener().hitPoint(tool, viewPoint, hit);
        zonesColored(tool, colored);
    }

    private void zonesColored(ConsumeType tool, List<Zone> zones) {
        if (zones.isEmpty()) {
            return;
        }
        ColoringListener listener = listener();
        LinkedHashSet<ColorGroup> groups = new LinkedHashSet<>();
        for (Zone zone : zones) {
            listener.onZoneColored(tool);
            groups.add(zone.getGroup());
        }
        listener.getCountOfColoredZoneGroups(coloring.getColoredZonesCount());
        if (coloringView != null) {
            coloringView.invalidate();
        }
        for (ColorGroup group : groups) {
            if (palette != null) {
                palette.updateGroup(coloring.getGroups().indexOf(group));
            }
            if (group.isColored()) {
                listener.onOneColorDisabled();
            }
        }
        if (coloring.checkColorsEnd()) {
            selectTool(null);
            listener.onAllColorsDisabled();
        }
    }

    /** Makes every zone blank again; no number and no tool stay chosen. */
    public void resetColoring() {
        if (coloring == null) {
            return;
        }
        selectTool(null);
        selectedGroup = null;
        coloring.reset();
        listener().getCountOfColoredZoneGroups(0);
    }

    /** Shows the picture and the palette as the picture is now. */
    public void updColoringView() {
        if (coloring == null) {
            return;
        }
        if (coloringView != null) {
            coloringView.showHint(null);
            coloringView.invalidate();
        }
        if (palette != null) {
            palette.setColorGroups(coloring.getGroups());
        }
    }

    private void startColoring(Coloring loaded, boolean firstStart) {
        coloring = loaded;
        selectedGroup = null;
        if (coloringView != null) {
            coloringView.setFadeDuration(getFadeDuration());
            coloringView.setPictureListener(new TouchView.PictureListener() {
                @Override
                public void onPictureTap(float x, float y, PointF viewPoint) {
                    ColoringLib.this.onPictureTap(x, y, viewPoint);
                }

                @Override
                public void onPictureZoomed() {
                    listener().buttonZoomVisibility(true);
                }
            });
            coloringView.setColoring(loaded);
        }
        if (palette != null) {
            palette.setColorGroups(loaded.getGroups());
        }
        loadComplete = true;

        ColoringListener listener = listener();
        listener.getMainColorOfPicture(loaded.getGroups().get(0).getColor());
        listener.getCountOfZoneGroups(loaded.getZonesCount());
        listener.getCountOfColoredZoneGroups(loaded.getColoredZonesCount());
        if (firstStart) {
            listener.onColoringFirstStart();
        }
        listener.onColoringStart();
    }

    /**
     * Opens imageModel's picture off the main thread, reporting progress (0..100) to the
     * observer, then shows it and calls startGameFromAsync(true); a missing or unreadable picture
     * calls onColoringLoadFailed and startGameFromAsync(false).
     */
    public class InitGameAsync extends AsyncTask<Void, Integer, Coloring> {

        private final Context context;
        private final LoadingPictureObserver observer;
        private boolean firstStart;
        private String error;

        public InitGameAsync(Context context, LoadingPictureObserver observer) {
            this.context = context;
            this.observer = observer;
        }

        @Override
        protected void onPreExecute() {
            observer.setMaxProgress(100);
            observer.onPreExecute();
        }

        @Override
        protected Coloring doInBackground(Void... voids) {
            ImageModel model = imageModel;
            if (model == null || model.getPic_colName() == null) {
                error = "no picture";
                return null;
            }
            Bitmap picture;
            try (InputStream in = context.getAssets().open(model.getPic_colName())) {
                picture = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                error = "cannot open " + model.getPic_colName() + ": " + e.getMessage();
                return null;
            }
            if (picture == null) {
                error = "cannot decode " + model.getPic_colName();
                return null;
            }
            final int[] lastPercent = {-1};
            Coloring loaded = Coloring.fromBitmap(picture, new Coloring.RowListener() {
                @Override
                public boolean onRow(int row, int rows) {
                    int percent = row * 90 / rows;
                    if (percent / 5 != lastPercent[0] / 5) {
                        lastPercent[0] = percent;
                        publishProgress(percent);
                    }
                    return !isCancelled();
                }
            });
            picture.recycle();
            if (loaded == null) {
                error = "cancelled";
                return null;
            }
            if (loaded.getZonesCount() == 0) {
                error = "no zones in " + model.getPic_colName();
                return null;
            }
            firstStart = !restoreProgress(context, loaded);
            publishProgress(100);
            return loaded;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            observer.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Coloring loaded) {
            if (loaded == null) {
                Log.w(TAG, "Picture not loaded: " + error);
                listener().onColoringLoadFailed(error);
                observer.startGameFromAsync(false);
                return;
            }
            startColoring(loaded, firstStart);
            observer.startGameFromAsync(true);
        }
    }
}
