/*
 * Wraps one path and offers copy, move, create and delete operations on it and on whole directory
 * trees. The first call to getFileNames or getDirectoryNames walks the tree recursively and caches
 * two lists of absolute paths, one of directories and one of other files, which later calls and
 * the directory copy and move reuse. copyDirectory and clipDirectory recreate each cached
 * directory under the target first, then copy or move each file to the same relative path through
 * the static copyFile and clipFile. deleteFolder removes a tree bottom-up and needs no instance.
 */
package com.mellario.idphotomaker.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * file management classes
 * you can display the full path of all the files under a directory,
 * Creates a file or folder, determine the existence,
 * Can copy files or folders for. Can move a file or a folder.
 *
 * 1.设置文件路径
 * 2.getDirectoryNames()获取所有文件夹名 getFileNames()获取文件名（不包含文件夹）
 * 3.copyFile(String desPath)复制文件 clipFile(String desPath)剪切文件 clipDirectory(String desPath)转移文件夹
 * 4.createFile()创建文件 createDirectory()创建文件夹
 * 5.if(isDirectory())判断文件夹是否存在
 */

public class FileManager implements Serializable {
    private static final String TAG = "FileManager";
    /**
     * file and filePath name the same target; filePath may be relative, while the walk stores
     * absolute paths.
     */
    private File file;
    private String filePath;
    private String[] fileNames;
    private String[] directoryNames;
    /**
     * The walk adds to these lists and nothing clears them, so changes on disk after the first
     * walk are not seen by the same instance.
     */
    private ArrayList<String> fileNamesList = new ArrayList<>();
    private ArrayList<String> directoryNamesList = new ArrayList<>();

    /**
     * 构造方法
     *
     * @param file 需要被管理的文件
     */
    public FileManager(File file) {
        setFile(file);
        setFilePath(file.getPath());
    }

    /**
     * 构造方法
     *
     * @param filePath 需要被管理文件的路径
     */
    public FileManager(String filePath) {
        setFilePath(filePath);
        setFile(new File(filePath));
    }

    /**
     * @return 当前文件是否是文件夹
     */
    public boolean isDirectory() {
        return file.exists() && file.isDirectory();
    }

    /**
     * 设置文件路径
     *
     * @param filePath 文件路径
     */
    private void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * @return 文件路径
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * 设置file
     *
     * @param file the file
     */
    private void setFile(File file) {
        this.file = file;
    }

    /**
     * @return the file
     */
    public File getFile() {
        return file;
    }

    /**
     * 获取所有文件名
     *
     * @return 所有文件名字符串数组
     */
    public String[] getFileNames() {
        // An empty list counts as not yet walked, so when the tree holds no files, each call walks
        // the tree again.
        if (fileNamesList.size() == 0) {
            getAllFilePath(file);
            // Both arrays are built together, so getDirectoryNames can later return directoryNames
            // without a walk of its own.
            fileNames = new String[fileNamesList.size()];
            fileNamesList.toArray(fileNames);
            directoryNames = new String[directoryNamesList.size()];
            directoryNamesList.toArray(directoryNames);
        }
        return fileNames;
    }

    /**
     * 获取所有文件夹名
     *
     * @return 所有文件夹名字符串数组
     */
    public String[] getDirectoryNames() {
        if (directoryNamesList.size() == 0) {
            getAllFilePath(file);
            directoryNames = new String[directoryNamesList.size()];
            directoryNamesList.toArray(directoryNames);
            fileNames = new String[fileNamesList.size()];
            fileNamesList.toArray(fileNames);
        }
        return directoryNames;
    }

    /**
     * 打印所有文件名
     */
    public void printFileName() {
        String[] strings = getFileNames();
        for (String string : strings) {
            System.out.println(string);
        }

    }

