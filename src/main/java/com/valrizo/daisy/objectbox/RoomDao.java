/*
 * Keeps locally stored rooms in an ObjectBox box in step with room data from the server, and turns
 * them back into server payloads. Both saveFromApi overloads find a room by its installation room
 * id and copy the incoming fields onto it. They then store it, refresh its image through
 * RoomImageDao, delete local devices missing from the incoming list and hand each incoming device
 * to DeviceDao. Reads close their queries after use, and delete clears a room's scenario links,
 * timers and devices before removing the room itself. Static helpers resolve drawable resource ids
 * by name and crop bitmaps.
 */
package com.valrizo.daisy.objectbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.valrizo.daisy.R;
import com.valrizo.daisy.cloud.model.DeviceCloud;
import com.valrizo.daisy.cloud.model.RoomCloud;
import com.valrizo.daisy.cloud.model.RoomSetup;
import com.valrizo.daisy.helpers.Utils;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomDao extends BaseDao {

    private final Box<Room> roomBox;
    /**
     * Maps older image names to current drawable names; getImageResId consults it only after a
     * lookup by the given name finds no drawable.
     */
    private final static Map<String, String> LEGACY_ICONS = new HashMap<String, String>() {{
        put("cucina", "room_kitchen");
        put("bagno", "room_bathroom");
        put("camera", "room_bedroom");
        put("soggiorno", "room_living");
        put("esterno", "room_outdoor");
        put("piscina", "room_pool");
    }};

    /**
     * The store is kept by BaseDao and reused below to create the other DAOs on demand.
     */
    public RoomDao(BoxStore boxStore) {
        super(boxStore);
        roomBox = boxStore.boxFor(Room.class);
    }

    public void save(Room room) {

        roomBox.put(room);
    }

    /**
     * Upserts a room from a RoomCloud: a room with the same installation room id is updated,
     * otherwise a new one is created.
     */
    public void saveFromApi(RoomCloud roomCloud, Install install, Boolean isFirstLoad) {

        Room r = getById(roomCloud.getIdInstallationRoom());
        RoomImageDao roomImageDao = new RoomImageDao(boxStore);

        if (r == null)
            r = new Room();


        // The install link is set only when the room has none, so an existing link is kept.
        if (r.getInstall().getTarget() == null)
            r.getInstall().setTarget(install);

        r.setIdInstallationRoom(roomCloud.getIdInstallationRoom());
        r.setIdRoomtype(roomCloud.getIdRoomtype());
        r.setRoomDescription(roomCloud.getRoomDescription());
        r.setOrder(roomCloud.getRoomOrder());

        // Stored before images and devices are handled, so a new room already has its assigned id
        // when they refer to it.
        roomBox.put(r);

        roomImageDao.saveFromRoom(r);

        //CHECK FOR DELETED
        DeviceDao deviceDao = new DeviceDao(boxStore);

        // Any local device whose installation device id is absent from the incoming list is
        // deleted; an empty incoming list deletes every device of the room.
        for (Device d : r.getDeviceList()) {
            boolean deleted = true;
            for (DeviceCloud dCloud : roomCloud.getDeviceList()) {
                if (d.getIdInstallationDevice() == dCloud.getIdInstallationDevice()) {
                    deleted = false;
                    break;
                }
            }

            if (deleted) {
                //DELETE LOCAL DEVICE
                deviceDao.delete(d);
            }
        }

        // Each incoming device is then saved against this room, with isFirstLoad passed through
        // unchanged.
        for (DeviceCloud deviceCloud : roomCloud.getDeviceList()) {
            deviceDao.saveFromApi(deviceCloud, r, isFirstLoad);
        }
    }

    /**
     * Same upsert as the RoomCloud overload, except that the install link is always replaced and
     * the gallery image may be copied.
     */
    public void saveFromApi(RoomSetup roomSetup, Install install, Boolean isFirstLoad) {

        Room r = getById(roomSetup.getIdInstallationRoom());
        RoomImageDao roomImageDao = new RoomImageDao(boxStore);

        if (r == null)
            r = new Room();

        r.getInstall().setTarget(install);
        r.setIdInstallationRoom(roomSetup.getIdInstallationRoom());
        r.setIdRoomtype(roomSetup.getIdRoomtype());
        r.setRoomDescription(roomSetup.getRoomDescription());
        r.setOrder(roomSetup.getRoomOrder());

        // Only rooms of type 18 take the gallery image, and a null gallery image leaves the
        // current image untouched.
        if (r.getIdRoomtype() == 18 && roomSetup.getGalleryImage() != null)
            r.setImage(roomSetup.getGalleryImage());

        roomBox.put(r);

        roomImageDao.saveFromRoom(r);

        //CHECK FOR DELETED
        DeviceDao deviceDao = new DeviceDao(boxStore);

        for (Device d : r.getDeviceList()) {

            boolean deleted = true;
            for (DeviceCloud dCloud : roomSetup.getDeviceList()) {
                if (d.getIdInstallationDevice() == dCloud.getIdInstallationDevice()) {
                    deleted = false;
                    break;
                }
            }

            if (deleted) {
                //DELETE LOCAL DEVICE
                deviceDao.delete(d);
            }
        }

        for (DeviceCloud deviceSetup : roomSetup.getDeviceList()) {
            deviceDao.saveFromApi(deviceSetup, r, isFirstLoad);
        }

    }

    /**
     * Builds a RoomCloud payload from the session ids and the room's fields, converting each
     * device through DeviceDao.toDeviceCloud; nothing is stored or sent here.
     */
    public RoomCloud saveToCloud(Room room, Session session) {

        DeviceDao deviceDao = new DeviceDao(boxStore);

        RoomCloud cloud = new RoomCloud();
        cloud.setIdInstallation(session.getCurrentInstallation());
        cloud.setIdAccount(session.getIdAccount());
        cloud.setIdSession(session.getIdSession());
        cloud.setIdInstallationRoom(room.getIdInstallationRoom());
        cloud.setIdRoomtype(room.getIdRoomtype());
        cloud.setRoomOrder(room.getOrder());
        cloud.setRoomDescription(room.getRoomDescription());

        List<DeviceCloud> deviceCloudList = new ArrayList<>();
        for (Device device : room.getDeviceList()) {

            deviceCloudList.add(deviceDao.toDeviceCloud(device));
        }

        cloud.setDeviceList(deviceCloudList);

        return cloud;

    }

    /**
     * Like saveToCloud, but takes the session and account ids directly and builds a RoomSetup; a
     * room without devices gets an empty device list.
     */
    public RoomSetup toRoomSetup(Room room, String idSession, int idAccount) {

        RoomSetup setup = new RoomSetup(idSession, idAccount);
        setup.setIdInstallationRoom(room.getIdInstallationRoom());
        setup.setRoomDescription(room.getRoomDescription());
        setup.setIdRoomtype(room.getIdRoomtype());
        setup.setRoomOrder(room.getOrder());

        DeviceDao deviceDao = new DeviceDao(boxStore);

        List<DeviceCloud> deviceCloudList = new ArrayList<>();
        for (Device device : room.getDeviceList()) {

            deviceCloudList.add(deviceDao.toDeviceCloud(device));
        }

        setup.setDeviceList(deviceCloudList);

        return setup;
    }

    /**
     * In the direct app every stored room is returned whatever its install; otherwise only rooms
     * whose install link id equals install.getIdInstall() are returned.
     */
    public List<Room> getAll(Install install) {

        Query<Room> query;
        if (!Utils.isDirectApp())
            query = roomBox.query().equal(Room_.installId, install.getIdInstall()).build();
        else
            query = roomBox.query().build();
        // The query is closed in finally, so its native resources are released even if find
        // throws.
        try {
            return query.find();
        } finally {
            query.close();
        }
    }

    /**
     * Returns the first room with this installation room id, or null when none exists; saveFromApi
     * relies on that null to create a new room.
     */
    public Room getById(int idInstallationRoom) {
        Query<Room> query = roomBox.query().equal(Room_.idInstallationRoom, idInstallationRoom).build();
        try {
            return query.findFirst();
        } finally {
            query.close();
        }
    }

    /**
     * A null room is ignored.
     */
    public void delete(Room room) {

        if (room != null) {
            // eliminiamo i timer se ci sono!
            Box<DeviceTimer> deviceTimerBox = boxStore.boxFor(DeviceTimer.class);

            Box<Device> deviceBox = boxStore.boxFor(Device.class);

            // For each device, its commands are passed to ScenarioDao.deleteScenarioDevice and its
            // timers are removed; only then are the devices and finally the room removed.
            for (Device device : room.getDeviceList()) {

                ScenarioDao scenarioDao = new ScenarioDao(boxStore);
                scenarioDao.deleteScenarioDevice(device.getCommandList());

                deviceTimerBox.remove(device.getDeviceTimerList());
            }

            deviceBox.remove(room.getDeviceList());

            roomBox.remove(room);
        }
    }

    /**
     * Returns 0 when nothing matches, and imageName must not be null. "default" maps to no_image;
     * any other name is looked up as a drawable name and then through LEGACY_ICONS, so "cucina"
     * falls back to room_kitchen when no drawable named cucina exists.
     */
    public static int getImageResId(Context context, String imageName) {
        int id = 0;

        if (imageName.equals("default"))
            id = R.drawable.no_image;

        if (id == 0)
            id = getDrawableImage(context, imageName);

        if (id == 0) {

            String iconKey = LEGACY_ICONS.get(imageName);
            if (iconKey != null)
                id = getDrawableImage(context, iconKey);
        }

        return id;
    }

    public static Drawable getDefaultImage(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.no_image);
    }

    /**
     * Resources.getIdentifier returns 0 when the package has no drawable of that name, which
     * getImageResId treats as not found.
     */
    public static int getDrawableImage(Context context, String drawableName) {
        return context.getApplicationContext().getResources().getIdentifier(drawableName,
                "drawable", context.getApplicationContext().getPackageName());
    }

    /**
     * Scales source so that it covers a newWidth by newHeight bitmap while keeping its aspect
     * ratio, centers it and crops the overflow; height comes before width in the parameters.
     * Example: a 200x100 source into 100x100 gives xScale 0.5, yScale 1 and scale 1. The scaled
     * size is 200x100 with left -50 and top 0, so the middle 100 columns are kept.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // The destination uses the source's config; a null source rect draws the whole source into
        // targetRect, and the canvas clips whatever falls outside.
        Bitmap destBitmap = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(destBitmap);
        canvas.drawBitmap(source, null, targetRect, null);

        return destBitmap;
    }
}
