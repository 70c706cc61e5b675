/*
 * Deletes one upgrade backup directory only when it sits directly inside the given parent,
 * removing its plain files one by one before the directory itself.
 */
package com.pelleto.app.data.backup;

import java.io.File;
import java.io.IOException;

/** 只删除指定父目录下的一层升级保护目录及其中的普通文件，不递归删除。 */
public final class UpgradeDirCleaner {
    public static void clearUpgradeDir(File parentDir, File backupDir) throws IOException {
        // Comparing canonical paths resolves links and relative segments before the parent check.
        if (!parentDir.getCanonicalFile().equals(backupDir.getCanonicalFile().getParentFile())) {
            throw new IOException("非法升级保护目录");
        }
        File[] files = backupDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // A subdirectory, or a link resolving outside backupDir, stops the loop with files
                // already deleted left deleted.
                if (!file.isFile()
                        || !file.getCanonicalFile().getParentFile().equals(backupDir.getCanonicalFile())) {
                    throw new IOException("升级保护目录包含未知内容");
                }
                if (!file.delete()) {
                    throw new IOException("无法清理旧升级保护文件");
                }
            }
        }
        if (!backupDir.delete()) throw new IOException("无法清理旧升级保护目录");
    }
}
