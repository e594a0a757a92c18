/*
 * Supplies a ViewPager with pages built from an array of drawable resource ids, one page per id.
 * Each page is a viewpager_item layout whose ImageView shows the image for that position. Pages
 * are inflated into the container when the pager asks for them and removed when it drops them.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class ImagePagerAdapter extends PagerAdapter {

    final ViewPagerActivity activity;
    Context context;
    int[] imageIds;
    View currentView;
    LayoutInflater inflater;

    public ImagePagerAdapter(ViewPagerActivity activity, Context context, int[] imageIds) {
        this.activity = activity;
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        // The page count is the array length; for example, five ids give positions 0 to 4.
        return imageIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Set the current view to be the layout
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without attaching, because it is added to the container just below;
        // currentView only ever holds the most recently built page.
        currentView = inflater.inflate(R.layout.viewpager_item, container, false);

        // Display the image
        ImageView imgDisplay = (ImageView) currentView.findViewById(R.id.imageView);
        imgDisplay.setImageResource(imageIds[position]);

        // Add the layout to the ViewPager
        container.addView(currentView);

        return currentView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
