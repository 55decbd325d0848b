package com.braveren.coloringlib.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The state of one picture being coloured. It is built from the finished picture: pixels of
 * exactly #000000 (and transparent ones) are outlines, every 4-connected region of one other colour
 * is a zone, and the zones of one colour form a ColorGroup numbered 1..n in the order the colour
 * is first met scanning rows top to bottom, left to right. The shown bitmap has the outlines,
 * blank (white) zones and coloured zones in their group's colour.
 */
public class Coloring {

    public static final int BLANK = Color.WHITE;
    public static final int HIGHLIGHT = 0xFFD6D6D6;

    /** Told of each scanned row while a picture is split into zones. */
    public interface RowListener {
        /** Returns false to stop the scan. */
        boolean onRow(int row, int rows);
    }

    private final int width;
    private final int height;
    private final int[] source;
    private final int[] labels;
    private final int[] shown;
    private final ArrayList<ColorGroup> groups = new ArrayList<>();
    private final ArrayList<Zone> zones = new ArrayList<>();
    private Bitmap bitmap;
    private ColorGroup highlighted;

    /**
     * Splits the finished picture into zones and groups. Returns null when the scan was stopped
     * by the listener.
     */
    public static Coloring fromBitmap(Bitmap picture, RowListener rowListener) {
        Coloring coloring = new Coloring(picture.getWidth(), picture.getHeight());
        picture.getPixels(coloring.source, 0, coloring.width, 0, 0, coloring.width, coloring.height);
        if (!coloring.findZones(rowListener)) {
            return null;
        }
        coloring.findLabels();
        coloring.repaint();
        return coloring;
    }

    private Coloring(int width, int height) {
        this.width = width;
        this.height = height;
        source = new int[width * height];
        labels = new int[width * height];
        shown = new int[width * height];
    }

    private static boolean isOutline(int pixel) {
        return Color.alpha(pixel) == 0 || (pixel & 0xFFFFFF) == 0;
    }

    private boolean findZones(RowListener rowListener) {
        Arrays.fill(labels, -1);
        HashMap<Integer, ColorGroup> groupOfColor = new HashMap<>();
        int[] stack = new int[width * height];
        int[] filled = new int[width * height];

        for (int y = 0; y < height; y++) {
            if (rowListener != null && !rowListener.onRow(y, height)) {
                return false;
            }
            for (int x = 0; x < width; x++) {
                int start = y * width + x;
                int pixel = source[start];
                if (labels[start] != -1 || isOutline(pixel)) {
                    continue;
                }
                int color = pixel | 0xFF000000;
                ColorGroup group = groupOfColor.get(color);
                if (group == null) {
                    group = new ColorGroup(groups.size() + 1, color);
                    groupOfColor.put(color, group);
                    groups.add(group);
                }

                int zoneIndex = zones.size();
                int top = 0;
                int count = 0;
                int minX = x;
                int maxX = x;
                int maxY = y;
                stack[top++] = start;
                labels[start] = zoneIndex;
                while (top > 0) {
                    int p = stack[--top];
                    filled[count++] = p;
                    int px = p % width;
                    int py = p / width;
                    minX = Math.min(minX, px);
                    maxX = Math.max(maxX, px);
                    maxY = Math.max(maxY, py);
                    if (px > 0) top = visit(p - 1, pixel, zoneIndex, stack, top);
                    if (px < width - 1) top = visit(p + 1, pixel, zoneIndex, stack, top);
                    if (py > 0) top = visit(p - width, pixel, zoneIndex, stack, top);
                    if (py < height - 1) top = visit(p + width, pixel, zoneIndex, stack, top);
                }
                Rect bounds = new Rect(minX, y, maxX + 1, maxY + 1);
                Zone zone = new Zone(group, Arrays.copyOf(filled, count), bounds);
                zones.add(zone);
                group.getZones().add(zone);
            }
        }
        return true;
    }

    private int visit(int p, int pixel, int zoneIndex, int[] stack, int top) {
        if (labels[p] == -1 && source[p] == pixel) {
            labels[p] = zoneIndex;
            stack[top++] = p;
        }
        return top;
    }

