/*
 * Drives ColoringActivity under Robolectric against the "squares" picture from the parser's list,
 * whose 16 zones fall into 4 number groups of 4 zones each. Each test opens the picture through
 * open, which hands the model to MyApplication and waits for loading to finish. The helpers then
 * reach the game state through the private coloring field, press palette buttons, send touch
 * events at zone labels and read back pixels of the game bitmap. Each open call replaces the
 * activity and controller fields, so a test can close the screen and open the same picture again
 * to check what was stored.
 */
package com.dalrelio.coloringbynumbersrelax;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braveren.coloringlib.ColoringLib;
import com.braveren.coloringlib.ImageSaver;
import com.braveren.coloringlib.TouchView;
import com.braveren.coloringlib.model.ColorGroup;
import com.braveren.coloringlib.model.Coloring;
import com.braveren.coloringlib.model.ImageModel;
import com.braveren.coloringlib.model.Zone;
import com.braveren.coloringlib.ui.palette.ColorButtonModel;
import com.braveren.coloringlib.ui.palette.SelectionPalette;
import com.dalrelio.coloringbynumbersrelax.model.ImageModelCustom;
import com.dalrelio.coloringbynumbersrelax.parser.XMLParserMainThread;
import com.dalrelio.coloringbynumbersrelax.util.FileUtil;
import com.dalrelio.coloringbynumbersrelax.util.ProgressCheckerXML;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The colouring jobs and the palette, through ColoringActivity. */
@RunWith(RobolectricTestRunner.class)
public class ColoringJobsTest {

    /**
     * Set by open; a later open replaces both, so the helpers act on the most recent screen.
     */
    private ActivityController<ColoringActivity> controller;
    private ColoringActivity activity;

    /**
     * Advances the main looper's clock by 100 ms and runs every task that falls due in that span,
     * such as posted UI updates.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void open(ImageModel model) throws InterruptedException {
        MyApplication.getInstance().setImageModel(model);
        controller = Robolectric.buildActivity(ColoringActivity.class).setup();
        activity = controller.get();
        // Loading answers from another thread, so each round sleeps 10 ms of real time for it and
        // then idles the looper for what it posts. The loop ends on load completion, on the
        // activity finishing, or after 3000 rounds; it never fails by itself, and the test's own
        // asserts catch a stalled load.
        for (int i = 0; i < 3000 && !activity.isLoadComplete() && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Lets the interstitial's loading dialog close itself before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Looks the picture up by name in the parser's model list and opens the first match; an
     * unknown name fails the test with an AssertionError carrying that name.
     */
    private void open(String picName) throws InterruptedException {
        for (ImageModel model : XMLParserMainThread.getInstance(MyApplication.getInstance()).getImageModels()) {
            if (model.getPicName().equals(picName)) {
                open(model);
                return;
            }
        }
        throw new AssertionError(picName);
    }

    /**
     * Reads the private field declared on ColoringLib straight from the activity, so this works
     * only while ColoringActivity is a ColoringLib. It returns the game state of the last opened
     * screen, even after that screen is destroyed.
     */
    private Coloring coloring() throws Exception {
        Field field = ColoringLib.class.getDeclaredField("coloring");
        field.setAccessible(true);
        return (Coloring) field.get(activity);
    }

    private TouchView view() {
        return activity.findViewById(R.id.coloringView);
    }

    /**
     * The palette keeps its buttons in a RecyclerView that is its first child; the cast fails if
     * that layout changes.
     */
    private RecyclerView paletteList() {
        return (RecyclerView) ((SelectionPalette) activity.findViewById(R.id.selectionPalette)).getChildAt(0);
    }

