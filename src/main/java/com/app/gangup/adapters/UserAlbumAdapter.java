/*
 * Builds one list row per album in UserAlbumData, reusing each row's AlbumDetailRowBinding through
 * the view tag so lookups happen only once per row. getCount treats missing data as zero rows, so
 * getItem and getView are only reached for real positions. getView fills in the name, the count
 * and a cover picture decoded at the album_image_width dimension.
 */
package com.app.gangup.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.gangup.R;
import com.app.gangup.app.ImageUtils;
import com.app.gangup.databinding.AlbumDetailRowBinding;
import com.app.gangup.models.facebook.UserAlbumData;

/**
 * The user's Facebook albums for GalleryActivity's list: cover picture, name and photo count.
 * Null album data (a failed Graph reply) is an empty list.
 */
public class UserAlbumAdapter extends BaseAdapter {

    private Context context;
    private UserAlbumData userAlbumData;

    public UserAlbumAdapter(Context context, UserAlbumData userAlbumData) {
        this.context = context;
        this.userAlbumData = userAlbumData;
    }

    @Override
    public int getCount() {
        return (userAlbumData == null || userAlbumData.getData() == null) ? 0 : userAlbumData.getData().size();
    }

    @Override
    public UserAlbumData.DataEntity getItem(int position) {
        // There is no null check here because positions come from getCount, which is zero whenever
        // the wrapper or its list is missing.
        return userAlbumData.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumDetailRowBinding binding;
        // A recycled row already holds the binding stored in its tag when it was first inflated,
        // so only new rows inflate a layout.
        if (convertView == null) {
            binding = AlbumDetailRowBinding.inflate(LayoutInflater.from(context), parent, false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
        } else {
            binding = (AlbumDetailRowBinding) convertView.getTag();
        }
        UserAlbumData.DataEntity album = getItem(position);
        // Every field is written on each call because a recycled row still shows the previous
        // album's values.
        binding.albumName.setText(album.getName());
        binding.albumCount.setText(album.getCount() == null ? "" : album.getCount());
        // If picture, its data or the url is missing, the result is null, and
        // setResizeImageController then clears the controller so the old cover goes away.
        String pictureUrl = (album.getPicture() == null || album.getPicture().getData() == null) ? null : album.getPicture().getData().getUrl();
        // The cover is decoded as a square at this size in pixels; a 64-pixel dimension requests
        // 64 x 64.
        float size = context.getResources().getDimension(R.dimen.album_image_width);
        ImageUtils.setResizeImageController(size, size, pictureUrl, binding.albumImage);
        return convertView;
    }
}
