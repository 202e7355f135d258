/*
 * Builds a colour picker: an animated rounded preview strip sits above a square hue/saturation
 * wheel, and touches on the wheel become device colour commands. The inner RgbColorWheel maps each
 * touch point to an HSV colour, moves its crosshair pointer and calls the outer listener, which
 * fades the preview's GradientDrawable to the new colour. On release the colour is reduced to hex
 * and split into RGB. The fragment's brightness is put in front and Utils formats the result,
 * which is then stored for edit mode, sent to the device through DaisyApplication, or replaced by
 * a fixed demo state. The fragment is disabled while a finger is down and re-enabled on release or
 * cancel.
 */
package com.valrizo.daisy.pickers;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valrizo.daisy.DaisyApplication;
import com.valrizo.daisy.DeviceActionActivity;
import com.valrizo.daisy.LayoutDeviceModel.RgbColorPickerDeviceActionFragment;
import com.valrizo.daisy.R;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.models.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Child sizes and margins are fixed from the display size, which is read once in the constructor.
 */
public class RgbColorPicker extends RelativeLayout {
    private static final int SELECTED_COLOR_HEIGHT_DP = 50;
    private static final int BORDER_DP = 1;
    private static final int BORDER_COLOR = 0xFF000000; // black

    float[] colorHsv = new float[]{0f, 0f, 1f};
    /**
     * Background of the preview view; changeSelectedColorWithAnimation recolours it in place on
     * each animation frame.
     */
    GradientDrawable gd = new GradientDrawable();

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    private int selectedColor;

    private View selectedColorView;
    public RgbColorWheel colorWheel;
    /**
     * Colour the preview last animated towards. As an int field it starts at 0 (fully
     * transparent), so the first animation fades in from transparent.
     */
    public int oldColor;


    /**
     * selectedColor seeds both the stored value and the wheel's pointer. The wheel also receives
     * the device, activity and fragment it uses to send commands and update the fragment on touch.
     */
    public RgbColorPicker(Context context, int selectedColor, Device device, DeviceActionActivity mActivity, RgbColorPickerDeviceActionFragment mRgbColorPickerFragment) {
        super(context);

        this.selectedColor = selectedColor;

        colorWheel = new RgbColorWheel(context, device, mActivity, mRgbColorPickerFragment);


        // Every colour the wheel reports, while dragging as well as on release, fades the preview
        // over 500 ms.
        colorWheel.setListener(new OnColorSelectedListener() {
            @Override
            public void colorSelected(Integer color) {
                changeSelectedColorWithAnimation(color, 500);
            }
        });

        colorWheel.setColor(selectedColor);

        float density = context.getResources().getDisplayMetrics().density;
        // Example: at density 2.0 the strip is 100 px tall and the border 2 px, giving the 104 px
        // layout height used below.
        int selectedColorHeight = (int) (SELECTED_COLOR_HEIGHT_DP * density);
        int borderWidth = (int) (BORDER_DP * density);

        FrameLayout selectedColorLayout = new FrameLayout(context);


        selectedColorView = new View(context);

        // Rounded background with a white stroke for the selected color preview
        gd.setCornerRadius(200.0f);
        gd.setStroke(5, 0xFFFFFFFF);
        selectedColorView.setBackground(gd);


        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        // The preview is half the screen width wide and sits centred, 10% of the screen height
        // from the top.
        RelativeLayout.LayoutParams selectedColorViewLayoutParams =
                new RelativeLayout.LayoutParams(screenWidth / 2, selectedColorHeight + borderWidth * 2);
        selectedColorViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        selectedColorViewLayoutParams.setMargins(0, (int) (0.1 * screenHeight), 0, 0);

        addView(selectedColorView, selectedColorViewLayoutParams);

        // An empty full-width FrameLayout of the same height, placed at the top of this
        // RelativeLayout with no rules.
        RelativeLayout.LayoutParams selectedColorLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, selectedColorHeight + borderWidth * 2);


        addView(selectedColorLayout, selectedColorLayoutParams);


        // The wheel gets 75% of the screen width. Its onMeasure then squares it to the smaller of
        // that width and the available height, and the 20% top margin places it below the preview.
        RelativeLayout.LayoutParams colorWheelLayoutParams =
                new RelativeLayout.LayoutParams((int) (screenWidth * 0.75), LayoutParams.MATCH_PARENT);


        colorWheelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        colorWheelLayoutParams.setMargins(0, (int) (0.2 * screenHeight), 0, 0);
        addView(colorWheel, colorWheelLayoutParams);

    }

    /**
     * Square view that draws a stretched wheel image with a crosshair at the current hue and
     * saturation, and handles touches for the picker.
     */
    public static class RgbColorWheel extends View {

        private final Context context;
        /**
         * The saturation circle ends 3% inside the full radius, so a 200 px full radius gives a
         * 194 px inner radius, which maps to saturation 1.
         */
        private static final float FADE_OUT_FRACTION = 3f / 100;

        private static final int POINTER_LENGTH_DP = 10;
        private static final int POINTER_LINE_WIDTH_DP = 2;

        private Bitmap bitmap;
        private Rect rect;
        private int innerPadding;
        private float innerCircleRadius;
        private float fullCircleRadius;
        private float scaledInnerCircleRadius;
        private float scaledFullCircleRadius;
        private int scaledWidth;
        private int scaledHeight;
        private int scale;

        private int pointerLength;

        private OnColorSelectedListener listener;
        private boolean isWheelEnabled = true;

        private DaisyApplication daisyApp;


        private RgbColorPickerDeviceActionFragment mRgbColorPickerFragment;
        private Device mDevice;
        private DeviceActionActivity mActivity;

        private static final float SCALE = 0.5f;

        public Paint pointerPaint = new Paint();
        /**
         * Current HSV of the pointer, shared by setColor, onDraw and getColorForPoint. Touches
         * overwrite only hue and saturation, so the value component stays as the last setColor
         * left it.
         */
        float[] colorHsv = new float[]{0f, 0f, 1f};

        public RgbColorWheel(Context context, Device mDevice, DeviceActionActivity mActivity, RgbColorPickerDeviceActionFragment mRgbColorPickerFragment) {
            super(context);
            this.mDevice = mDevice;
            this.mActivity = mActivity;
            this.daisyApp = (DaisyApplication) mActivity.getApplication();
            this.mRgbColorPickerFragment = mRgbColorPickerFragment;
            this.context = context;
            init();
        }

        private void init() {
            float density = context.getResources().getDisplayMetrics().density;

            // Takes half the density, rounded down, with a floor of 1: density 3.0 gives 1 and
            // density 4.0 gives 2.
            scale = (int) (density * SCALE);
            if (scale == 0) scale = 1;

            pointerLength = (int) (density * POINTER_LENGTH_DP);

            pointerPaint.setStrokeWidth((int) (POINTER_LINE_WIDTH_DP * density));

            // The image is inset by half a pointer arm on each side; onSizeChanged and
            // getColorForPoint both rely on this same offset.
            innerPadding = pointerLength / 2;


        }

        public void setListener(OnColorSelectedListener listener) {
            this.listener = listener;
        }

        /**
         * Converts the colour into colorHsv so the next draw moves the pointer to its hue and
         * saturation. The listener is not notified.
         */
        public void setColor(int color) {
            Color.colorToHSV(color, colorHsv);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap != null) {

                canvas.drawBitmap(bitmap, null, rect, null);

                // The hue in degrees becomes radians, and the pointer is placed by the inverse of
                // getColorForPoint. With hue 180 and saturation 1, cos gives -1, so x = rect.left
                // + fullCircleRadius + innerCircleRadius, the right edge of the inner circle,
                // while y stays at the centre.
                double hueAngle = colorHsv[0] / 180 * (float) Math.PI;

                selectedPoint.x = rect.left + (int) (fullCircleRadius - (float) Math.cos(hueAngle) * colorHsv[1] * innerCircleRadius);

                selectedPoint.y = rect.top + (int) (fullCircleRadius - (float) Math.sin(hueAngle) * colorHsv[1] * innerCircleRadius);

                // Display Pointer
                canvas.drawLine(selectedPoint.x - pointerLength, selectedPoint.y, selectedPoint.x + pointerLength, selectedPoint.y, pointerPaint);

                canvas.drawLine(selectedPoint.x, selectedPoint.y - pointerLength, selectedPoint.x, selectedPoint.y + pointerLength, pointerPaint);

            }
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldw, int oldh) {
            super.onSizeChanged(width, height, oldw, oldh);

            // rect is the drawing area inside the padding. Both radii derive from its shorter
            // side, and integer division halves it before the float conversion, so a 401 px side
            // gives 200.
            rect = new Rect(innerPadding, innerPadding, width - innerPadding, height - innerPadding);

            int bitmapWidth = width - (innerPadding * 2);
            int bitmapHeight = height - (innerPadding * 2);

            // This blank bitmap is replaced by createBitmap below with the decoded wheel resource,
            // which onDraw stretches to fill rect.
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);


            fullCircleRadius = Math.min(rect.width(), rect.height()) / 2;
            innerCircleRadius = fullCircleRadius * (1 - FADE_OUT_FRACTION);


            // Example: a 400 px rect at scale 2 gives 200 scaled px and a scaled inner radius of
            // 97.
            scaledWidth = rect.width() / scale;
            scaledHeight = rect.height() / scale;

            scaledFullCircleRadius = Math.min(scaledWidth, scaledHeight) / 2;
            scaledInnerCircleRadius = scaledFullCircleRadius * (1 - FADE_OUT_FRACTION);


            createBitmap();

        }

        private void createBitmap() {


            // Loads the wheel image from resources on each size change and redraws. bitmap stays
            // null, and onDraw draws nothing, until the first size change.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_picker_rev_def);

            invalidate();

        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int width = MeasureSpec.getSize(widthSpec);
            int height = MeasureSpec.getSize(heightSpec);

            // Forces a square so the wheel stays round; with 750 of width and 1200 of height
            // available, both sides become 750.
            int diameter = Math.min(width, height);

            setMeasuredDimension(diameter, diameter);
        }

        /**
         * Subtracts the padding and the full radius from view coordinates to get an offset from
         * the centre, then fills colorHsv in place. Hue is atan2 in degrees plus 180, so a point
         * straight right of the centre gives 180. Saturation is distance over the inner radius
         * clamped to 0..1, so every point past the inner circle is fully saturated. The value
         * component is left unchanged.
         */
        public int getColorForPoint(int x, int y, float[] colorHsv) {
            int X = (int) (x - innerPadding - fullCircleRadius);
            int Y = (int) (y - innerPadding - fullCircleRadius);

            double distance = Math.sqrt((X * X) + (Y * Y));

            colorHsv[0] = (float) (Math.atan2(Y, X) / Math.PI * 180) + 180;

            colorHsv[1] = Math.max(0f, Math.min(1f, (float) (distance / innerCircleRadius)));

            return Color.HSVToColor(colorHsv);
        }

        /**
         * Reads the first six characters as three two-digit hex pairs, so "00FF00" gives {0, 255,
         * 0}. Shorter input throws StringIndexOutOfBoundsException, and non-hex characters throw
         * NumberFormatException.
         */
        public static int[] getRGB(String hexColor) {
            int[] rgb = new int[3];

            for (int i = 0; i < 3; i++) {
                String colorStr = hexColor.substring(i * 2, i * 2 + 2);
                rgb[i] = Integer.parseInt(colorStr, 16);
            }

            return rgb;
        }

        /**
         * Each component in 0..1 is multiplied by 256 and written in hex without padding, so 0.5
         * gives "80" and 0.02 gives "5".
         */
        public static String rgbToString(float r, float g, float b) {
            String rs = Integer.toHexString((int) (r * 256));
            String gs = Integer.toHexString((int) (g * 256));
            String bs = Integer.toHexString((int) (b * 256));
            return rs + gs + bs;
        }

        /**
         * Reused by every onDraw to hold the pointer position, so no Point is allocated per frame.
         */
        private Point selectedPoint = new Point();
        private Point last = new Point(0, 0);
        /**
         * Most recent RGB from a touch: percentages 0..100 after a move, 0..255 after a release.
         */
        private int[] lastRgb = new int[]{0, 0, 0};

        private long timer1;
        private long timer2;
        private boolean timerStarted = false;

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            // When the wheel is disabled, the event is still consumed (true is returned) but
            // nothing changes.
            if (isWheelEnabled) {
                switch (event.getActionMasked()) {
                    // ACTION_DOWN disables the fragment and then falls through, so the first touch
                    // is handled exactly like a move.
                    case MotionEvent.ACTION_DOWN:
                        mRgbColorPickerFragment.setDisable(true);
                    case MotionEvent.ACTION_MOVE:
                        timer1 = timer2 + 10;
                        Point point = new Point((int) event.getX(), (int) event.getY());

                        // Move coordinates are clamped to the view's bounds before the colour lookup.
                        if (point.x < 0)
                            point.x = 0;
                        if (point.y < 0)
                            point.y = 0;
                        if (point.x > getWidth())
                            point.x = getWidth();
                        if (point.y > getHeight())
                            point.y = getHeight();

                        last = point;

                        // Notifies the outer picker on every move, so the preview animation
                        // restarts towards each new colour while dragging.
                        int color = getColorForPoint(point.x, point.y, colorHsv);
                        listener.colorSelected(color);

                        // "%06X" pads with zeros to six digits, and the leading "0" is dropped
                        // again by substring(1). The result is always six hex digits, so the
                        // branches below leave it as it is. For example, 0x00FF00 gives "00FF00".
                        String strColor = String.format("0%06X", 0xFFFFFF & color).substring(1).replace(" ", "");
                        if (strColor.length() == 5) {
                            strColor = "0" + strColor;
                        } else if (strColor.length() == 4) {
                            strColor = "00" + strColor;
                        } else if (strColor.length() == 3) {
                            strColor = "000" + strColor;
                        }

                        int[] rgbColor = getRGB(strColor);

                        // Touches inside this fixed pixel rectangle are set to full red before
                        // scaling, whatever colour the wheel lookup returned.
                        if (point.x > 0 && point.x < 100 && point.y > 390 && point.y < 430) {
                            rgbColor[0] = 255;
                            rgbColor[1] = 0;
                            rgbColor[2] = 0;
                        }

                        // Integer scaling to percentages: 255 becomes 100 and 128 becomes 50.
                        rgbColor[0] = rgbColor[0] * 100 / 255;
                        rgbColor[1] = rgbColor[1] * 100 / 255;
                        rgbColor[2] = rgbColor[2] * 100 / 255;
                        lastRgb[0] = rgbColor[0];
                        lastRgb[1] = rgbColor[1];
                        lastRgb[2] = rgbColor[2];

                        invalidate();

                        break;
                    case MotionEvent.ACTION_UP:
                        mRgbColorPickerFragment.setDisable(false);

                        // Release coordinates are not clamped. getColorForPoint still caps
                        // saturation at 1, so a release outside the view gives a fully saturated
                        // colour at that angle.
                        Point point2 = new Point((int) event.getX(), (int) event.getY());

                        last = point2;
                        int color2 = getColorForPoint(point2.x, point2.y, colorHsv);
                        listener.colorSelected(color2);

                        String strColor2 = String.format("0%06X", 0xFFFFFF & color2).substring(1).replace(" ", "");
                        if (strColor2.length() == 5) {
                            strColor2 = "0" + strColor2;
                        } else if (strColor2.length() == 4) {
                            strColor2 = "00" + strColor2;
                        } else if (strColor2.length() == 3) {
                            strColor2 = "000" + strColor2;
                        }

                        int[] rgbColor2 = getRGB(strColor2);

                        rgbColor2[0] = rgbColor2[0];
                        rgbColor2[1] = rgbColor2[1];
                        rgbColor2[2] = rgbColor2[2];

                        lastRgb[0] = rgbColor2[0];
                        lastRgb[1] = rgbColor2[1];
                        lastRgb[2] = rgbColor2[2];

                        // The payload order is brightness first, then red, green and blue in
                        // 0..255, before Utils turns it into the command string.
                        List<Integer> rgb = new ArrayList<>();
                        rgb.add(mRgbColorPickerFragment.getBrightness());
                        rgb.add(lastRgb[0]);
                        rgb.add(lastRgb[1]);
                        rgb.add(lastRgb[2]);

                        String daisyColorFormat = Utils.fromRgbToDaisyString(rgb);

                        //- DEBUG--
                        Log.d("DEBUG_M", "strColor: " + strColor2);
                        Log.d("DEBUG_M", "Color: " + color2);
                        Log.d("DEBUG_M", "ColorHSV: " + colorHsv);

                        //- DEBUG-

                        if (mRgbColorPickerFragment.getArguments().getBoolean("editMode")) {
                            mRgbColorPickerFragment.setupImageStatusDeviceList("ON", daisyColorFormat, "0", "0");

                            DeviceActionActivity mDeviceActionActivity = (DeviceActionActivity) mRgbColorPickerFragment.requireActivity();
                            mDeviceActionActivity.editSelectedVal = daisyColorFormat;

                        } else {

                            if (!daisyApp.isDemo()) {

                                // The board is reported unreachable when it would be reached
                                // remotely (internet available or user away) and the node status
                                // is false; otherwise the command is sent.
                                if ((daisyApp.isInternetAvailable() || !daisyApp.getAtHome()) && !daisyApp.getNodeStatus()) {

                                    daisyApp.showBoardNotReachable();

                                } else {
                                    // The fragment's feedback image is set to -1 and its buttons
                                    // are disabled before the COLOR command is sent.
                                    mRgbColorPickerFragment.updateFeedbackImage(-1);
                                    mRgbColorPickerFragment.enableButtons(false);

                                    daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", daisyColorFormat);

                                    // With only the local connection (no internet, at home), the
                                    // status image is refreshed after 2 seconds on the current
                                    // thread's Looper, using the fragment's speed as read at that
                                    // moment.
                                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                                        Handler delayMed = new Handler();
                                        delayMed.postDelayed(new Runnable() {
                                            public void run() {
                                                mRgbColorPickerFragment.setupImageStatusDeviceList("ON", daisyColorFormat, "OFF", String.valueOf(mRgbColorPickerFragment.mSpeed));
                                            }
                                        }, 2000);
                                    }

                                    // Animates the fragment's seek bar progress to its brightness
                                    // field over 450 ms.
                                    ObjectAnimator animation = ObjectAnimator.ofInt(mRgbColorPickerFragment.mSeekBar, "progress", mRgbColorPickerFragment.brightness); // animate the seek bar towards the brightness value
                                    animation.setDuration(450); // in milliseconds
                                    animation.start();

                                    System.out.println("RGB: " + daisyColorFormat);

                                }

                            } else {

                                // Demo mode sends nothing; it sets the fragment to fixed status
                                // and colour codes, then redraws its image from them.
                                mRgbColorPickerFragment.setCurrentStatus(1);
                                mRgbColorPickerFragment.setCurrentColor(8);
                                mRgbColorPickerFragment.updateImage(mRgbColorPickerFragment.getmCurrentColor());

                            }
                        }

                        invalidate();
                        break;
                    // A cancel re-enables the fragment first. Other actions go straight to the
                    // default handling.
                    case MotionEvent.ACTION_CANCEL:
                        mRgbColorPickerFragment.setDisable(false);
                    default:
                        invalidate();
                        return super.onTouchEvent(event);

                }

            }

            return true;
        }

    }

    /**
     * Skips the animation when the target equals the last target. oldColor is set to the target
     * before the animation runs, so a call made during a running animation starts from the
     * previous target, not from the shade on screen.
     */
    public void changeSelectedColorWithAnimation(int color, int duration) {
        if (oldColor != color) {
            ValueAnimator anim = new ValueAnimator();

            anim.setIntValues(oldColor, color);
            // ArgbEvaluator blends alpha, red, green and blue separately, so a fade from red to
            // blue passes through purple rather than around the hue wheel.
            anim.setEvaluator(new ArgbEvaluator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    gd.setColor((Integer) valueAnimator.getAnimatedValue());
                }
            });

            oldColor = color;

            anim.setDuration(duration);
            anim.start();


        }
    }

    /**
     * Only the preview is animated; this call does not move the wheel pointer.
     */
    public void setColor(Integer color) {
        changeSelectedColorWithAnimation(color, 500);
    }

    /**
     * Sets the wheel's enable flag, and a disabled wheel swallows touches without acting on them.
     * Because of unboxing, a null argument throws NullPointerException.
     */
    public void isClickable(Boolean isWheelEnabled) {
        colorWheel.isWheelEnabled = isWheelEnabled;
    }


    /**
     * Receives the colour picked on the wheel on every down, move and release while the wheel is
     * enabled.
     */
    public interface OnColorSelectedListener {
        public void colorSelected(Integer color);
    }

}
