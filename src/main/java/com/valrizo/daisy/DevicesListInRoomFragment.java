/*
 * Lists the devices of one room. newInstance stores the room id as an argument. onCreateView loads
 * the room, sets the title and sorts a copy of its devices by their order. It lists their names
 * and starts DeviceActionActivity with the tapped device's cloud id.
 */
package com.valrizo.daisy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrizo.daisy.models.DeviceFactory;
import com.valrizo.daisy.objectbox.Device;
import com.valrizo.daisy.objectbox.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of one room, in their order; a tap opens the device's control screen.
 */
public class DevicesListInRoomFragment extends DaisyBaseFragment {

    private static final String ROOM_ID = "roomId";

    public static DevicesListInRoomFragment newInstance(int idInstallationRoom) {
        DevicesListInRoomFragment fragment = new DevicesListInRoomFragment();
        Bundle args = new Bundle();
        args.putInt(ROOM_ID, idInstallationRoom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devices_list_in_room, container, false);
        // The id comes only from the arguments set in newInstance, so the fragment must be created
        // through it.
        Room room = roomDao.getById(requireArguments().getInt(ROOM_ID));

        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        // The fragment's layout brings its own toolbar, which becomes the activity's action bar
        // each time the view is created.
        activity.setSupportActionBar(view.findViewById(R.id.toolbar));
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(room.getRoomDescription());

        // The sort works on a copy, so the room's own device list keeps its order.
        List<Device> devices = new ArrayList<>(room.getDeviceList());
        // Example: device orders 3, 1, 2 are listed as 1, 2, 3. List.sort is stable, so devices
        // with equal order keep the room's order.
        devices.sort((d1, d2) -> Integer.compare(d1.getDeviceOrder(), d2.getDeviceOrder()));
        List<String> names = new ArrayList<>();
        // castDevice is needed because the name comes from the model class, not from the stored
        // entity.
        for (Device device : devices) names.add(DeviceFactory.castDevice(device).getName());

        ListView list = view.findViewById(R.id.devices_list);
        list.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.device_list_item_dark_on_light, names));
        list.setOnItemClickListener((parent, item, position, id) -> {
            Intent intent = new Intent(getActivity(), DeviceActionActivity.class);
            // position matches the index in devices because names was built in the same order.
            intent.putExtra("deviceId", devices.get(position).getIdInstallationDevice());
            startActivity(intent);
        });
        return view;
    }
}
