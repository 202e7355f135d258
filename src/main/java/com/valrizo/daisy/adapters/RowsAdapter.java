package com.valrizo.daisy.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.List;

/**
 * The rows of a list screen (boards, settings, help, board log, scenarios), each shown through
 * one view binding: the screen says how to inflate it and how to fill it from its row.
 */
public class RowsAdapter<T, B extends ViewBinding> extends RecyclerView.Adapter<RowsAdapter.ViewHolder<B>> {

    public interface Inflater<B> {
        B inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent);
    }

    public interface Binder<T, B> {
        void bind(B binding, T row);
    }

    private final List<T> mRows;
    private final Inflater<B> mInflater;
    private final Binder<T, B> mBinder;

    public RowsAdapter(List<T> rows, Inflater<B> inflater, Binder<T, B> binder) {
        mRows = rows;
        mInflater = inflater;
        mBinder = binder;
    }

    @NonNull
    @Override
    public ViewHolder<B> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder<>(mInflater.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<B> holder, int position) {
        mBinder.bind(holder.binding, mRows.get(position));
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    static class ViewHolder<B extends ViewBinding> extends RecyclerView.ViewHolder {
        final B binding;

        ViewHolder(B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
