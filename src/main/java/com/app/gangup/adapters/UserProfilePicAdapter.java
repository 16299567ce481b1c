package com.app.gangup.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.app.gangup.app.ImageUtils;
import com.app.gangup.models.user.AppUserData;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Square photo pages of a user profile, one SimpleDraweeView per photo url, at most four. The
 * list is the caller's: after changing it the caller calls notifyDataSetChanged, which rebuilds
 * every page.
 */
public class UserProfilePicAdapter extends PagerAdapter {

    private static final int MAX_PHOTOS = 4;

    private Context context;
    private List<AppUserData.DataEntity.PhotosEntity> userPics;
    private int viewWidth;

    public UserProfilePicAdapter(Context context, List<AppUserData.DataEntity.PhotosEntity> userPics) {
        this.context = context;
        this.userPics = userPics;
    }

    /**
     * The side of the square pages, in pixels.
     */
    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    @Override
    public int getCount() {
        return userPics == null ? 0 : Math.min(userPics.size(), MAX_PHOTOS);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewWidth));
        ImageUtils.setResizeImageController(viewWidth, viewWidth, userPics.get(position).getUrl(), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
