/*
 * Pages through club testimonials in a ViewPager, with one inflated card per testimonial.
 * instantiateItem builds the card, adds it to the container itself and returns that same view as
 * the page key. isViewFromObject matches pages by identity and destroyItem removes the key view,
 * so all three methods must agree that the key is the view.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.welnedor.R;
import com.welnedor.data.models.response.PrimeTestimonial;
import com.welnedor.util.AppUtility;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

public class ClubTestimonialAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * getCount reads this list directly, so it must not be null.
     */
    private List<PrimeTestimonial> testimonials;

    public ClubTestimonialAdapter(Context mContext, List<PrimeTestimonial> testimonials) {
        this.mContext = mContext;
        this.testimonials = testimonials;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return testimonials.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The card is inflated with the container as parent, so it gets matching layout params,
        // but it is not attached here. The explicit addView below attaches it.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_club_testimonials_item, container, false);
        final TextView testimonialText = layout.findViewById(R.id.tv_testimonial);
        final ImageView testimonialImage = layout.findViewById(R.id.iv_testimonial_image);
        final TextView userName = layout.findViewById(R.id.tv_testimonial_name);
        final TextView userSubText = layout.findViewById(R.id.tv_testimonial_desc);
        PrimeTestimonial testimonial = testimonials.get(position);
        testimonialText.setText(testimonial.getTestimonialText());
        userName.setText(testimonial.getUserName());
        userSubText.setText(testimonial.getUserSubText());
        // The user image is requested at a fixed 30 dp square, converted to pixels, with the
        // default catalog image shown on error.
        GlideApp.with(mContext).load(testimonial.getUserImage()).error(R.drawable.img_catalog_default).override(AppUtility.dpToPx(30),AppUtility.dpToPx(30)).into(testimonialImage);
        container.addView(layout);
        return layout;

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
