/*
 * Builds its view in code: a FrameLayout holding a VideoView with the platform MediaController
 * anchored to it. It starts playback of the tutorial video as soon as the view is created. onPause
 * pauses the same VideoView, so it relies on onCreateView having run first.
 */
package com.app.gangup.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.app.gangup.R;
import com.app.gangup.app.AppController;

/**
 * Plays the tutorial video (string resource tutorial_video_path, on the backend) with the
 * platform's media controls. The VideoView is tagged "tutorial".
 */
public class YouTubeFragment extends Fragment {

    private static final String TAG = YouTubeFragment.class.getSimpleName();

    private VideoView videoView;

    public YouTubeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code, with no XML resource.
        FrameLayout frame = new FrameLayout(getActivity());
        videoView = new VideoView(getActivity());
        videoView.setTag("tutorial");
        // Full width, height fitted to the video, centred in the frame.
        frame.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        MediaController mediaController = new MediaController(getActivity());
        // Anchoring places the control bar over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The path from resources goes through AppController.toBackendUrl before it is parsed.
        Uri videoUri = Uri.parse(AppController.getInstance().toBackendUrl(getString(R.string.tutorial_video_path)));
        Log.d(TAG, "onCreateView: playing " + videoUri);
        videoView.setVideoURI(videoUri);
        // VideoView defers the start until the stream is prepared, so calling start right after
        // setVideoURI is allowed.
        videoView.start();
        return frame;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses without releasing; the position is kept in the VideoView.
        videoView.pause();
    }
}