    /**
     * A position with no bound view holder yields null and so a NullPointerException, e.g. one
     * outside the laid-out range.
     */
    private View paletteButton(int position) {
        return paletteList().findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Down time and event time are the same instant and meta state is 0, which is all the view's
     * gesture handling needs here.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(Zone zone) {
        // Adds 0.5 to aim at the centre of the label's pixel, then maps that picture point into
        // view coordinates, so the tap lands in the zone whatever the current zoom.
        PointF p = view().toViewPoint(zone.getLabelX() + 0.5f, zone.getLabelY() + 0.5f);
        touch(MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(MotionEvent.ACTION_UP, p.x, p.y);
        idle();
    }

    /**
     * Reads the game bitmap at the label pixel, the same point tap aims at, so a freshly coloured
     * zone reads back as its group's colour.
     */
    private int shown(Zone zone) throws Exception {
        return coloring().getBitmap().getPixel(zone.getLabelX(), zone.getLabelY());
    }

    /** Picks number `group` in the palette and taps its first `count` zones. */
    private void colour(int group, int count) throws Exception {
        // Palette position equals group index here: button i shows number i + 1 and group i's
        // colour, as the first test checks. count must not exceed the group's zones; every group
        // of "squares" has 4.
        paletteButton(group).performClick();
        idle();
        List<Zone> zones = coloring().getGroups().get(group).getZones();
        for (int i = 0; i < count; i++) {
            tap(zones.get(i));
        }
    }

    @Test
    public void opensPictureBlankAndNumberedWithItsPalette() throws Exception {
        open("squares");

        assertTrue(activity.isLoadComplete());
        Coloring coloring = coloring();
        // These are the numbers the helpers rely on: 4 groups, 16 zones, and every zone white
        // before any tap.
        assertEquals(4, coloring.getGroups().size());
        assertEquals(16, coloring.getZonesCount());
        for (Zone zone : coloring.getZones()) {
            assertEquals(Color.WHITE, shown(zone));
        }
        List<ColorButtonModel> buttons = ((SelectionPalette) activity.findViewById(R.id.selectionPalette))
                .getPaletteButtonModels(false);
        assertEquals(4, paletteList().getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            // Buttons are numbered from 1 while groups are indexed from 0.
            assertEquals(i + 1, buttons.get(i).getNumber());
            assertEquals(coloring.getGroups().get(i).getColor(), buttons.get(i).getColor());
        }
    }

    @Test
    public void missingPictureClosesTheScreen() throws Exception {
        ImageModelCustom model = new ImageModelCustom();
        model.setPicName("missing");
        model.setZoneName("missing");
        model.setPic_colName("pictures/missing.png");
        model.setPic_mName("missing.png");
        open(model);

        assertFalse(activity.isLoadComplete());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coloursByNumbersUpToTheEnd() throws Exception {
        open("squares");
        List<ColorGroup> groups = coloring().getGroups();

        colour(0, 1);
        Zone first = groups.get(0).getZones().get(0);
        assertEquals(groups.get(0).getColor(), shown(first));
        // With number 1 chosen, tapping a zone of group 2 leaves it white and the coloured count
        // stays at 1.
        Zone other = groups.get(1).getZones().get(0);
        tap(other);
        assertEquals(Color.WHITE, shown(other));
        assertEquals(1, coloring().getColoredZonesCount());

        // Re-taps the first zone along with the other three; once group 0 is complete its button
        // is no longer scaled up as the active one.
        colour(0, 4);
        assertEquals(1f, paletteButton(0).getScaleX(), 0f);
        assertTrue(view().isEnabled());
        colour(1, 4);
        colour(2, 4);
        colour(3, 4);
        // Colouring all 16 zones ends the game, and the view then stops taking touches.
        assertTrue(coloring().checkColorsEnd());
        assertFalse(view().isEnabled());
    }

    @Test
    public void paletteClickMakesTheButtonActive() throws Exception {
        open("squares");

        // The active button is scaled to 1.15; selecting another button returns the earlier one to
        // 1.
        paletteButton(2).performClick();
        idle();
        assertEquals(1.15f, paletteButton(2).getScaleX(), 0.001f);
        // The game took the number: its blank zones are shaded.
        assertEquals(Coloring.HIGHLIGHT, shown(coloring().getGroups().get(2).getZones().get(0)));
        paletteButton(1).performClick();
        idle();
        assertEquals(1f, paletteButton(2).getScaleX(), 0f);
        assertEquals(1.15f, paletteButton(1).getScaleX(), 0.001f);
    }

    @Test
    public void dragZoomsAndTheZoomButtonShowsTheWholePictureAgain() throws Exception {
        open("squares");
        View zoomButton = activity.findViewById(R.id.zoomBtn);
        PointF home = view().toViewPoint(0, 0);

        // A one-finger drag of 60 by 40 pixels moves the picture, so its top-left corner ends to
        // the right of where it started, and the zoom button appears.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 130, 120);
        touch(MotionEvent.ACTION_MOVE, 160, 140);
        touch(MotionEvent.ACTION_UP, 160, 140);
        idle();
        assertEquals(View.VISIBLE, zoomButton.getVisibility());
        assertTrue(view().toViewPoint(0, 0).x > home.x);

        // Calls the handler directly rather than clicking, then checks that the corner is back
        // exactly at home.
        activity.onZoomButtonClick();
        idle();
        assertEquals(View.INVISIBLE, zoomButton.getVisibility());
        assertEquals(home, view().toViewPoint(0, 0));
    }

    @Test
    public void progressIsKeptAndAFinishedPictureOpensFinished() throws Exception {
        open("squares");
        colour(0, 2);
        Zone zone = coloring().getGroups().get(0).getZones().get(1);
        int x = zone.getLabelX();
        int y = zone.getLabelY();
        // Closing the screen is what stores the progress checked below.
        controller.pause().stop().destroy();

        ProgressCheckerXML checker = new ProgressCheckerXML(activity);
        // The saved progress sits under the key "online_squares": 16 zones, 2 of them coloured.
        assertTrue(checker.checkProgress("online_squares"));
        assertEquals(16, checker.getZonesCount());
        assertEquals(2, checker.getColoredZones());
        ImageSaver saver = new ImageSaver(activity).setDirectoryName("online_bitmaps").setFileName("squares.png");
        // The saved thumbnail is read at the zone's own label coordinates, so it must be stored at
        // the picture's full size for the pixel to match.
        Bitmap mini = BitmapFactory.decodeFile(saver.createFile().getPath());
        assertEquals(coloring().getGroups().get(0).getColor(), mini.getPixel(x, y));

        // Reopening restores the two coloured zones; finishing the picture and closing again makes
        // the next open start in the finished state.
        open("squares");
        assertEquals(2, coloring().getColoredZonesCount());
        assertTrue(coloring().getGroups().get(0).getZones().get(1).isColored());
        colour(0, 4);
        colour(1, 4);
        colour(2, 4);
        colour(3, 4);
        controller.pause().stop().destroy();

        open("squares");
        assertTrue(coloring().checkColorsEnd());
        assertFalse(view().isEnabled());
    }

    @Test
    public void finishedPictureIsSharedAndSavedOnceWritingIsAllowed() throws Exception {
        open("squares");
        for (int group = 0; group < 4; group++) {
            colour(group, 4);
        }
        Zone zone = coloring().getGroups().get(0).getZones().get(0);
        int colour = coloring().getGroups().get(0).getColor();

        // Sharing starts a chooser whose wrapped intent carries the image as a stream URI from the
        // app's file provider, while the file itself is written under the cache's images folder.
        activity.findViewById(R.id.shareBtn).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(BuildConfig.APPLICATION_ID + ".fileprovider", uri.getAuthority());
        File shared = new File(activity.getCacheDir(), "images/cbn_relax_squares.png");
        assertEquals(colour, BitmapFactory.decodeFile(shared.getPath()).getPixel(zone.getLabelX(), zone.getLabelY()));

        // With storage mounted, the first save only asks for write permission with request code
        // 456 and writes nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.saveFolderName));
        activity.findViewById(R.id.saveBtn).performClick();
        assertFalse(folder.exists());
        assertEquals(456, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denial sets the shared write-denied flag; the grant that follows clears it and
        // performs the save, leaving exactly one file in the folder.
        activity.onRequestPermissionsResult(456, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(FileUtil.isPermissionWriteDenied());
        assertFalse(folder.exists());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(456, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(FileUtil.isPermissionWriteDenied());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertEquals(colour, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(zone.getLabelX(), zone.getLabelY()));
    }
}
