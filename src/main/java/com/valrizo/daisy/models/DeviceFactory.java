/*
 * Turns a numeric device model id, plus a string sub id for model 16, into the matching Device
 * subclass. newDevice builds a blank instance with each class's no-argument constructor, while
 * castDevice wraps a stored objectbox record by passing it to the subclass's record constructor.
 * Both switches list the same model ids, 16 to 28, 31 to 34 and 41 to 46, but they end differently
 * when nothing matches: newDevice leaves the result null, while castDevice falls back to a plain
 * Device. For model 41, newDevice always gives GenericDevice1, while castDevice picks one of seven
 * generic variants from the record's description.
 */
package com.valrizo.daisy.models;

public class DeviceFactory {
    /**
     * Default constructor
     */
    DeviceFactory() {
    }

    /**
     * Supplies sub id "1", so newDevice(16) gives a LightDevice and newDevice(17) a
     * LightDimmerDevice, while an unlisted id such as 99 gives null.
     */
    public static Device newDevice(int uId) {
        return newDevice(uId, "1");
    }

    /**
     * Returns null for any model id not listed below and, for model 16, for any sub id other than
     * "1" to "5". The sub id is read only for model 16, and there a null sub id throws
     * NullPointerException, since a switch on a null String does.
     */
    public static Device newDevice(int uId, String subUId) {
        Device dev = null;
        switch (uId) {
            case 16:
                // There is no default branch here, so a sub id such as "6" leaves dev null and the
                // method returns null.
                switch (subUId) {
                    case "1":
                        dev = new LightDevice();
                        break;
                    case "2":
                        dev = new OnOffReadOnlyDevice();
                        break;
                    case "3":
                        dev = new DeicingDevice();
                        break;
                    case "4":
                        dev = new AntiSnowDevice();
                        break;
                    case "5":
                        dev = new NebulizerDevice();
                        break;
                }
                break;
            case 17:
                dev = new LightDimmerDevice();
                break;
            case 18:
                dev = new HeaterDevice();
                break;
            case 19:
                dev = new FanDevice();
                break;
            case 20:
                dev = new Heater4ChannelsDevice();
                break;
            case 21:
                dev = new RollingShutterDevice();
                break;
            case 22:
                dev = new GateDevice();
                break;
            case 23:
                dev = new GarageDevice();
                break;
            case 24:
                dev = new SunWingDevice();
                break;
            case 25:
                dev = new ScreenDevice();
                break;
            case 26:
                dev = new LightRgbDevice();
                break;
            case 27:
                dev = new AdjustableSlatsDevice();
                break;
            case 28:
                dev = new AudioDevice();
                break;
            case 31:
                dev = new AdjustableSlatsOpenStopCloseDevice();
                break;
            case 32:
                dev = new RgbColorPickerDevice();
                break;
            case 33:
                dev = new DynamicWhitePickerDevice();
                break;
            case 34:
                dev = new LightDimmerSliderDevice();
                break;
            // Model 41 always yields the one-section generic variant here; only castDevice chooses
            // among the seven variants.
            case 41:
                dev = new GenericDevice1();
                break;
            case 42:
                dev = new GenericSlider();
                break;
            case 43:
                dev = new GarageAskDevice();
                break;
            case 44:
                dev = new RetractableSlatsDevice();
                break;
            case 45:
                dev = new AutomaticRetractableSlatsDevice();
                break;
            case 46:
                dev = new RgbColorRotationPickerDevice();
                break;
        }

        return dev;
    }

    /**
     * Returns null only for a null record. Unlisted model ids fall back to a plain Device built
     * from the record. Model 16 with an unlisted sub id, or model 41 with 0 or more than 7 section
     * signs, also falls back to a plain Device built from the record.
     */
    public static Device castDevice(com.valrizo.daisy.objectbox.Device device) {
        Device dev = new Device();
        if (device == null) {
            return null;
        }
        switch (device.getIdDevicemodel()) {
            case 16:
                // Checked before the switch because a switch on a null String throws; a record
                // with no sub id is treated like sub id "1" and becomes a LightDevice.
                if (device.getSubIdModel() != null) {
                    switch (device.getSubIdModel()) {
                        case "1":
                            dev = new LightDevice(device);
                            break;
                        case "2":
                            dev = new OnOffReadOnlyDevice(device);
                            break;
                        case "3":
                            dev = new DeicingDevice(device);
                            break;
                        case "4":
                            dev = new AntiSnowDevice(device);
                            break;
                        case "5":
                            dev = new NebulizerDevice(device);
                            break;
                        default:
                            dev = new Device(device);
                    }
                } else {
                    dev = new LightDevice(device);
                }
                break;
            case 17:
                dev = new LightDimmerDevice(device);
                break;
            case 18:
                dev = new HeaterDevice(device);
                break;
            case 19:
                dev = new FanDevice(device);
                break;
            case 20:
                dev = new Heater4ChannelsDevice(device);
                break;
            case 21:
                dev = new RollingShutterDevice(device);
                break;
            case 22:
                dev = new GateDevice(device);
                break;
            case 23:
                dev = new GarageDevice(device);
                break;
            case 24:
                dev = new SunWingDevice(device);
                break;
            case 25:
                dev = new ScreenDevice(device);
                break;
            case 26:
                dev = new LightRgbDevice(device);
                break;
            case 27:
                dev = new AdjustableSlatsDevice(device);
                break;
            case 28:
                dev = new AudioDevice(device);
                break;
            case 31:
                dev = new AdjustableSlatsOpenStopCloseDevice(device);
                break;
            case 32:
                dev = new RgbColorPickerDevice(device);
                break;
            case 33:
                dev = new DynamicWhitePickerDevice(device);
                break;
            case 34:
                dev = new LightDimmerSliderDevice(device);
                break;
            case 41:
                // The number of section signs in the description selects the generic variant
                char search = '\u00a7';
                // If the record's description is null, the loop below throws NullPointerException
                // at str.length().
                String str = device.getDeviceDescription();
                int count = 0;
                // Counts every occurrence wherever it sits in the text, so a description holding
                // three section signs yields count 3 and a GenericDevice3.
                for (int r = 0; r < str.length(); r++) {
                    if (str.charAt(r) == search) {
                        count++;
                    }
                }
                // Counts 1 to 7 map one to one onto GenericDevice1 to GenericDevice7, so the
                // variant number equals the number of section signs found.
                switch (count) {
                    case 1:
                        dev = new GenericDevice1(device);
                        break;
                    case 2:
                        dev = new GenericDevice2(device);
                        break;
                    case 3:
                        dev = new GenericDevice3(device);
                        break;
                    case 4:
                        dev = new GenericDevice4(device);
                        break;
                    case 5:
                        dev = new GenericDevice5(device);
                        break;
                    case 6:
                        dev = new GenericDevice6(device);
                        break;
                    case 7:
                        dev = new GenericDevice7(device);
                        break;
                    default:
                        dev = new Device(device);
                }
                break;
            case 42:
                dev = new GenericSlider(device);
                break;
            case 43:
                dev = new GarageAskDevice(device);
                break;
            case 44:
                dev = new RetractableSlatsDevice(device);
                break;
            case 45:
                dev = new AutomaticRetractableSlatsDevice(device);
                break;
            case 46:
                dev = new RgbColorRotationPickerDevice(device);
                break;
            default:
                dev = new Device(device);
        }

        // Never null here, because every branch of both switches assigns a new instance after the
        // null check.
        return dev;
    }
}