    /**
     * Puts each zone's number on its pixel farthest (city-block distance) from the zone's border.
     */
    private void findLabels() {
        int[] dist = new int[width * height];
        int inf = width + height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = y * width + x;
                int label = labels[p];
                if (label == -1) {
                    dist[p] = 0;
                } else if (x == 0 || y == 0 || x == width - 1 || y == height - 1
                        || labels[p - 1] != label || labels[p + 1] != label
                        || labels[p - width] != label || labels[p + width] != label) {
                    dist[p] = 1;
                } else {
                    dist[p] = inf;
                }
            }
        }
        for (int y = 1; y < height; y++) {
            for (int x = 1; x < width; x++) {
                int p = y * width + x;
                dist[p] = Math.min(dist[p], Math.min(dist[p - 1], dist[p - width]) + 1);
            }
        }
        for (int y = height - 2; y >= 0; y--) {
            for (int x = width - 2; x >= 0; x--) {
                int p = y * width + x;
                dist[p] = Math.min(dist[p], Math.min(dist[p + 1], dist[p + width]) + 1);
            }
        }
        for (Zone zone : zones) {
            int best = zone.getPixels()[0];
            for (int p : zone.getPixels()) {
                if (dist[p] > dist[best]) {
                    best = p;
                }
            }
            zone.setLabel(best % width, best / width, dist[best]);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ArrayList<ColorGroup> getGroups() {
        return groups;
    }

    /** All zones in the order found. */
    public ArrayList<Zone> getZones() {
        return zones;
    }

    public int getZonesCount() {
        return zones.size();
    }

    public int getColoredZonesCount() {
        int count = 0;
        for (ColorGroup group : groups) {
            count += group.getColoredCount();
        }
        return count;
    }

    /** True when every zone is coloured. */
    public boolean checkColorsEnd() {
        return getColoredZonesCount() == zones.size();
    }

    /**
     * The zone under a picture pixel; on an outline the nearest zone within 3 pixels, else null.
     */
    public Zone zoneAt(float fx, float fy) {
        int x = (int) Math.floor(fx);
        int y = (int) Math.floor(fy);
        Zone nearest = null;
        int nearestDist = Integer.MAX_VALUE;
        for (int dy = -3; dy <= 3; dy++) {
            for (int dx = -3; dx <= 3; dx++) {
                int px = x + dx;
                int py = y + dy;
                if (px < 0 || py < 0 || px >= width || py >= height) {
                    continue;
                }
                int label = labels[py * width + px];
                int d = dx * dx + dy * dy;
                if (label != -1 && d < nearestDist) {
                    nearest = zones.get(label);
                    nearestDist = d;
                }
            }
        }
        return nearest;
    }

    /** Zones with at least one pixel within radius of the picture point. */
    public ArrayList<Zone> zonesWithin(float cx, float cy, float radius) {
        ArrayList<Zone> result = new ArrayList<>();
        float r2 = radius * radius;
        for (Zone zone : zones) {
            Rect b = zone.getBounds();
            if (cx + radius < b.left || cx - radius > b.right
                    || cy + radius < b.top || cy - radius > b.bottom) {
                continue;
            }
            for (int p : zone.getPixels()) {
                float dx = p % width + 0.5f - cx;
                float dy = p / width + 0.5f - cy;
                if (dx * dx + dy * dy <= r2) {
                    result.add(zone);
                    break;
                }
            }
        }
        return result;
    }

    /** Colours a blank zone in its group's colour; false when it was coloured already. */
    public boolean colorZone(Zone zone) {
        if (zone.isColored()) {
            return false;
        }
        zone.setColored(true, android.os.SystemClock.uptimeMillis());
        paintZone(zone);
        updateBitmap();
        return true;
    }

    /** Shows the blank zones of a group lightly shaded (null: none). */
    public void highlight(ColorGroup group) {
        ColorGroup old = highlighted;
        highlighted = group;
        if (old != null) {
            for (Zone zone : old.getZones()) {
                paintZone(zone);
            }
        }
        if (group != null) {
            for (Zone zone : group.getZones()) {
                paintZone(zone);
            }
        }
        updateBitmap();
    }

    public void hideHighlight() {
        highlight(null);
    }

    /** Makes every zone blank again. */
    public void reset() {
        for (Zone zone : zones) {
            zone.setColored(false, 0);
        }
        highlighted = null;
        repaint();
    }

    private void paintZone(Zone zone) {
        int color;
        if (zone.isColored()) {
            color = zone.getGroup().getColor();
        } else if (zone.getGroup() == highlighted) {
            color = HIGHLIGHT;
        } else {
            color = BLANK;
        }
        for (int p : zone.getPixels()) {
            shown[p] = color;
        }
    }

    private void repaint() {
        for (int p = 0; p < shown.length; p++) {
            if (labels[p] == -1) {
                shown[p] = source[p];
            }
        }
        for (Zone zone : zones) {
            paintZone(zone);
        }
        updateBitmap();
    }

    private void updateBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        bitmap.setPixels(shown, 0, width, 0, 0, width, height);
    }

    /**
     * Marks a zone coloured without telling anyone (used to restore saved progress).
     */
    public void restoreZone(Zone zone) {
        zone.setColored(true, 0);
        paintZone(zone);
        updateBitmap();
    }

    /** The picture as shown (outlines, blank and coloured zones). */
    public Bitmap getBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            updateBitmap();
        }
        return bitmap;
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
