/*
 * Plays a clip stored under a fixed name in the public Downloads directory as soon as the screen
 * opens. A button offers the same clip to other apps through the system chooser. One file Uri
 * feeds both the player and the share intent.
 */
package com.tellenia.tellenia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import com.wisimage.tellenia.beauty.R;

import java.io.File;

/*
    Shows the video just recorded, Downloads/video.mp4, and shares it.
 */
public class ShareVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);
        // Final because the click listener below captures it; the player and the share button
        // therefore always refer to the same file.
        final Uri video = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "video.mp4"));
        VideoView videoView = (VideoView) findViewById(R.id.share_video_view);
        videoView.setVideoURI(video);
        videoView.start();
        findViewById(R.id.share_video_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/mp4");
                // EXTRA_STREAM carries the file Uri itself, so the receiving app opens the file
                // from that path.
                intent.putExtra(Intent.EXTRA_STREAM, video);
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }
        });
    }
}
