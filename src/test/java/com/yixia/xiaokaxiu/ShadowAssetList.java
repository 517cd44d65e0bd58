package com.yixia.xiaokaxiu;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The host's part: Android lists an assets folder's own files and folders by name, but the host lists every file
 * below it by its path there ("MusicVideoAssets/xkx/theme.txt"), and a folder only where the package has an entry
 * for it, which aapt writes none of. Each path is cut to the name of the file or folder it starts with, as Android
 * lists it (AssetInstaller copies the assets folders by these names).
 */
@Implements(AssetManager.class)
public class ShadowAssetList extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] paths = ShadowArscAssetManager14.nativeList(ptr, path);
        if (paths == null) {
            return null;
        }
        Set<String> names = new LinkedHashSet<String>();
        for (String child : paths) {
            names.add(child.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
