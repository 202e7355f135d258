/*
 * Adapter over a device list it holds by reference: it binds each Device's icon and name and
 * reports taps to an OnDeviceSelectedListener by adapter position. updateDataSet swaps in another
 * list with a full refresh, while remove takes one item out of the held list and animates just
 * that row.
 */
package com.valrizo.daisy.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrizo.daisy.OnDeviceSelectedListener;
import com.valrizo.daisy.databinding.RoomSetupDeviceListItemBinding;
import com.valrizo.daisy.models.Device;

import java.util.List;

/**
 * The devices of a room being set up, each with its icon and name. The list is the caller's own,
 * so its reordering shows here; a tap hands the row's position to the listener.
 */
public class RoomSetupDevicesListAdapter extends RecyclerView.Adapter<RoomSetupDevicesListAdapter.ViewHolder> {

    /**
     * Not final, since updateDataSet replaces it; it may be null, which getItemCount counts as
     * empty.
     */
    private List<Device> mDevices;
    private final OnDeviceSelectedListener mListener;

    public RoomSetupDevicesListAdapter(List<Device> devices, OnDeviceSelectedListener listener) {
        mDevices = devices;
        mListener = listener;
    }

    public void updateDataSet(List<Device> devices) {
        mDevices = devices;
        notifyDataSetChanged();
    }

    public Device remove(int position) {
        // Removes from the caller's list too, since the list is shared; the position must be in
        // range or List.remove throws.
        Device device = mDevices.remove(position);
        notifyItemRemoved(position);
        return device;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(RoomSetupDeviceListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Device device = mDevices.get(position);
        holder.binding.deviceImage.setImageResource(device.getUIcon());
        holder.binding.deviceName.setText(device.getName());
        // The position is read at tap time, not at bind time, so after removals above this row the
        // listener still gets its current index.
        holder.itemView.setOnClickListener(v -> mListener.onDeviceSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // Null counts as empty, so no row binds before a list is set.
        return mDevices == null ? 0 : mDevices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RoomSetupDeviceListItemBinding binding;

        ViewHolder(RoomSetupDeviceListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
