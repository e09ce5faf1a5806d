/*
 * Scans an external-storage folder on a background thread for PNG files whose names are numeric
 * timestamps, and turns each one into a GridItem labelled with its formatted day. It then gives
 * every item of the same day one header id and passes the grouped list to the HistoryImageFlie
 * callback, which must be set before getHistoricalPicture runs. The scan appends to lists kept on
 * the instance, and deleteFile removes a file or a whole folder tree.
 */
package com.mellario.idphotomaker.history;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class HistoryFlieManage {
    private File[] subFile;
    /**
     * Filled alongside lishiGridItem, with one entry per accepted PNG holding the same path as its
     * grid item.
     */
    private List<HistoryFile> historyFiles = new ArrayList<>();
    private boolean allSelected = false;
    private List<GridItem> lishiGridItem = new ArrayList<>();

    public boolean isAllSelected() { return allSelected; }

    public void setAllSelected(boolean allSelected) { this.allSelected = allSelected; }

    /**
     * 获取指定文件夹下所有png图片文件全路径（不包含子文件夹）
     */
    public Vector<String> GetVideoFileName(File[] allFiles) {
        // Returns only the paths of accepted files, and as a side effect appends a GridItem and a
        // HistoryFile for each of them to the instance lists.
        Vector<String> vecFile = new Vector<String>();



        if (allFiles != null) {
            for (int iFileLength = 0; iFileLength < allFiles.length; iFileLength++) {
                if (allFiles[iFileLength].isDirectory()) {
                    continue;
                }
                String strFileName = allFiles[iFileLength].getName();
                String path = allFiles[iFileLength].getPath();
                long date = allFiles[iFileLength].lastModified();

                // Only names ending in ".png" in any case are taken; a name whose part before ".png"
                // does not parse as a long is skipped.
                if (strFileName.trim().toLowerCase().endsWith(".png")) {
                    // 文件名为时间戳
                    String substring = strFileName.substring(0, strFileName.toLowerCase().indexOf(".png"));
                    long times;
                    try {
                        // For "1234.PNG" the index of ".png" is taken from the lowercased name,
                        // which has the same length, so the result here is "1234"; paserTimeToYMD
                        // reads that value as milliseconds.
                        times = Long.valueOf(substring);
                    } catch (NumberFormatException e) {
                        continue;
                    }

                    vecFile.add(path);

                    // The label keeps only the day, so all files from one calendar day share the
                    // time string that generateHeaderId groups on.
                    GridItem mGridItem = new GridItem(path, paserTimeToYMD(times, "yyyy年MM月dd日"));
                    mGridItem.setSelected(false);
                    lishiGridItem.add(mGridItem);

                    HistoryFile historyFile = new HistoryFile();
                    historyFile.setOriginalUri(mGridItem.getPath());
                    historyFiles.add(historyFile);
                }
            }
        }
        return vecFile;
    }


    public void getHistoricalPicture(final Context context) {

        final String mpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cellphonealarm/film/";

        // The scan and the callback both run on this new thread, not on the caller's, so a
        // listener that updates views has to move that work to the main thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(mpath);
                subFile = null;
                try {
                    // listFiles returns null when the folder is missing or unreadable, and the
                    // null check below sends that case to the else branch.
                    subFile = file.listFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (subFile != null && subFile.length > 0) {
                    // 实现对文件夹下文件的遍历
                    GetImageFilePath = GetVideoFileName(subFile);
                    // 遍历结束
                    if (GetImageFilePath != null && lishiGridItem != null) {
                        hasHeaderIdList = generateHeaderId(lishiGridItem);
                        historyImageFlie.onHistoryClick(hasHeaderIdList);
                    }
                } else {
                    if (lishiGridItem != null) {
                        // Even an empty or absent folder still reports back, passing the current
                        // value of hasHeaderIdList, which this branch does not recompute.
                        historyImageFlie.onHistoryClick(hasHeaderIdList);
                    }
                }
            }
        }).start();
    }

    private List<GridItem> hasHeaderIdList;
    private Vector<String> GetImageFilePath;

    /**
     * 将时间戳按指定格式转换为字符串
     *
     * @param format    如 yyyy年MM月dd日
     */
    public static String paserTimeToYMD(long timestamp, String format) {
        // Uses the device's default locale and time zone, so the same timestamp can give a
        // different day on another device.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());//最后输出的格式
        // A long passed to format is read as milliseconds since the epoch.
        String time = formatter.format(timestamp);
        return time;
    }

    /**
     * 根据日期生成headerId，同一日期的项使用相同的headerId
     */
    private List<GridItem> generateHeaderId(List<GridItem> nonHeaderIdList) {
        // No copy is made: header ids are written into the given items, and the same list is
        // returned.
        List<GridItem> hasHeaderIdList = nonHeaderIdList;
        Map<String, Integer> mHeaderIdMap = new HashMap<>();
        int mHeaderId = 1;

        ListIterator<GridItem> listIterator = hasHeaderIdList.listIterator();
        while (listIterator.hasNext()) {
            GridItem mGridItem = listIterator.next();
            String ymd = mGridItem.getTime();
            // Ids start at 1 and follow the order in which each day first appears; days A, A, B, A
            // get ids 1, 1, 2, 1.
            if (!mHeaderIdMap.containsKey(ymd)) {
                mGridItem.setHeaderId(mHeaderId);
                mHeaderIdMap.put(ymd, mHeaderId);
                mHeaderId++;
            } else {
                mGridItem.setHeaderId(mHeaderIdMap.get(ymd));
            }
        }
        return hasHeaderIdList;
    }

    public HistoryImageFlie historyImageFlie;

    public void setHistoryImageFlie(HistoryImageFlie historyImageFlie) {
        this.historyImageFlie = historyImageFlie;
    }

    public HistoryImageFlie getHistoryImageFlie() {
        return historyImageFlie;
    }

    /**
     * 返回历史图片列表的接口
     */
    public interface HistoryImageFlie {
        void onHistoryClick(List<GridItem> hasHeaderIdList);
    }

    /***
     *  删除本地图片
     */
    public void deleteFile(File file) {
        // Recurses depth first, so a folder's contents are removed before the folder's own delete
        // is attempted.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                deleteFile(f);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }
}
