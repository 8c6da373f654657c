/*
 * Builds a full-screen image view in code for one pager page and chooses its source from the
 * arguments set by one of the two factories. A file id or full URL is loaded with Glide; otherwise
 * a non-zero resource id is set directly. With neither, the page stays black.
 */
package com.zenbevia.resource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zenbevia.version.WebUrl;

/**
 * One page of an image pager: a server picture (its file id, shown from WebUrl.FULL_PIC) or an
 * image resource of the app.
 */
public class ImageDetailFragment extends Fragment {

    public static ImageDetailFragment newInstance(String fileId) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        // Arguments survive the fragment being recreated, which is why the value goes into the
        // bundle rather than a field.
        args.putString("fileId", fileId);
        fragment.setArguments(args);
        return fragment;
    }

    public static ImageDetailFragment newInstance(int resId) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putInt("resId", resId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(0xFF000000);
        Bundle args = getArguments();
        // fileId wins when both keys are present. getInt returns 0 for a missing resId, so 0 means
        // there is no resource.
        if (args != null && args.getString("fileId") != null) {
            String fileId = args.getString("fileId");
            // A value starting with http, which includes https, is used as it stands; any other
            // value, for example abc, becomes WebUrl.FULL_PIC followed by abc.
            String url = fileId.startsWith("http") ? fileId : WebUrl.FULL_PIC + fileId;
            Glide.with(this).load(url).into(imageView);
        } else if (args != null && args.getInt("resId") != 0) {
            imageView.setImageResource(args.getInt("resId"));
        }
        return imageView;
    }
}
