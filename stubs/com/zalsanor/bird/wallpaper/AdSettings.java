// Stand-in for the ad network's settings: the ad placements that the app names.
package com.zalsanor.bird.wallpaper;

public final class AdSettings {
    public static final class Placement {
        public static final int CONTENT = 1;
    }
}
