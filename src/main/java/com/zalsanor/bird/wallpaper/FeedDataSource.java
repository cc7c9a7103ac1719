/*
 * Marker type for feed sources; it declares no methods.
 */
package com.zalsanor.bird.wallpaper;

public interface FeedDataSource {
}
