/*
 * Reads external storage locations through a single-thread executor, blocking the caller on each
 * result with get(). getStorageRoots widens each root from StorageRootsTask to its highest
 * ancestor that reports the same total space, treating that as the volume's mount point. The climb
 * never goes above the primary external storage directory.
 */
package app.storage

import android.content.Context
import android.os.Environment
import java.io.File
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object StorageUtils {
    /**
     * With one thread, submitted lookups run one at a time in submission order.
     */
    val executor: ExecutorService = Executors.newFixedThreadPool(1)

    fun getStorageRoots(c: Context): List<File> {
        val roots = executor.submit(StorageRootsTask(c)).get()
        val list = ArrayList<File>()
        for (root in roots) {
            val totalSpace = root.totalSpace
            val externalDir = externalStorageDir
            var f: File = root
            // Climb to the topmost parent on the same volume, stopping at the primary external storage
            while (true) {
                val parent = f.parentFile
                // For example, a root /storage/emulated/0/Android/data whose parents report the
                // same totalSpace climbs until f equals the external storage directory, then stops
                // there.
                if (parent == null || parent.totalSpace != totalSpace || org.apache.commons.lang3.StringUtils.equals(f.absolutePath, externalDir.absolutePath)) {
                    break
                }
                f = parent
            }
            list.add(f)
        }
        return list
    }

    val externalStorageDir: File
        get() = executor.submit(Callable<File> { Environment.getExternalStorageDirectory() }).get()

    val externalStoragePath: String
        get() = externalStorageDir.absolutePath

    fun getStorageState(file: File): String {
        return executor.submit(object : Callable<String> {
            override fun call(): String {
                return Environment.getExternalStorageState(file)
            }
        }).get()
    }
}
