/*
 * Feed source for RSS feeds; it adds no members to the marker interface.
 */
package com.zalsanor.bird.wallpaper;

public class RssDataSource implements FeedDataSource {
}
