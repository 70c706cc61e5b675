/*
 * Accepts only directories named before-v plus digits that hold a regular file named complete,
 * rejecting everything else.
 */
package com.pelleto.app.data.backup;

import java.io.File;
import java.io.FileFilter;

/** 只接受带 complete 标记文件的 before-vN 备份目录。 */
public final class CompletedBackupFilter implements FileFilter {
    @Override public boolean accept(File file) {
        return file.isDirectory()
                && file.getName().matches("before-v[0-9]+")
                && new File(file, "complete").isFile();
    }
}
