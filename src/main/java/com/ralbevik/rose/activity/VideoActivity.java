/*
 * Plays a video bundled as a raw resource in a loop, with a close button that finishes the
 * activity; playback follows the lifecycle, starting in onStart, resuming in onResume and pausing
 * in onPause.
 */
package com.ralbevik.rose.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.ralbevik.rose.R;

public class VideoActivity extends BaseActivity2 {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rose_activity_video);
        videoView = (VideoView) findViewById(R.id.videoView);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the video loop; the null check covers a
                // completion that arrives after onDestroy has cleared videoView.
                if(videoView!=null) {

                    videoView.start();
                }
            }
        });
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.rose_gree_rose));
    }

    @Override
    protected void onStart() {
        super.onStart();
        videoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView = null;
    }
}
