/*
 * Feeds a list of offers to an auto image slider. The slider asks getCount for the number of
 * pages, creates a holder per page through onCreateViewHolder, then binds each position, which
 * loads that offer's image URL into the holder's image. The holder class is shared with the
 * advertisements adapter.
 */
package com.syretra.tflex.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.syretra.tflex.R;
import com.syretra.tflex.model.Offers;

import java.util.List;

public class OfferSliderAdapter extends SliderViewAdapter<OfferSliderAdapter.SliderAdapterVH> {

    private final Context context;
    private final List<Offers> offers;

    public OfferSliderAdapter(Context context, List<Offers> offers) {
        this.context = context;
        this.offers = offers;
    }

    @Override
    public int getCount() {
        // An empty offer list gives no pages and the slider stays empty.
        return offers.size();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        return new SliderAdapterVH(context);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        // Loading into the same ImageView again replaces any earlier request for it, so a reused
        // page shows only its new offer; the user drawable shows until the image arrives.
        Glide.with(context).load(offers.get(position).getOfferImgUrl()).centerCrop()
                .placeholder(R.drawable.user).into(viewHolder.imageView);
    }

    /** One page of a slider: an image filling it. Serves the advertisements slider too. */
    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        final ImageView imageView;

        SliderAdapterVH(Context context) {
            // The page is a bare ImageView built in code rather than inflated from a layout.
            super(new ImageView(context));
            imageView = (ImageView) itemView;
            // MATCH_PARENT both ways makes the image fill the slider page, which centerCrop then
            // covers fully.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
