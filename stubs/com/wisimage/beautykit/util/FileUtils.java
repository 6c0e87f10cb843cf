// Stand-in for the makeup SDK's file utilities: its local copies of the database files.
package com.wisimage.beautykit.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * The local copy of a database file, copied from the assets' bdd_local/ the first time it is
     * asked for. The file does not exist when the assets have no such file.
     */
    public static File getLocalFile(Context context, String name) {
        File file = new File(new File(context.getFilesDir(), "bdd_local"), name);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open("bdd_local/" + name);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            } catch (IOException e) {
                file.delete();
            }
        }
        return file;
    }
}
