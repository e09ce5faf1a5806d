/*
 * Robolectric tests of FileManager's file and folder operations, plus the temp-folder cleanup
 * started by opening the main screen. Each test works in a folder under Device.STORAGE that setUp
 * creates. The private write and read helpers move UTF-8 text in and out, so file contents can be
 * compared as strings. Both static and instance forms of copyFile and clipFile are exercised; the
 * instance forms take their source from the constructor.
 */
package com.mellario.idphotomaker.util;

import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.activity.MainActivity;
import com.mellario.idphotomaker.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    /**
     * Per-test work folder, created in setUp.
     */
    private File root;

    @Before
    public void setUp() {
        Device.setUpStorage();
        root = new File(Device.STORAGE, "cellphonealarm/fm");
        root.mkdirs();
    }

    private static File write(File file, String text) throws Exception {
        // Parents are created first because Files.write fails when the folder is missing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Opening the main screen deletes the temp folder of the edit screens, and only that folder. */
    @Test
    public void mainScreenDeletesTempFiles() throws Exception {
        // The temp folder gets a file and a nested sub/dst.png, so its removal must be recursive.
        // The final file created next lies outside it and has to survive.
        File src = write(new File(StringUtil.makeSrcFileName()), "src");
        write(new File(src.getParentFile(), "sub/dst.png"), "dst");
        File kept = write(new File(StringUtil.makeFinalFileName()), "final");
        // The main screen is built from the intent the splash screen starts, so it receives
        // whatever that intent carries.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // The cleanup is waited for instead of being asserted straight after setup, so it may
        // finish after the activity is created.
        Device.waitFor(() -> !src.getParentFile().exists());
        assertFalse(new File(StringUtil.getTempDirectory()).exists());
        // The final file still exists, which shows that only the temp folder was removed.
        assertTrue(kept.exists());
        controller.destroy();
    }

    /** copyFile copies bytes and refuses a missing source, a folder, the same path and an unreachable target; clipFile deletes the source only after a copy. */
    @Test
    public void copyAndClipFile() throws Exception {
        File a = write(new File(root, "a.txt"), "photo");
        File b = new File(root, "b.txt");
        assertTrue(FileManager.copyFile(a.getPath(), b.getPath()));
        assertEquals("photo", read(b));
        assertTrue(a.exists());
        // Refusal cases follow: a missing source, a folder as source, the source as its own
        // target, and a target whose folder does not exist.
        assertFalse(FileManager.copyFile(new File(root, "none").getPath(), b.getPath()));
        assertFalse(FileManager.copyFile(root.getPath(), b.getPath()));
        assertFalse(new FileManager(a).copyFile(a.getPath()));
        assertFalse(new FileManager(a).copyFile(new File(root, "no/c.txt").getPath()));
        // A failed copy does not create the missing parent folder.
        assertFalse(new File(root, "no").exists());

        // A move to an unreachable target fails and leaves the source in place.
        assertFalse(new FileManager(a).clipFile(new File(root, "no/c.txt").getPath()));
        assertTrue(a.exists());
        // A folder given as the source of clipFile is refused and left intact.
        assertFalse(FileManager.clipFile(root.getPath(), new File(root, "d").getPath()));
        assertTrue(root.isDirectory());
        File c = new File(root, "c.txt");
        assertTrue(new FileManager(a.getPath()).clipFile(c.getPath()));
        assertFalse(a.exists());
        assertEquals("photo", read(c));
        // The source is already gone after the move above, so a second move returns false.
        assertFalse(FileManager.clipFile(a.getPath(), b.getPath()));
    }

    /** Folder listing, copy (without .DS_Store), move and delete act on the whole tree; a file that can't be moved stays; deleting nothing is harmless. */
    @Test
    public void copyMoveDeleteFolders() throws Exception {
        File from = new File(root, "from");
        write(new File(from, "a.png"), "a");
        write(new File(from, "x/y/b.png"), "b");
        write(new File(from, ".DS_Store"), "mac");
        new File(from, "empty").mkdirs();
        FileManager manager = new FileManager(from.getPath());
        String[] files = manager.getFileNames();
        Arrays.sort(files);
        // Names come back as full paths from the whole tree. Folders and .DS_Store are left out.
        // The array is sorted because the listing order is not fixed.
        assertArrayEquals(new String[]{from + "/a.png", from + "/x/y/b.png"}, files);
        // Folders are counted through the whole tree, since x/y sits two levels down.
        assertEquals(4, manager.getDirectoryNames().length);

        File copy = new File(root, "copy");
        // The copy keeps the empty folder, skips .DS_Store and leaves the source tree untouched.
        manager.copyDirectory(copy.getPath());
        assertEquals("a", read(new File(copy, "a.png")));
        assertEquals("b", read(new File(copy, "x/y/b.png")));
        assertTrue(new File(copy, "empty").isDirectory());
        assertFalse(new File(copy, ".DS_Store").exists());
        assertTrue(new File(from, "x/y/b.png").exists());

        File moved = new File(root, "moved");
        // Moving the copy rebuilds it at the new path and removes the old tree.
        new FileManager(copy).clipDirectory(moved.getPath());
        assertEquals("b", read(new File(moved, "x/y/b.png")));
        assertTrue(new File(moved, "empty").isDirectory());
        assertFalse(copy.exists());

        File kept = write(new File(root, "kept/c.png"), "c");
        write(new File(root, "kept/d.png"), "d");
        // A folder named c.png already sits in the target, so moving c.png collides. d.png moves,
        // while c.png stays in the kept folder with its content.
        new File(root, "target/c.png").mkdirs();
        new FileManager(kept.getParentFile()).clipDirectory(new File(root, "target").getPath());
        assertEquals("d", read(new File(root, "target/d.png")));
        assertEquals("c", read(kept));

        // Deletion is recursive; deleting again, or passing null, has no effect and does not
        // throw.
        FileManager.deleteFolder(from);
        assertFalse(from.exists());
        FileManager.deleteFolder(from);
        FileManager.deleteFolder(null);
        // Deleting one tree leaves its sibling trees alone.
        assertTrue(moved.exists());
    }
}
