/*
 * Builds one flat list, mRows, of the current installation's rooms sorted by order, each followed
 * by its devices sorted by deviceOrder, and shows it in a RecyclerView with two row types. Room
 * entries become header rows. Device entries become item rows whose icon and name come from the
 * model DeviceFactory.castDevice makes of the stored device. Tapping an item row returns that
 * device's id and finishes; header rows do nothing on tap.
 */
package com.valrizo.daisy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.valrizo.daisy.databinding.ActivitySetupScenarioDeviceListBinding;
import com.valrizo.daisy.databinding.ScenarioSetupDeviceListItemBinding;
import com.valrizo.daisy.databinding.ScenarioSetupDeviceListRoomHeaderBinding;
import com.valrizo.daisy.models.DeviceFactory;
import com.valrizo.daisy.objectbox.Device;
import com.valrizo.daisy.objectbox.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of the current installation under their rooms, in order, to pick one for a scenario
 * or a timer: a tap returns its idInstallationDevice as "deviceId".
 */
public class SetupScenarioDeviceListSelectionActivity extends DaisyBaseActivity {

    /**
     * Mixed Room and objectbox Device entries, e.g. [roomA, dev1, dev2, roomB, dev3]; an
     * instanceof test on each entry picks its row type.
     */
    private final List<Object> mRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySetupScenarioDeviceListBinding binding = ActivitySetupScenarioDeviceListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.SETUP_DEVICE_TITLE);

        // Copied into a new list, so sorting here leaves the DAO's list as it was.
        List<Room> rooms = new ArrayList<>(roomDao.getAll(daisyApp.getCurrentInstall()));
        rooms.sort((room1, room2) -> Integer.compare(room1.getOrder(), room2.getOrder()));
        for (Room room : rooms) {
            // Copied before sorting as well, so the room's own device list keeps its order.
            List<Device> devices = new ArrayList<>(room.getDeviceList());
            devices.sort((d1, d2) -> Integer.compare(d1.getDeviceOrder(), d2.getDeviceOrder()));
            // A room with no devices gets no header, so every header has at least one device under
            // it.
            if (devices.isEmpty()) continue;
            mRows.add(room);
            mRows.addAll(devices);
        }

        binding.scenariosDevicesSetupList.setLayoutManager(new LinearLayoutManager(this));
        binding.scenariosDevicesSetupList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // 0 for a header, 1 for a device; onCreateViewHolder uses the same numbers to pick
                // the layout.
                return mRows.get(position) instanceof Room ? 0 : 1;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // An empty anonymous ViewHolder is enough because each bind reaches the views
                // again from itemView.
                return new RecyclerView.ViewHolder(viewType == 0
                        ? ScenarioSetupDeviceListRoomHeaderBinding.inflate(inflater, parent, false).getRoot()
                        : ScenarioSetupDeviceListItemBinding.inflate(inflater, parent, false).getRoot()) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (mRows.get(position) instanceof Room) {
                    ((TextView) holder.itemView).setText(((Room) mRows.get(position)).getRoomDescription());
                    return;
                }
                Device device = (Device) mRows.get(position);
                // Icon and display name come from the model DeviceFactory casts, not from the
                // stored entity.
                com.valrizo.daisy.models.Device model = DeviceFactory.castDevice(device);
                // Binds the recycled item view again to reach its child views.
                ScenarioSetupDeviceListItemBinding item = ScenarioSetupDeviceListItemBinding.bind(holder.itemView);
                item.deviceImage.setImageResource(model.getUIcon());
                item.deviceName.setText(model.getName());
                // Set on every bind and capturing this row's device, so a reused row returns the
                // device it now shows.
                holder.itemView.setOnClickListener(clicked -> {
                    setResult(RESULT_OK, new Intent().putExtra("deviceId", device.getIdInstallationDevice()));
                    finish();
                });
            }

            @Override
            public int getItemCount() {
                return mRows.size();
            }
        });
    }
}