    /**
     * 递归查找文件夹下所有文件
     *
     * @param file 文件夹
     */
    private void getAllFilePath(File file) {
        // The starting directory is recorded too: for "/a" containing "/a/b/c.png", the lists
        // become ["/a", "/a/b"] and ["/a/b/c.png"]. Anything that is not a directory, including a
        // path that doesn't exist, is recorded as a file.
        if (file.isDirectory()) {
            directoryNamesList.add(file.getAbsolutePath());
            File[] fileArray = file.listFiles();
            // listFiles returns null for an unreadable directory, and its contents are then
            // skipped.
            if (fileArray != null) {
                for (File f : fileArray) {
                    getAllFilePath(f);
                }
            }
        } else {
            // macOS folder metadata files are left out of the file list.
            if (!file.getName().equals(".DS_Store")) {
                fileNamesList.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * 是否创建成功
     *
     * @return boolean
     */
    public boolean createFile() {
        boolean isSuccess = false;
        // Returns false when a regular file already exists. createNewFile also returns false when
        // something else, such as a directory, holds the name, and errors are printed and give
        // false.
        if (file.exists() && file.isFile()) {
            isSuccess = false;
        } else {
            try {
                isSuccess = file.createNewFile();
            } catch (IOException e) {
                System.out.println(e.getMessage());
            } catch (SecurityException s) {
                System.out.println(s.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * 创建文件夹
     *
     * @return true:创建成功
     */
    public boolean createDirectory() {
        boolean isSuccess = false;
        // mkdirs also creates missing parents; an existing directory or a failed creation gives
        // false.
        if (file.exists() && file.isDirectory()) {
            System.out.println("该文件夹已经存在");
        } else {
            try {
                isSuccess = file.mkdirs();
            } catch (SecurityException s) {
                System.out.println(s.getLocalizedMessage());
            }
        }
        return isSuccess;
    }

    /**
     * 复制单个文件到新的文件夹
     *
     * @param fromPath 原文件路径 如：c:\\fqf.txt
     * @param toPath   复制后路径 如：f:\\fqf.txt
     * @return 返回和否复制成功
     */
    public static boolean copyFile(String fromPath, String toPath) {
        boolean isSuccessful = false;
        File sf = new File(fromPath);
        // Rejects a missing source, a directory, and a destination spelled exactly like the
        // source; paths that differ in spelling but name the same file pass this check.
        if (!sf.exists()) {
            return false;
        }
        if (!sf.isFile()) {
            return false;
        }
        if (fromPath.compareTo(toPath) == 0) {
            return false;
        }
        // The output stream creates or truncates toPath. Its parent directory must already exist,
        // otherwise FileNotFoundException leads to false.
        try (FileInputStream in = new FileInputStream(sf);
             FileOutputStream out = new FileOutputStream(toPath)) {
            try {
                // Copies in 2 MB chunks; on a read or write error false is returned, and the
                // streams are closed either way.
                byte[] buffer = new byte[1024 * 1024 * 2];
                //读入缓冲区
                int result;
                // read returns -1 at end of file, which ends the loop.
                while ((result = in.read(buffer)) > 0) {
                    out.write(buffer, 0, result);
                }
                // try-with-resources closes both streams again after these explicit closes; a
                // second close of a file stream does nothing.
                in.close();
                out.flush();
                out.close();
                isSuccessful = true;
            } catch (IOException e) {
                Log.d(TAG, "没有读写权限");
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "文件没有找到 ");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Log.d(TAG, "copyFile: 走到这里来了");
        }
        return isSuccessful;
    }

    /**
     * 复制单个文件
     *
     * @param toPath 复制后路径 如：f:\fqf.txt
     * @return 返回和否复制成功
     */
    public boolean copyFile(String toPath) {
        return copyFile(filePath, toPath);
    }

    /**
     * 剪切单个文件
     *
     * @param fromPath 原文件路径 如：c:\fqf.txt
     * @param toPath   复制后路径 如：f:\fqf.txt
     * @return 返回和否剪切成功
     */
    public static boolean clipFile(String fromPath, String toPath) {
        File file = new File(fromPath);
        // The source is deleted only after the copy succeeds. If that delete fails, false is
        // returned while the copy stays at toPath.
        return (file.exists() || file.isFile()) && copyFile(fromPath, toPath) && file.delete();
    }

    /**
     * 剪切单个文件
     *
     * @param toPath 复制后路径 如：f:\fqf.txt
     * @return 返回和否剪切成功
     */
    public boolean clipFile(String toPath) {
        return clipFile(filePath, toPath);
    }

    /**
     * 复制文件夹
     *
     * @param toPath 目标路径
     * @return false when the folder is missing or a file could not be copied
     */
    public boolean copyDirectory(String toPath) {
        // The file lists come from the cached walk, so the tree is copied as this instance first
        // saw it.
        String fromPath = filePath;
        boolean copied = false;
        if (file.exists() && file.isDirectory()) {
            copied = true;
            //创建新文件夹
            String[] strings = getDirectoryNames();
            for (String string : strings) {
                //拿到目录相对路径
                int index = string.indexOf(fromPath);
                // The relative part is whatever follows filePath: with filePath "/sdcard/a" and
                // toPath "/sdcard/b", "/sdcard/a/x/y" maps to "/sdcard/b/x/y", and the root itself
                // maps to toPath.
                String path = string.substring(index + fromPath.length());
                StringBuffer buffer = new StringBuffer(toPath);
                buffer.append(path);
                File directoryFile = new File(buffer.toString());
                if (!directoryFile.exists()) {
                    // Directories are created before any file, so each file's parent exists when
                    // copyFile opens its output. A failure here is only printed and doesn't change
                    // the result.
                    if (directoryFile.mkdirs()) {
                        System.out.println(buffer + " 文件夹创建成功");
                    } else {
                        System.out.println(buffer + " 文件夹创建失败");
                    }
                } else {
                    System.out.println(buffer.toString() + " 文件夹已经存在");
                }
            }
            //复制文件
            String[] fileNames = getFileNames();
            for (String sourceFilePath : fileNames) {
                System.out.println("原文件夹为: " + sourceFilePath);
                //拿到目录相对路径
                int index = sourceFilePath.indexOf(fromPath);
                String path = sourceFilePath.substring(index + fromPath.length());
                StringBuffer buffer = new StringBuffer(toPath);
                buffer.append(path);
                String desPath = buffer.toString();
                // copyFile is evaluated before && copied, so the remaining files are still copied
                // after one fails, and the result stays false.
                copied = copyFile(sourceFilePath, desPath) && copied;
            }
        }
        return copied;
    }

    /**
     * 剪切文件夹
     *
     * @param toPath 目标路径
     */
    public void clipDirectory(String toPath) {
        String fromPath = filePath;
        // This local file shadows the field but names the same path.
        File file = new File(fromPath);

        if (file.isDirectory()) {
            //创建新文件夹
            String[] dirs = getDirectoryNames();
            for (String string : dirs) {
                System.out.println(string);
                //拿到目录相对路径
                int index = string.indexOf(fromPath);
                String path = string.substring(index + fromPath.length());
                StringBuffer buffer = new StringBuffer(toPath);
                buffer.append(path);
                File directoryFile = new File(buffer.toString());
                if (!directoryFile.exists()) {
                    if (directoryFile.mkdirs()) {
                        System.out.println(buffer + " 文件夹创建成功");
                    } else {
                        System.out.println(buffer + " 文件夹创建失败");
                    }
                } else {
                    System.out.println(buffer.toString() + " 文件夹已经存在");
                }
            }
            //复制文件
            String[] fileNames = getFileNames();
            boolean clipped = true;
            for (String sourceFilePath : fileNames) {
                //拿到目录相对路径
                int index = sourceFilePath.indexOf(fromPath);
                String path = sourceFilePath.substring(index + fromPath.length());
                StringBuffer buffer = new StringBuffer(toPath);
                buffer.append(path);
                String desPath = buffer.toString();
                // As in copyDirectory, clipFile runs first, so one failed move doesn't stop the
                // others.
                clipped = clipFile(sourceFilePath, desPath) && clipped;
            }
            // A file that could not be moved keeps the source folder.
            if (clipped) {
                // Once every file has moved, the source tree holds only directories, and
                // deleteFolder removes them.
                deleteFolder(file);
            }
        }
    }


    /**
     * Deletes depth-first because File.delete removes only empty directories. A null or missing
     * folder is ignored, and failed deletes are only logged or dropped.
     */
    public static void deleteFolder(File folder) {
        if (null == folder || !folder.exists()) {
            return;
        }
        File[] files = folder.listFiles();
        if (null != files) {
            for (File f : files) {
                // Skips an entry that disappeared after listFiles ran.
                if (!f.exists()) {
                    continue;
                }

                if (f.isDirectory()) {
                    deleteFolder(f);
                } else {
                    boolean success = f.delete();
                    Log.d(TAG, "deleteFolder: " + f.getName() + (success ? "删除成功" : "删除失败"));
                }
            }
        }

        // This delete fails silently if any child could not be removed.
        folder.delete();
    }

}
