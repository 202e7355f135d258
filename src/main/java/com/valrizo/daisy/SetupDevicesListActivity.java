/*
 * Shows the device catalogue from DevicesList in a ListView and returns the one tapped as the
 * activity result. A click goes through the two OnDeviceSelectedListener methods: the position one
 * looks the Device up in mDevices, the Device one packs its ids and channel count into the result
 * Intent and finishes. The adapter is built on the same list as mDevices, so a ListView position
 * indexes mDevices directly.
 */
package com.valrizo.daisy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrizo.daisy.databinding.SetupDeviceListItemBinding;
import com.valrizo.daisy.models.Device;
import com.valrizo.daisy.models.DevicesList;

import java.util.List;

/**
 * The device types this app offers (DevicesList), each with its icon and name. The one picked goes
 * back to the caller as "deviceUId", "deviceSubUId" and "channels"; Back returns RESULT_CANCELED.
 */
public class SetupDevicesListActivity extends DaisyBaseActivity implements OnDeviceSelectedListener {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.devices_list)
    protected ListView mList;

    /**
     * The same list the adapter shows; onDeviceSelected(int) indexes it by ListView position.
     */
    private List<Device> mDevices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_devices_list);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mDevices = new DevicesList().getDevices();
        // Layout id 0 is passed because getView builds each row itself, so ArrayAdapter's own
        // layout is never inflated.
        mList.setAdapter(new ArrayAdapter<Device>(this, 0, mDevices) {
            @NonNull
            @Override
            public View getView(int position, View view, @NonNull ViewGroup parent) {
                // A recycled row view is bound again instead of inflating a new one.
                SetupDeviceListItemBinding row = view == null
                        ? SetupDeviceListItemBinding.inflate(getLayoutInflater(), parent, false)
                        : SetupDeviceListItemBinding.bind(view);
                row.deviceImage.setImageResource(getItem(position).getUIcon());
                row.deviceName.setText(getItem(position).getUName());
                return row.getRoot();
            }
        });
        mList.setOnItemClickListener((parent, view, position, id) -> onDeviceSelected(position));
    }

    @Override
    public void onDeviceSelected(int position) {
        // Turns a list position into its Device so both selection paths end in the same result
        // code.
        onDeviceSelected(mDevices.get(position));
    }

    @Override
    public void onDeviceSelected(Device selectedDevice) {
        Intent data = new Intent();
        data.putExtra("deviceUId", selectedDevice.getUId());
        data.putExtra("deviceSubUId", selectedDevice.getSubUId());
        data.putExtra("channels", selectedDevice.getNumberOfChannels());
        // RESULT_OK with the three extras; finish hands control back to the caller's result
        // handling.
        setResult(RESULT_OK, data);
        finish();
    }
}
