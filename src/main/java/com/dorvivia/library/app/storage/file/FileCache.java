package com.dorvivia.library.app.storage.file;

import android.os.Environment;

import com.dorvivia.library.app.AppContext;
import com.dorvivia.library.digest.StringUtils;
import com.dorvivia.library.util.ThreadPoolManager;
import com.dorvivia.library.util.device.ChannelUtils;

import java.io.File;

/**
 * 用于文件缓存（放置外存), 须注意与持久化区别
 */
public class FileCache {
    private static final String rootDirName = "TruckMaster";

    private static final String imageUploadDirName = "image-upload";
    private static final String imageDirName = "image";

    private static final String bookDirName = "book";
    private static final String audioDirName = "audio";
    private static final String apkDirName = "apk";
    private File rootDir;


    public static FileCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Creates the root folder if storage is mounted, then deletes stale apk files; call once the
     * app context is set, since the cleanup reads the app version.
     */
    public void init() {
        ensureRootDir();
        removeOutdatedFiles();
    }


    /**
     * 删除版本号不大于当前 app 版本号的 apk 过期文件, 文件名无法解析出版本号的也删除
     */
    private void removeOutdatedFiles() {
        if (rootDir != null && rootDir.exists()) {
            String dirPath = getApkDir();
            if (dirPath != null) {
                File apkDir = new File(dirPath);
                if (apkDir.exists() && apkDir.isDirectory()) {
                    File[] oldApks = apkDir.listFiles();
                    if (oldApks == null || oldApks.length == 0) {
                        return;
                    }
                    int versionCode = ChannelUtils.getVersionCode(AppContext.getInstance().getContext());
                    for (File apkFile : oldApks) {
                        String name = apkFile.getName();
                        if (name.contains(".")) {
                            try {
                                // The version is the text before the first dot, so "105.apk" gives
                                // 105; a file named ".apk" gives an empty string, fails to parse
                                // and is deleted in the catch below. Names without any dot are
                                // left alone.
                                int oldVersionCode = Integer.parseInt(name.substring(0, name.indexOf(".")));
                                // An apk equal to the installed version is removed too, so only
                                // newer downloads survive.
                                if (oldVersionCode <= versionCode) {
                                    apkFile.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                apkFile.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    private void ensureRootDir() {
        // Returns early only when the folder still exists on disk, so a root deleted at runtime is
        // created again on the next access.
        if (rootDir != null && rootDir.exists()) return;
        //noinspection deprecation
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String rootPath = Environment.getExternalStorageDirectory() + File.separator + rootDirName;
            rootDir = new File(rootPath);
            if (!rootDir.exists()) {
                rootDir.mkdir();
                if (!rootDir.exists()) {
                    rootDir.mkdirs();
                }
            }
        }
    }

    public void clearImageUploads() {
        // Deletion runs on a worker thread, so the folder may still hold files right after this
        // returns. Only direct children are deleted; subfolders that still hold files stay.
        ThreadPoolManager.getPool().execute(new Runnable() {
            @Override
            public void run() {
                final String uploadDirPath = getImageUploadDir();
                if (StringUtils.isEmpty(uploadDirPath)) return;

                File uploadDir = new File(uploadDirPath);
                // This returns only when the path neither exists nor is a directory; a plain file
                // at this path passes, and then listFiles returns null and the method returns
                // below.
                if (!uploadDir.exists() && !uploadDir.isDirectory()) return;

                File[] uploads = uploadDir.listFiles();
                if (uploads == null || uploads.length == 0) {
                    return;
                }

                for (File upload : uploads) {
                    upload.delete();
                }
            }
        });
    }


    public String getApkDir() {
        return getOrCreateDir(apkDirName);
    }

    public String getImageDir() {
        return getOrCreateDir(imageDirName);
    }

    public String getImageUploadDir() {
        return getOrCreateDir(imageUploadDirName);
    }

    public String getBookDir() {
        return getOrCreateDir(bookDirName);
    }

    public String getAudioDir() {
        return getOrCreateDir(audioDirName);
    }


    /**
     * Returns null when external storage is unavailable; otherwise returns the absolute path even
     * if creating the folder failed, so callers should not take the folder as existing.
     */
    private String getOrCreateDir(String dirName) {
        ensureRootDir();
        if (rootDir == null || !rootDir.exists()) return null;
        File dir = new File(rootDir.getAbsolutePath() + File.separator + dirName);
        if (!dir.exists()) {
            dir.mkdir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir.getAbsolutePath();
    }


    /**
     * Holder class gives lazy, thread-safe creation of the single instance on first getInstance.
     */
    private static final class InstanceHolder {
        private static final FileCache INSTANCE = new FileCache();
    }
}
