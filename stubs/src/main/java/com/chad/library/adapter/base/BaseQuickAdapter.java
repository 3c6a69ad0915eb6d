// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library.adapter.base).
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are: one header row (all header views), the data rows bound through convert, one footer
 * row, then a load-more row while paging is on. Listener positions are data indexes.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER = 0x111, LOAD_MORE = 0x222, FOOTER = 0x333;
    private static final int IDLE = 0, LOADING = 1, FAILED = 2, END = 3, END_GONE = 4;

    protected Context mContext;
    private final int layoutResId;
    private List<T> data;
    private LinearLayout headerLayout, footerLayout;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private int loadState = IDLE;
    private boolean animate, firstOnly = true;
    private int lastAnimated = -1;
    private Class<?> holderClass;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        loadState = IDLE;
        lastAnimated = -1;
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        headerLayout = addTo(headerLayout, header);
    }

    public void addFooterView(View footer) {
        footerLayout = addTo(footerLayout, footer);
    }

    private LinearLayout addTo(LinearLayout layout, View view) {
        if (layout == null) {
            layout = new LinearLayout(view.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        layout.addView(view);
        notifyDataSetChanged();
        return layout;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /** Paging: binding the load-more row after the last data row asks the listener for more, once (the RecyclerView is not needed). */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
    }

    public void loadMoreComplete() {
        setLoadState(IDLE);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages; gone hides the load-more row instead of showing "no more". */
    public void loadMoreEnd(boolean gone) {
        setLoadState(gone ? END_GONE : END);
    }

    public void loadMoreFail() {
        setLoadState(FAILED);
    }

    private void setLoadState(int state) {
        boolean shown = loadMoreCount() == 1;
        int position = getItemCount() - 1;
        loadState = state;
        if (shown && loadMoreCount() == 0) notifyItemRemoved(position);
        else if (shown) notifyItemChanged(position);
    }

    /** Rows fade in as they are attached. */
    public void openLoadAnimation() {
        animate = true;
    }

    /** With false, rows fade in each time they come back on screen, not just the first time. */
    public void isFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    int headerCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int footerCount() {
        return footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int loadMoreCount() {
        return loadMoreListener == null || loadState == END_GONE || data.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + data.size() + footerCount() + loadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - headerCount();
        if (index < 0) return HEADER;
        if (index < data.size()) return itemType(index);
        return index - data.size() < footerCount() ? FOOTER : LOAD_MORE;
    }

    int itemType(int index) {
        return 0;
    }

    int layoutOf(int viewType) {
        return layoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Extra rows get a plain holder (erasure allows it; convert never sees them).
        if (viewType == HEADER || viewType == FOOTER) {
            View layout = viewType == HEADER ? headerLayout : footerLayout;
            if (layout.getParent() instanceof ViewGroup) ((ViewGroup) layout.getParent()).removeView(layout);
            return (K) new BaseViewHolder(layout);
        }
        if (viewType == LOAD_MORE) {
            // The load-more row here is a bare centered TextView with fixed texts, whereas the
            // library's default LoadMoreView inflates its own layout with a progress bar.
            TextView text = new TextView(mContext);
            text.setGravity(Gravity.CENTER);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return (K) new BaseViewHolder(text);
        }
        K holder = createHolder(LayoutInflater.from(mContext).inflate(layoutOf(viewType), parent, false));
        holder.adapter = this;
        return holder;
    }

    /** Builds K from the subclass's type argument; an inner class gets this adapter as outer instance. */
    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        if (holderClass == null) holderClass = findHolderClass();
        try {
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                Constructor<?> c = holderClass.getDeclaredConstructor(holderClass.getDeclaringClass(), View.class);
                c.setAccessible(true);
                return (K) c.newInstance(this, view);
            }
            Constructor<?> c = holderClass.getDeclaredConstructor(View.class);
            c.setAccessible(true);
            return (K) c.newInstance(view);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            // A holder class that cannot be built throws here; the library instead prints the
            // exception and falls back to a plain BaseViewHolder.
            throw new IllegalStateException("cannot create " + holderClass.getName(), e);
        }
    }

    private Class<?> findHolderClass() {
        for (Class<?> c = getClass(); c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) continue;
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                Type raw = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
                if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) return (Class<?>) raw;
            }
        }
        return BaseViewHolder.class;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == HEADER || viewType == FOOTER) return;
        if (viewType == LOAD_MORE) {
            bindLoadMore(holder);
            return;
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int index = holder.getLayoutPosition() - headerCount();
                return index >= 0 && onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(this, v, index);
            });
        }
        convert(holder, data.get(position - headerCount()));
    }

    private void bindLoadMore(BaseViewHolder holder) {
        TextView text = (TextView) holder.itemView;
        text.setText(loadState == FAILED ? "Load failed, tap to retry" : loadState == END ? "No more data" : "Loading…");
        text.setOnClickListener(loadState != FAILED ? null : v -> setLoadState(IDLE));
        if (loadState == IDLE) {
            loadState = LOADING;
            text.post(() -> loadMoreListener.onLoadMoreRequested());
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        int index = position - headerCount();
        if (!animate || index < 0 || index >= data.size() || (firstOnly && position <= lastAnimated)) return;
        lastAnimated = Math.max(lastAnimated, position);
        holder.itemView.setAlpha(0f);
        holder.itemView.animate().alpha(1f).setDuration(300).start();
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
