package app.storage;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Lists the app's external files directories, one on each mounted storage volume.
 */
public class StorageRootsTask implements Callable<File[]> {
    private final Context context;

    public StorageRootsTask(Context context) {
        this.context = context;
    }

    @Override
    public File[] call() {
        List<File> roots = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            // a volume that is not mounted has no directory
            if (dir != null) {
                roots.add(dir);
            }
        }
        return roots.toArray(new File[0]);
    }
}
