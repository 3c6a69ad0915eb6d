/*
 * Lists GIF previews in a RecyclerView. createItemHolder builds each item in code as a
 * RelativeLayout holding an ImageView and a centered ProgressBar. bind then sets the image width
 * from the medium GIF's first dimension and loads the nano GIF's URL. The holder serves as the
 * image loader's callback, so the spinner shows when loading starts and hides on success or
 * failure. A tap on the image passes its position and media entry to the OnItemGifClickListener.
 */
package com.evmevex.ready.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evmevex.ready.R;
import com.evmevex.ready.base.ImageLoadCallBack;
import com.evmevex.ready.base.utils.DpUtil;
import com.evmevex.ready.base.utils.image.ImageUtil;
import com.evmevex.ready.jsonbean.ChatGifBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Gif动画RecylerView适配器
 */

public class GifListAdapter extends RecyclerView.Adapter {

    private List<ChatGifBean.ResultsBean.MediaBean> medias = new ArrayList<>();
    private OnItemGifClickListener listener;

    /**
     * Only swaps the list. Nothing is notified here, so the caller has to refresh the RecyclerView
     * after setting it.
     */
    public void setMedias(List<ChatGifBean.ResultsBean.MediaBean> medias) {
        this.medias = medias;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @NonNull
    public ItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        RelativeLayout layout = new RelativeLayout(parent.getContext());
        layout.setBackgroundResource(R.color.white);
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setImageResource(R.mipmap.ic_launcher);
        imageView.setBackgroundResource(R.color.gray_FCFBF0);
        // The 400 px width is only a starting value; bind replaces these params with the width
        // taken from the media's dims.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(400, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, DpUtil.Companion.dpToPx(5), DpUtil.Companion.dpToPx(2), 0);
        imageView.setLayoutParams(params);

        ProgressBar progressBar = new ProgressBar(parent.getContext());
        progressBar.setBackgroundColor(parent.getContext().getResources().getColor(R.color.gray_FCFBF0));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DpUtil.Companion.dpToPx(20), DpUtil.Companion.dpToPx(20));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setProgressDrawable(parent.getContext().getResources().getDrawable(R.drawable.progressbar));
        progressBar.setVisibility(View.GONE);
        // Child order matters: ItemViewHolder reads the image at index 0 and the progress bar at
        // index 1.
        layout.addView(imageView);
        layout.addView(progressBar);
        return new ItemViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ItemViewHolder) holder, position);
    }

    public void bindItemHolder(@NonNull ItemViewHolder holder, int position) {
        holder.bind(position, medias.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return medias == null ? 0 : medias.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ImageLoadCallBack {
        public ImageView image;
        public ProgressBar progress;

        /**
         * The casts assume the layout built by createItemHolder; any other item view would make
         * them fail.
         */
        public ItemViewHolder(ViewGroup itemView) {
            super(itemView);
            image = (ImageView) itemView.getChildAt(0);
            progress = (ProgressBar) itemView.getChildAt(1);
            // Only the image is clickable, not the whole item layout.
            image.setOnClickListener(this);
        }

        public void bind(int position, ChatGifBean.ResultsBean.MediaBean bean) {
            // 宽度取中图尺寸，显示小图
            ChatGifBean.ResultsBean.MediaBean mediaBean = medias.get(position);
            ChatGifBean.ResultsBean.MediaBean.MediumgifBean mediumgifBean = mediaBean.mediumgif;
            ChatGifBean.ResultsBean.MediaBean.NanogifBean nanogifBean = mediaBean.nanogif;
            // dims needs at least one entry, and the first is used as a pixel width. For example,
            // dims [220, 124] gives a 220 px wide item.
            List<Integer> dims = mediumgifBean.dims;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dims.get(0), RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, DpUtil.Companion.dpToPx(5), DpUtil.Companion.dpToPx(2), 0);
            image.setLayoutParams(params);
            // Passing this holder as the callback ties onLoadStart, onLoadSuccess and onLoadFailed
            // to this item's progress bar.
            ImageUtil.Companion.loadImage(nanogifBean.url, image, this);
        }

        @Override
        public void onLoadStart() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadSuccess() {
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onLoadFailed() {
            progress.setVisibility(View.GONE);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // getAdapterPosition can return NO_POSITION while the item is being removed or a
            // layout is pending, and in that case the click is dropped.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                ChatGifBean.ResultsBean.MediaBean mediaBean = medias.get(position);
                listener.onGifClick(v, position, mediaBean);
            }
        }
    }

    public interface OnItemGifClickListener {
        void onGifClick(View view, int position, ChatGifBean.ResultsBean.MediaBean mediaBean);
    }

    public void setOnItemGifClickListener(OnItemGifClickListener listener) {
        this.listener = listener;
    }
}
