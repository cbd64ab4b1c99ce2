/*
 * Copying happens before Screen.open, so the screen's first load already sees the copied files.
 * NATIVE graphics mode makes draw() produce real pixels for the PNGs, so a run writes images
 * rather than asserting anything.
 */
package com.tencent.clean.category;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Starts the screen in Robolectric (see README):
 * mvn test -Dtest=TencentScreenExample -Dfolder=DIR [-Dtype=1|2]
 * copies DIR into the messenger folder of the type, opens the screen and writes a PNG per tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TencentScreenExample {

    @Test
    public void start() throws Exception {
        String type = System.getProperty("type");
        // A missing type stays null and goes to Screen.open unchanged, while the copy falls back
        // to folder 1, which is where the screen looks when opened without a type.
        Integer key = type == null ? null : Integer.valueOf(type);
        String folder = System.getProperty("folder");
        if (folder != null) {
            Path from = new File(folder).toPath();
            Path to = Screen.folder(key == null ? 1 : key).toPath();
            // Files.walk yields each directory before its contents, starting with the root, so
            // createDirectories runs before any file is copied into it. Closing the stream
            // releases the open directories.
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    // Relativizing the root gives an empty path, so the root maps onto the target
                    // folder itself.
                    Path target = to.resolve(from.relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(target);
                    } else {
                        // COPY_ATTRIBUTES keeps the last-modified times, which decide the day
                        // section each file is listed under.
                        Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                    }
                }
            }
        }
        TenCentActivity activity = Screen.open(key);
        for (int tab = 0; tab < 3; tab++) {
            Screen.selectTab(activity, tab);
            View root = activity.getWindow().getDecorView();
            // createBitmap throws when the width or height is 0, so the decor view must already be
            // laid out.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen-tab" + tab + ".png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + png);
        }
    }
}
