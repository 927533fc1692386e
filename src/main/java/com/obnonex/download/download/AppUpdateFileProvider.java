package com.obnonex.download.download;

import android.support.v4.content.FileProvider;

/**
 * Application更新的FileProvider
 */

public class AppUpdateFileProvider extends FileProvider {

}
