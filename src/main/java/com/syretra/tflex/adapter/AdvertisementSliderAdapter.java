package com.syretra.tflex.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.syretra.tflex.R;
import com.syretra.tflex.model.Advertisements;

import java.util.List;

public class AdvertisementSliderAdapter extends SliderViewAdapter<AdvertisementSliderAdapter.SliderAdapterVH> {

    private final Context context;
    private final List<Advertisements> advertisements;

    public AdvertisementSliderAdapter(Context context, List<Advertisements> advertisements) {
        this.context = context;
        this.advertisements = advertisements;
    }

    @Override
    public int getCount() {
        return advertisements.size();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new SliderAdapterVH(imageView);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        Glide.with(context).load(advertisements.get(position).getAdvertisementImgUrl()).centerCrop()
                .placeholder(R.drawable.user).into(viewHolder.imageView);
    }

    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        final ImageView imageView;

        SliderAdapterVH(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
