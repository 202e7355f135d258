/*
 * Lists a scenario's device commands, picking for each position either a plain row or a slider
 * row. getItemViewType asks the listener's editClicked() and isLevel every time it runs, so a
 * switch of edit mode shows only after the adapter is notified, for example through updateDataSet.
 * Each bind captures its row in the click and seek-bar callbacks, so a callback always acts on the
 * row it was bound to. remove changes the backing list and notifies only that position, which
 * keeps the data and the views in step.
 */
package com.valrizo.daisy.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrizo.daisy.OnScenarioDeviceSelectedListener;
import com.valrizo.daisy.databinding.ScenarioSetupDeviceListItemBinding;
import com.valrizo.daisy.databinding.ScenarioSetupSliderListItemBinding;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.models.DeviceFactory;
import com.valrizo.daisy.objectbox.Device;
import com.valrizo.daisy.objectbox.ScenarioDevice;

import java.util.List;

/**
 * The commands of the scenario being set up, in the list's order, with no header: device, room
 * and the command (a colour as a swatch). A tap hands the row to the listener. In edit mode a
 * level row is a slider, which takes input while the listener allows it and reports the level
 * where it is let go.
 */
public class ScenarioSetupDevicesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type keys returned by getItemViewType and read again in onCreateViewHolder and
     * onBindViewHolder to pick the layout.
     */
    private static final int ROW = 0;
    private static final int SLIDER = 1;

    /**
     * Not final because updateDataSet swaps the whole list; a null list counts as zero rows in
     * getItemCount.
     */
    private List<ScenarioDevice> mRows;
    private final OnScenarioDeviceSelectedListener mListener;

    public ScenarioSetupDevicesListAdapter(List<ScenarioDevice> rows, OnScenarioDeviceSelectedListener listener) {
        mRows = rows;
        mListener = listener;
    }

    /**
     * A level row: a dimmer (model 34) set to a level, which the LEVEL command can change.
     */
    public static boolean isLevel(ScenarioDevice row) {
        // Both checks must hold. The param must be a plain integer, optionally negative, such as
        // "75" or "-3", so that Integer.parseInt in onBindViewHolder cannot fail on a slider row;
        // "50%" or "FF00FF" fail the regex and stay plain rows.
        return row.getCommand().getTarget().getDevice().getTarget().getIdDevicemodel() == 34 && row.getCommandParam().matches("-?\\d+");
    }

    public void updateDataSet(List<ScenarioDevice> rows) {
        mRows = rows;
        notifyDataSetChanged();
    }

    /**
     * Removes from the list the adapter holds, which is the same list object the caller passed in,
     * so that list shrinks too. Only the removed position is notified, so the other rows animate
     * into place without a full rebind.
     */
    public ScenarioDevice remove(int position) {
        ScenarioDevice row = mRows.remove(position);
        notifyItemRemoved(position);
        return row;
    }

    /**
     * Worked out per position at layout time, so the same row can turn from a plain row into a
     * slider and back when edit mode changes and the adapter is refreshed.
     */
    @Override
    public int getItemViewType(int position) {
        return mListener.editClicked() && isLevel(mRows.get(position)) ? SLIDER : ROW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used. The
        // bindings are not stored; onBindViewHolder gets them again with bind() on itemView.
        return new RecyclerView.ViewHolder(viewType == SLIDER
                ? ScenarioSetupSliderListItemBinding.inflate(inflater, parent, false).getRoot()
                : ScenarioSetupDeviceListItemBinding.inflate(inflater, parent, false).getRoot()) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ScenarioDevice row = mRows.get(position);
        Device device = row.getCommand().getTarget().getDevice().getTarget();
        com.valrizo.daisy.models.Device model = DeviceFactory.castDevice(device);
        String param = row.getCommandParam();
        if (holder.getItemViewType() == SLIDER) {
            ScenarioSetupSliderListItemBinding slider = ScenarioSetupSliderListItemBinding.bind(holder.itemView);
            slider.roomDeviceName.setText(model.getName());
            // Detaches the listener a recycled holder may still carry before setProgress.
            // Otherwise that earlier row's onProgressChanged would react to this programmatic
            // change and write its own label.
            slider.seekbar.setOnSeekBarChangeListener(null);
            slider.seekbar.setProgress(Integer.parseInt(param));
            // Read again on every bind, so the listener decides at each bind whether the bar
            // accepts drags.
            slider.seekbar.setEnabled(mListener.seekBarEnabled());
            slider.percTextView.setText(Utils.customPercShown(device.getIdDevicemodel(), param));
            // The label follows every move, but the level is reported only once, on release. A
            // drag from 20 to 80 gives one onSeekBarValueChanged call with 80, not one call per
            // step.
            slider.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    slider.percTextView.setText(Utils.customPercShown(device.getIdDevicemodel(), String.valueOf(progress)));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mListener.onSeekBarValueChanged(row, seekBar.getProgress());
                }
            });
        } else {
            ScenarioSetupDeviceListItemBinding item = ScenarioSetupDeviceListItemBinding.bind(holder.itemView);
            item.deviceImage.setImageResource(model.getUIcon());
            item.deviceName.setText(model.getName());
            item.deviceRoom.setText(device.getRoom().getTarget() == null ? "" : device.getRoom().getTarget().getRoomDescription());
            // A colour param is split into ARGB parts. Index 0, the alpha, is dropped, and
            // Color.rgb makes the swatch fully opaque. The channel text is blanked.
            if (Utils.isARGBString(param)) {
                List<Integer> argb = Utils.fromDaisyStringToRgb(param);
                item.scenarioLeftView.setBackgroundColor(Color.rgb(argb.get(1), argb.get(2), argb.get(3)));
                item.deviceSelectedChannel.setText("");
            } else {
                // Resets to transparent so a swatch left by a recycled colour row is not shown.
                // Integer params are shown as a percentage for the model; any other param goes
                // through customGraphicCommandParam.
                item.scenarioLeftView.setBackgroundColor(Color.TRANSPARENT);
                item.deviceSelectedChannel.setText(param.matches("-?\\d+") ? Utils.customPercShown(device.getIdDevicemodel(), param)
                        : Utils.customGraphicCommandParam(device.getIdDevicemodel(), param));
            }
            // Only plain rows get a click listener. Slider rows use a separate view type, so they
            // never reuse a holder that carries one.
            holder.itemView.setOnClickListener(v -> mListener.onScenarioDeviceSelected(row));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows instead of a NullPointerException.
        return mRows == null ? 0 : mRows.size();
    }
}
