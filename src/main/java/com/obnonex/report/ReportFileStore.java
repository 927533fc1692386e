/*
 * Manages the on-disk layout of pending report files and the persisted lists of their names. Files
 * live in three folders under a root folder inside the app's files directory, one folder per
 * category number from ReportConstants. Each category keeps a comma-separated list of file names
 * in SharedPreferences under its own key. getReportFileNames reads a list and drops names whose
 * file is gone. removeReported rewrites the list without the given names and then deletes those
 * files.
 */
package com.obnonex.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obnonex.report.util.FileStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ReportFileStore {

    /**
     * The folder names are fixed, so changing one would leave files written under the old name on
     * existing installs unread.
     */
    static final String rootDirName = "__greport";

    static final String errorDirName = "error";
    static final String recordDirName = "record";
    static final String anrDirName = "anr";

    /**
     * Each key holds names joined by commas, so a file name containing a comma would split into
     * two entries when read back.
     */
    static final String errorFilesKey = "CAN_REPORT_ERROR_FILES";
    static final String reportFilesKey = "CAN_REPORT_FILES";
    static final String anrFilesKey = "CAN_REPORT_ANR_FILES";

    /**
     * Directories are created on first use. The mkdirs result is not checked, so callers get the
     * File even if creation failed.
     */
    private static File getRootDir(Context context) {
        File dir = new File(context.getFilesDir(),rootDirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    static File getErrorDir(Context context) {
        File dir = new File(getRootDir(context),errorDirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    static File getAnrDir(Context context) {
        File dir = new File(getRootDir(context),anrDirName);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    static File getRecordDir(Context context) {
        File dir = new File(getRootDir(context), recordDirName);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * Opens the file in append mode on every call and writes a comma before the text, so the file
     * holds a run of comma-prefixed lines. An IOException is printed and otherwise swallowed.
     */
    static void appendLine(String str, File to){
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(to, true));
            writer.write(',');
            writer.write(str);
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Missing files are skipped, and a failed delete is not reported back.
     */
    static void deleteFiles(File base, List<String> fileNames) {
        for(String fileName: fileNames) {
            File target = new File(base, fileName);
            if(target.exists()) {
                target.delete();
            }
        }
    }

    /**
     * Keeps only the names whose file still exists in the folder for this type. An unknown type
     * falls back to the record folder.
     */
    private static List<String> filterExisting(int type, List<String> fileNames,Context context){
        List<String> resultList = new ArrayList<String>();

        for(String fileName: fileNames) {
            File target = new File(getRecordDir(context), fileName);
            switch (type){
                case ReportConstants.recordType:
                    target = new File(getRecordDir(context), fileName);
                    break;
                case ReportConstants.errorType:
                    target = new File(getErrorDir(context), fileName);
                    break;
                case ReportConstants.anrType:
                    target = new File(getAnrDir(context), fileName);
                    break;
                default:
                    break;
            }
            if(target.exists()) {
                resultList.add(fileName);
            }
        }

        return resultList;
    }

    /**
     * Names whose files no longer exist are left out of the result, but they stay in the stored
     * list until saveFileNames rewrites it.
     */
    static List<String> getReportFileNames(Context context,int type) {
        List<String> reportFiles = loadFileNames(context, type);
        return filterExisting(type,reportFiles, context);
    }

    static List<String> loadFileNames(Context context, int type) {
        SharedPreferences sp = FileStore.getPreferences(context);
        // An unknown type reads the error list, because this starting value is kept when no case
        // matches.
        String filesStr = sp.getString(errorFilesKey, "");
        switch (type){
            case ReportConstants.recordType:
                filesStr = sp.getString(reportFilesKey, "");
                break;
            case ReportConstants.errorType:
                filesStr = sp.getString(errorFilesKey, "");
                break;
            case ReportConstants.anrType:
                filesStr = sp.getString(anrFilesKey, "");
                break;
            default:
                break;
        }

        List<String> result = new ArrayList<String>();
        if(TextUtils.isEmpty(filesStr)) {
            return result;
        }

        // Empty pieces are dropped, so the stored value "a,,b," yields a and b.
        String[] names = filesStr.split(",");
        for(String fileName: names) {
            if(!TextUtils.isEmpty(fileName)) {
                result.add(fileName);
            }
        }

        return result;
    }

    /**
     * The stored list is rewritten first and the files are deleted after. A type outside the three
     * cases leaves dir null and writes no list.
     */
    static void removeReported(Context context,int type, List<String> fileNames) {
        saveFileNames(context,type, fileNames);
        File dir = null;
        switch (type){
            case ReportConstants.recordType:
                dir = getRecordDir(context);
                break;
            case ReportConstants.errorType:
                dir = getErrorDir(context);
                break;
            case ReportConstants.anrType:
                dir = getAnrDir(context);
                break;
            default:
                break;
        }
        deleteFiles(dir, fileNames);
    }

    private static void saveFileNames(Context context,int type, List<String> reportedFiles) {
        // Starts from the filtered list, so stale names drop out too. For example, stored a,b,c
        // with c missing and reported [a] gives the saved value b.
        List<String> originFiles = getReportFileNames(context,type);
        originFiles.removeAll(reportedFiles);

        SharedPreferences.Editor editor = FileStore.getPreferences(context).edit();
        StringBuilder names = new StringBuilder("");
        String separator = "";
        for(String name: originFiles) {
            names.append(separator);
            separator = ",";
            names.append(name);
        }

        switch (type){
            case ReportConstants.recordType:
                editor.putString(reportFilesKey, names.toString());
                break;
            case ReportConstants.errorType:
                editor.putString(errorFilesKey, names.toString());
                break;
            case ReportConstants.anrType:
                editor.putString(anrFilesKey, names.toString());
                break;
            default:
                break;
        }

        // commit writes synchronously. For an unknown type no value was put, so nothing changes.
        editor.commit();
    }
}
