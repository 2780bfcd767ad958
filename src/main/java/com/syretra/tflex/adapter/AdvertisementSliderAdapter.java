/*
 * Feeds a list of advertisements to an auto image slider, one page per entry, each page an image
 * loaded from that entry's URL. It borrows OfferSliderAdapter's page holder, so both sliders build
 * and fill their pages the same way.
 */
package com.syretra.tflex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.syretra.tflex.R;
import com.syretra.tflex.model.Advertisements;

import java.util.List;

/**
 * Typed on OfferSliderAdapter.SliderAdapterVH, a package-private nested class, which works only
 * because both adapters share this package.
 */
public class AdvertisementSliderAdapter extends SliderViewAdapter<OfferSliderAdapter.SliderAdapterVH> {

    private final Context context;
    private final List<Advertisements> advertisements;

    public AdvertisementSliderAdapter(Context context, List<Advertisements> advertisements) {
        this.context = context;
        this.advertisements = advertisements;
    }

    @Override
    public int getCount() {
        // One page per advertisement; an empty list gives a slider with no pages, as the dashboard
        // shows when none are stored.
        return advertisements.size();
    }

    @Override
    public OfferSliderAdapter.SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        return new OfferSliderAdapter.SliderAdapterVH(context);
    }

    @Override
    public void onBindViewHolder(OfferSliderAdapter.SliderAdapterVH viewHolder, int position) {
        // Glide loads the URL off the main thread, crops it to fill the page and shows the user
        // drawable until the image arrives.
        Glide.with(context).load(advertisements.get(position).getAdvertisementImgUrl()).centerCrop()
                .placeholder(R.drawable.user).into(viewHolder.imageView);
    }
}
