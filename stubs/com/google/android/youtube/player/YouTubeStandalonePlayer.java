// Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer (that API is not served on
// this machine): the intent that asks the YouTube app to play a video, and the failure reason it
// returns.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

/**
 * Only the six-argument createVideoIntent; the real class also has shorter overloads and playlist
 * intents, absent here.
 */
public final class YouTubeStandalonePlayer {
    static final String ACTION_PLAY = "com.google.android.youtube.api.StandalonePlayerActivity.START";
    static final String EXTRA_INITIALIZATION_RESULT = "initialization_result";

    private YouTubeStandalonePlayer() {
    }

    /**
     * Null when the YouTube app is not installed, as the real API answers when the player can't be
     * reached.
     */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity) != YouTubeInitializationResult.SUCCESS) {
            return null;
        }
        return new Intent(ACTION_PLAY)
                .setPackage(YouTubeApiServiceUtil.YOUTUBE_PACKAGE)
                .putExtra("developer_key", developerKey)
                .putExtra("video_id", videoId)
                .putExtra("start_time_millis", timeMillis)
                .putExtra("autoplay", autoplay)
                .putExtra("lightbox_mode", lightboxMode);
    }

    /** The reason the player gave up, read from its result intent; an unknown or missing reason is INTERNAL_ERROR. */
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent resultIntent) {
        String name = resultIntent.getStringExtra(EXTRA_INITIALIZATION_RESULT);
        if (name != null) {
            try {
                return YouTubeInitializationResult.valueOf(name);
            } catch (IllegalArgumentException ignored) {
                // falls through to INTERNAL_ERROR
            }
        }
        return YouTubeInitializationResult.INTERNAL_ERROR;
    }
}
