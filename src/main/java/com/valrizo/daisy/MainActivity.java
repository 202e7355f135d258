package com.valrizo.daisy;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;

/**
 * Home: the navigation drawer around contentWrapper, which shows the rooms of the current
 * installation, or the devices of the room opened from there.
 */
public class MainActivity extends DaisyBaseActivity {

    /**
     * The fragment in contentWrapper gets back presses before the activity handles them.
     */
    public interface OnBackPressedListener {
        void goBackIfNecessary();
    }

    @BindView(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;

    @BindView(R.id.nav_view)
    protected NavigationView navigationView;

    private OnBackPressedListener onBackPressedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        if (savedInstanceState == null) showRooms();
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    private void showRooms() {
        getSupportFragmentManager().beginTransaction().replace(R.id.contentWrapper, RoomsListFragment.newInstance()).commit();
    }

    private boolean isRoomOpen() {
        return getSupportFragmentManager().findFragmentByTag("DevicesListInRoomFragment") != null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On the rooms list the toolbar's menu icon opens the drawer; in a room it goes back.
        if (item.getItemId() == android.R.id.home && !isRoomOpen()) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else if (isRoomOpen()) {
            // A room is opened without the back stack, so back shows the rooms again.
            showRooms();
        } else {
            if (onBackPressedListener != null) onBackPressedListener.goBackIfNecessary();
            super.onBackPressed();
        }
    }
}
