/*
 * Backs the timer list, in which adapter position 0 is a master switch and each timer sits one
 * position further on. remove, onBindViewHolder and getItemCount all apply that offset of one. All
 * state is read from or sent to the SetupTimerListActivity: mBoard gives the master switch state,
 * updating mutes switch callbacks, activateTimer takes toggles, and goToTimerSetup and
 * onTimerSelected take taps.
 */
package com.valrizo.daisy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrizo.daisy.R;
import com.valrizo.daisy.SetupTimerListActivity;
import com.valrizo.daisy.databinding.TimerSetupListItemBinding;
import com.valrizo.daisy.objectbox.Device;
import com.valrizo.daisy.objectbox.DeviceTimer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Row 0 switches all the board's timers; row n is timers[n-1]: device, command, time (a sun timer's
 * sunrise/sunset and offset, as its screen shows them) and its own switch. A tap opens the timer's
 * schedule, a tap on its picture changes its command.
 */
public class TimerSetupListAdapter extends RecyclerView.Adapter<TimerSetupListAdapter.ViewHolder> {

    private List<DeviceTimer> mTimers;
    private final SetupTimerListActivity mActivity;

    public TimerSetupListAdapter(List<DeviceTimer> timers, SetupTimerListActivity activity) {
        mTimers = timers;
        mActivity = activity;
    }

    public void updateDataSet(List<DeviceTimer> timers) {
        mTimers = timers;
        notifyDataSetChanged();
    }

    public DeviceTimer remove(int position) {
        // Takes an adapter position, so adapter position 3 removes mTimers index 2. The
        // notification uses the adapter position unchanged.
        DeviceTimer timer = mTimers.remove(position - 1);
        notifyItemRemoved(position);
        return timer;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(TimerSetupListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TimerSetupListItemBinding row = holder.binding;
        // Detached before setChecked so that checking a recycled switch does not fire the previous
        // binding's listener and toggle a timer just by scrolling.
        row.activeTimer.setOnCheckedChangeListener(null);
        if (position == 0) {
            row.timerName.setText(R.string.label_all_timers_active);
            row.timerData1.setText("");
            row.timerData2.setText("");
            row.timerImage.setVisibility(View.INVISIBLE);
            // On only when the board's active-timer flag is exactly "S"; null or any other value
            // shows the switch off.
            row.activeTimer.setChecked("S".equals(mActivity.mBoard.getActivetimer()));
            // Cleared because a recycled timer row's click listener would otherwise open that
            // timer from the master row.
            holder.itemView.setOnClickListener(null);
        } else {
            DeviceTimer timer = mTimers.get(position - 1);
            Device device = timer.getDevice().getTarget();
            row.timerName.setText(device == null ? "" : device.getDeviceDescription());
            row.timerData1.setText(timer.getCommandParam());
            // For a sun timer the offset plus 2 indexes the string array, so offset -2 reads
            // element 0 and offset 0 reads element 2. An albaTramonto of 1 picks the sunrise array
            // and any other value picks sunset. A clock timer shows HH:mm in the default locale,
            // or a blank when it has no date.
            row.timerData2.setText(timer.isCrepuscolare() ? mActivity.getResources().getStringArray(timer.getAlbaTramonto() == 1 ? R.array.sunrise_array : R.array.sunset_array)[timer.getCrepuscolareOffset() + 2]
                    : timer.getTimerDate() == null ? "" : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(timer.getTimerDate()));
            row.timerImage.setVisibility(View.VISIBLE);
            row.activeTimer.setChecked(timer.isTimerActive());
            holder.itemView.setOnClickListener(v -> mActivity.goToTimerSetup(timer.getIdInstallationDeviceTimer(), false));
            row.timerImage.setOnClickListener(v -> mActivity.onTimerSelected(device, timer.getIdInstallationDeviceTimer()));
        }
        // The position is read when the switch flips, not fixed at bind time, so it stays correct
        // after removals; position 0 means the master switch. Nothing is forwarded while the
        // activity's updating flag is set.
        row.activeTimer.setOnCheckedChangeListener((button, checked) -> {
            if (!mActivity.updating) mActivity.activateTimer(checked, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        // One extra position for the master row; with a null list only the master row is shown.
        return mTimers == null ? 1 : mTimers.size() + 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TimerSetupListItemBinding binding;

        ViewHolder(TimerSetupListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
