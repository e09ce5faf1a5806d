/*
 * Tests the history film manager against a film folder in fake storage. setUp writes two 8x8 PNGs
 * named by millisecond timestamps one minute apart across a year boundary, in the local time zone.
 * GetVideoFileName filters a file array down to PNG paths, and getHistoricalPicture loads the
 * folder and passes GridItems to the registered listener. Because that callback may come from
 * another thread, the tests wait on a latch. deleteFile removes single files or whole trees.
 */
package com.mellario.idphotomaker.history;

import android.graphics.Bitmap;

import com.mellario.idphotomaker.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryFlieManageTest {
    /**
     * The folder the manager reads, relative to the storage root.
     */
    private static final File FILMS = new File(Device.STORAGE, "cellphonealarm/film");
    /**
     * GregorianCalendar months count from 0, so 11 and 0 are the twelfth and first months. Placing
     * the two stamps on opposite sides of midnight shows that each date comes from its own file
     * name.
     */
    private static final long DAY_END = new GregorianCalendar(2023, 11, 31, 23, 59).getTimeInMillis();
    private static final long DAY_START = new GregorianCalendar(2024, 0, 1, 0, 0).getTimeInMillis();

    @Before
    public void setUp() throws Exception {
        Device.setUpStorage();
        FILMS.mkdirs();
        // Each file name is the millisecond value followed by .png.
        for (long time : new long[]{DAY_END, DAY_START}) {
            Device.write(Device.photo(8, 8), new File(FILMS, time + ".png"), Bitmap.CompressFormat.PNG);
        }
    }

    /** Only the PNG films of the folder are listed, each under the date of its timestamp name, unselected. */
    @Test
    public void listsFilmsWithTheirDates() throws Exception {
        File folder = new File(FILMS, "sub");
        File text = new File(FILMS.getParentFile(), "1.txt");
        folder.mkdir();
        text.createNewFile();
        // Given a film, a folder and a text file, only the film's path may be returned.
        File[] files = {new File(FILMS, DAY_END + ".png"), folder, text};
        assertEquals(Collections.singletonList(files[0].getPath()), new HistoryFlieManage().GetVideoFileName(files));
        // The folder is removed so the later load sees only the two films; the text file sits in
        // the parent folder, not in FILMS.
        folder.delete();

        // The array holder lets the callback store its result, and the latch bounds the wait at 10
        // seconds.
        final List<GridItem>[] result = new List[1];
        final CountDownLatch done = new CountDownLatch(1);
        HistoryFlieManage manage = new HistoryFlieManage();
        manage.setHistoryImageFlie(new HistoryFlieManage.HistoryImageFlie() {
            @Override
            public void onHistoryClick(List<GridItem> items) {
                result[0] = items;
                done.countDown();
            }
        });
        manage.getHistoricalPicture(null);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        String[] dates = new String[2];
        for (GridItem item : result[0]) {
            assertFalse(item.isSelected());
            // The item order is not assumed; each date goes into the slot of the timestamp its
            // path contains.
            dates[item.getPath().contains(String.valueOf(DAY_END)) ? 0 : 1] = item.getTime();
        }
        // Dates are formatted as the year, a two-digit month and a two-digit day.
        assertEquals(Arrays.asList("2023年12月31日", "2024年01月01日"), Arrays.asList(dates));
    }

    /** Other files, a folder and a png not named by a timestamp leave the list loaded; a film named in uppercase is listed too. */
    @Test
    public void listsFilmsBesideOtherFiles() throws Exception {
        new File(FILMS, "sub").mkdir();
        new File(FILMS, "notes.txt").createNewFile();
        Device.write(Device.photo(8, 8), new File(FILMS, "photo.png"), Bitmap.CompressFormat.PNG);
        // DAY_START + 1 is added as a long before the string concatenation, so the name is one
        // millisecond after DAY_START followed by .PNG.
        File upper = Device.write(Device.photo(8, 8), new File(FILMS, DAY_START + 1 + ".PNG"), Bitmap.CompressFormat.PNG);
        final List<GridItem>[] result = new List[1];
        final CountDownLatch done = new CountDownLatch(1);
        HistoryFlieManage manage = new HistoryFlieManage();
        manage.setHistoryImageFlie(items -> {
            result[0] = items;
            done.countDown();
        });
        manage.getHistoricalPicture(null);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The two films from setUp plus the uppercase one make 3; the text file, the folder and
        // photo.png add nothing.
        assertEquals(3, result[0].size());
        assertTrue(manage.GetVideoFileName(new File[]{upper}).contains(upper.getPath()));
    }

    /** Deleting removes a film file, or a folder with everything in it, and ignores a missing file. */
    @Test
    public void deleteFile() throws Exception {
        HistoryFlieManage manage = new HistoryFlieManage();
        File film = new File(FILMS, DAY_END + ".png");
        // The second call targets a file that no longer exists and must not throw.
        manage.deleteFile(film);
        assertFalse(film.exists());
        manage.deleteFile(film);
        new File(FILMS, "sub").mkdir();
        new File(FILMS, "sub/1.png").createNewFile();
        // Deleting the parent must remove FILMS, its sub folder and the file inside it.
        manage.deleteFile(FILMS.getParentFile());
        assertFalse(FILMS.getParentFile().exists());
    }
}
