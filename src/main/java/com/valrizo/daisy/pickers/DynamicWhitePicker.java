/*
 * Provides a white-tone picker: a layout that places a rounded color swatch above a square wheel
 * view, which shows a decoded image with a crosshair. While the wheel is touched, the horizontal
 * finger position is mapped to a tinted white. That color goes through OnColorSelectedListener to
 * the outer layout, which animates the swatch fill toward it. On release, the wheel derives a
 * second 0–255 channel triple from the same position and joins it with the fragment's brightness
 * into a fixed-width string. That string is stored for edit mode, sent as a COLOR command, or
 * replaced by demo status updates on the fragment. The fragment is disabled while a touch is in
 * progress and re-enabled on release or cancel.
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
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valrizo.daisy.DaisyApplication;
import com.valrizo.daisy.DeviceActionActivity;
import com.valrizo.daisy.LayoutDeviceModel.DynamicWhitePickerDeviceActionFragment;
import com.valrizo.daisy.R;
import com.valrizo.daisy.models.DynamicWhitePickerDevice;

/**
 * Holds the swatch background gd and the last animation target oldColor. The wheel reports colors
 * to it only through the listener installed in the constructor.
 */
public class DynamicWhitePicker extends RelativeLayout {

    private static final int BORDER_DP = 1;
    private static final int BORDER_COLOR = Color.BLACK;
    /**
     * Converted with display density, so 50 dp becomes 100 px at density 2 before the border is
     * added.
     */
    private static final int SELECTED_COLOR_HEIGHT_DP = 50;

    private View selectedColorView;
    private int selectedColor;
    /**
     * Background of selectedColorView; the color animation writes its fill, so the swatch shows
     * whatever value the animator last produced.
     */
    GradientDrawable gd = new GradientDrawable();

    public DynamicWhiteColorWheel colorWheel;
    float[] colorHsv = new float[]{0.0f, 0.0f, 1.0f};  //White
    /**
     * Starts at 0, which is fully transparent, so the first selection fades in from transparent. A
     * new color equal to this target is ignored.
     */
    public int oldColor;
    /**
     * Kept so that a new selection can cancel the running animation before it starts another one.
     */
    private ValueAnimator colorAnimation;

    public DynamicWhitePicker(Context context, int selectedColor, DynamicWhitePickerDevice device, DeviceActionActivity activity, DynamicWhitePickerDeviceActionFragment dynamicWhitePickerFragment) {
        super(context);

        // Only stored here and forwarded to the wheel to place its crosshair; the swatch keeps no
        // fill until the first selection arrives.
        this.selectedColor = selectedColor;
        colorWheel = new DynamicWhiteColorWheel(context, device, activity, dynamicWhitePickerFragment);
        colorWheel.setListener(new OnColorSelectedListener() {
            @Override
            public void colorSelected(Integer color) {
                // Each wheel selection animates the swatch over 500 ms, the same duration that
                // setColor uses.
                changeSelectedColorWithAnimation(color, 500);
            }
        });
        // Positions the crosshair from the hue and saturation of the initial color.
        colorWheel.setColor(selectedColor);

        int selectedColorHeightPx = (int) (SELECTED_COLOR_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        int borderPx = (int) (BORDER_DP * context.getResources().getDisplayMetrics().density);
        FrameLayout borderView = new FrameLayout(context); // piccolo rettangolino (border: spesso)
        selectedColorView = new View(context); // rettangolino colorato al centro + cerchio

        gd.setCornerRadius(200);
        gd.setStroke(5, Color.WHITE);
        selectedColorView.setBackground(gd);
        // Widths and margins are fractions of the default display size. For example, a 2000 px
        // tall display gives the swatch a 200 px top margin and the wheel a 400 px one.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // For example, at density 2 the swatch is 100 + 2 * 2 = 104 px tall.
        int selectedColorHeightWithBorder = selectedColorHeightPx + 2 * borderPx;
        LayoutParams selectedColorViewParams = new LayoutParams(width / 2, selectedColorHeightWithBorder); // rettangolino colorato al centro (border: sottile)
        selectedColorViewParams.addRule(CENTER_HORIZONTAL);
        int selectedMarginTop = ((int) (height * 0.1));
        selectedColorViewParams.setMargins(0, selectedMarginTop, 0, 0);
        addView(selectedColorView, selectedColorViewParams);
        LayoutParams selectedColorParams = new LayoutParams(LayoutParams.MATCH_PARENT, selectedColorHeightWithBorder); // piccolo rettangolino (border: spesso)
        // Added with no position rules, so it sits at the top of the layout, full width and as
        // tall as the swatch.
        addView(borderView, selectedColorParams);
        // The width matches the wheel's own wheelWidth (75% of display width), against which touch
        // positions are divided; the wheel's onMeasure then makes itself square.
        LayoutParams colorWheelParams = new LayoutParams((int) (width * 0.75), LayoutParams.MATCH_PARENT); // cerchio
        colorWheelParams.addRule(CENTER_HORIZONTAL);
        int wheelMarginTop = ((int) (height * 0.20));
        colorWheelParams.setMargins(0, wheelMarginTop, 0, 0);
        addView(colorWheel, colorWheelParams);
    }

    /**
     * Interpolates gd's fill in ARGB space from oldColor to color. A running animation is
     * cancelled first, and the new one starts from the previous target rather than from the color
     * currently on screen.
     */
    public void changeSelectedColorWithAnimation(int color, int duration) {
        if (oldColor != color){
            if (colorAnimation != null) {
                colorAnimation.cancel();
            }
            colorAnimation = new ValueAnimator();
            colorAnimation.setIntValues(oldColor, color);
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    gd.setColor((int) animator.getAnimatedValue());

                }
            });
            // Updated before the animation runs, so a repeated call with the same color during the
            // animation returns without restarting it.
            oldColor = color;
            colorAnimation.setDuration(duration);
            colorAnimation.start();
        }

    }

    /**
     * Changes only the swatch; the wheel's crosshair is not moved.
     */
    public void setColor(Integer color) {
        changeSelectedColorWithAnimation(color, 500);
    }

    /**
     * Sets rather than queries: true lets the wheel handle touches, while false makes its
     * onTouchEvent hand every event straight to View.
     */
    public void isClickable(Boolean disabling){
        colorWheel.isWheelEnabled = disabling;
    }


    /**
     * Square view that draws a decoded image inside rect with a crosshair at the hue/saturation
     * held in colorHsv. It turns touches into colors and device commands.
     */
    public static class DynamicWhiteColorWheel extends View {
        private static final float SCALE = 0.5f;
        private static final int POINTER_LENGTH_DP = 10;
        private static final int POINTER_LINE_WIDTH_DP = 2;
        private static final float FADE_OUT_FRACTION = 0.03f;

        /**
         * Whole-number density factor, at least 1. Density 1.5 gives 0.75, which truncates to 0
         * and becomes 1; density 4 gives 2.
         */
        private int scale;
        private Paint pointerPaint = new Paint();
        private int pointerLength;
        private int innerPadding;
        /**
         * Half the shorter side of rect; the int division happens before widening, so a 301 px
         * wide rect gives 150.
         */
        private float fullCircleRadius;
        /**
         * 97% of the full radius, e.g. 150 gives 145.5; saturation 1 maps to this distance from
         * the center.
         */
        private float innerCircleRadius;
        private int scaledWidth;
        private int scaledHeight;
        private float scaledFullCircleRadius;
        private float scaledInnerCircleRadius;
        private Rect rect;
        private final Context context;
        private Bitmap bitmap;
        private OnColorSelectedListener listener;
        /**
         * Private, but the enclosing picker writes it through isClickable.
         */
        private boolean isWheelEnabled = true;
        /**
         * Same 75% of display width that the outer layout requests for this view; touch x is
         * divided by it to get a 0–1 position.
         */
        public int wheelWidth;
        private Point selectedPoint = new Point();
        /**
         * Previous clamped touch point, used only for the logged distance between events.
         */
        private Point last = new Point(0,0);
        private long timer1, timer2;
        /**
         * Last 0–255 channel triple; on release it is overwritten by a separate mapping before
         * being sent.
         */
        private int[] lastRgb = new int[] {0,0,0};
        private boolean timerStarted = false;
        /**
         * Shared by setColor, the touch handlers via getColorForPoint, and onDraw. Hue and
         * saturation decide where the crosshair is drawn.
         */
        float[] colorHsv = new float[]{0.0f, 0.0f, 1.0f};

        private DeviceActionActivity mActivity;
        private DaisyApplication daisyApp;
        private DynamicWhitePickerDevice mDevice;
        private DynamicWhitePickerDeviceActionFragment mDynamicWhitePickerFragment;

        public DynamicWhiteColorWheel(Context context, DynamicWhitePickerDevice device, DeviceActionActivity activity, DynamicWhitePickerDeviceActionFragment dynamicWhitePickerFragment) {
            super(context);
            mDevice = device;
            mActivity = activity;
            // The activity's application must be a DaisyApplication, or this cast throws
            // ClassCastException.
            daisyApp = (DaisyApplication)mActivity.getApplication();
            mDynamicWhitePickerFragment = dynamicWhitePickerFragment;
            this.context = context;

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            wheelWidth = ((int) (size.x * 0.75));

            init();
        }


        private void init() { // caratteristiche cerchio colorato
            float density = context.getResources().getDisplayMetrics().density;
            // Derives the pixel sizes from density. For example, density 2 gives pointerLength 20,
            // a 4 px stroke and innerPadding 10.
            scale = (int) (SCALE * density);
            if (scale == 0) {
                scale = 1;
            }

            pointerLength = (int) (POINTER_LENGTH_DP * density);

            pointerPaint.setStrokeWidth((int) (POINTER_LINE_WIDTH_DP * density));

            // Insets rect by this amount on every side in onSizeChanged.
            innerPadding = pointerLength / 2;
        }

        public void setListener(OnColorSelectedListener listener) {
            this.listener = listener;
        }

        /**
         * Stores hue, saturation and value of color into colorHsv and requests a redraw so the
         * crosshair moves.
         */
        public void setColor(int color) {
            Color.colorToHSV(color, colorHsv);
            invalidate();
        }

        /**
         * Draws nothing until onSizeChanged has supplied bitmap and rect. The image is stretched
         * into rect, and two lines of pointerLength per side form the crosshair.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, rect, null);

                // Inverse of the angle used in getColorForPoint. Hue 0 with saturation 1 puts the
                // crosshair innerCircleRadius left of the center; hue 180 puts it to the right.
                float angle = colorHsv[0] / 180f * (float) Math.PI;
                selectedPoint.x = rect.left + (int) (-(float) Math.cos(angle) * colorHsv[1] * innerCircleRadius + fullCircleRadius);
                selectedPoint.y = rect.top + (int) (-(float) Math.sin(angle) * colorHsv[1] * innerCircleRadius + fullCircleRadius);
                canvas.drawLine(selectedPoint.x - pointerLength, selectedPoint.y, selectedPoint.x + pointerLength, selectedPoint.y, pointerPaint);
                canvas.drawLine(selectedPoint.x, selectedPoint.y - pointerLength, selectedPoint.x, selectedPoint.y + pointerLength, pointerPaint);
            }
        }

        /**
         * Recomputes rect, the radii and the scaled sizes for the new size, then loads the image.
         * It must run before onDraw or a touch can use rect.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            final int innerPadding = this.innerPadding;
            rect = new Rect(innerPadding, innerPadding, w - innerPadding, h - innerPadding);

            int width = w - 2 * innerPadding;
            int height = h - 2 * innerPadding;
            // Allocated at the inset size, then replaced by the decoded drawable in createBitmap.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            fullCircleRadius = Math.min(rect.width(), rect.height()) / 2;
            innerCircleRadius = fullCircleRadius * (1 - FADE_OUT_FRACTION);

            // With scale 2, a 300 px rect gives 150 and a scaled radius of 75.
            scaledWidth = rect.width() / scale;
            scaledHeight = rect.height() / scale;
            scaledFullCircleRadius = Math.min(scaledWidth, scaledHeight) / 2;
            scaledInnerCircleRadius = scaledFullCircleRadius * (1 - FADE_OUT_FRACTION);

            createBitmap();
        }

        private void createBitmap() {
            // onDraw stretches this image to rect, so its pixel size need not match the view.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dww);

            invalidate();
        }

        /**
         * Takes the smaller of the two spec sizes whatever their modes; 600 by 1500 yields a 600
         * px square.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int size = Math.min(width, height);
            setMeasuredDimension(size, size);
        }

        /**
         * Takes x and y relative to rect, writes hue and saturation into color in place, and
         * returns the resulting color with the array's existing value component.
         */
        public int getColorForPoint(int x, int y, float[] color) {
            int dx = (int) (x - fullCircleRadius);
            int dy = (int) (y - fullCircleRadius);
            double dist = Math.sqrt(dx * dx + dy * dy);

            // atan2 gives −180..180 degrees, shifted to 0..360. A point right of center gets hue
            // 180, and one to the left gets hue 0 or 360.
            color[0] = (float) (Math.atan2(dy, dx) / Math.PI * 180) + 180;
            // Distance over the inner radius, clamped to 0..1, so a finger outside the circle
            // keeps saturation at 1.
            color[1] = Math.max(0f, Math.min(1f, (float) (dist / innerCircleRadius)));

            return Color.HSVToColor(color);
        }

        /**
         * Reads the first six characters as three hex pairs, e.g. "FF8000" gives {255, 128, 0}.
         * Shorter input throws StringIndexOutOfBoundsException, and non-hex characters throw
         * NumberFormatException.
         */
        public static int[] getRGB(String hex) {
            int[] rgb = new int[3];
            for (int i = 0; i < 3; i++) {
                rgb[i] = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            return rgb;
        }

        // maps the horizontal position on the wheel to RGB percentages
        public int[] getDynamicWhiteRGBFromPoint(double x) {
            // Position as a fraction of wheelWidth. In the left half, all three values rise toward
            // 1 as the position nears the middle; in the right half, red stays 1 while the other
            // two fall off toward the right edge.
            double scale = x / wheelWidth;
            double rd = 1.0;
            double gd = 1.0;
            double bd = 1.0;

            if (scale < 0.5) {
                // Example: x at 0.25 of the width gives shade 0.5, so rd ≈ 0.696, bd ≈ 0.755 and
                // gd ≈ 0.892.
                double shade = scale*2.0;
                rd = (100.0 + shade*155.0)/255.0;
                bd = (130.0 + shade*125.0)/255.0;
                gd = (200.0 + shade*55.0)/255.0;
            } else {
                double shade = (scale-0.5)*2.0;
                // Shade runs from −1 at the middle to 0 at the right edge, so its absolute value
                // is 1 − 2 × (scale − 0.5); at 0.75, bd ≈ 0.892 and gd ≈ 0.637.
                shade = shade - 1;
                bd = (200.0 + Math.abs(shade)*55.0)/255.0;
                gd = (70.0 + Math.abs(shade)*185.0)/255.0;
            }

            Log.d("DEBUG_M", "RGB: " + rd + " " + bd + " " + gd + " ");

            int[] rgb = new int[] {0,0,0};
            // Stored as whole percentages in the order rd, bd, gd; the 0.25 example yields {69,
            // 75, 89}.
            rgb[0] = (int) (rd*100.0);
            rgb[1] = (int) (bd*100.0);
            rgb[2] = (int) (gd*100.0);

            return rgb;
        }

        /**
         * Hue and saturation are ratios of the channels, so 0–100 percentages give the same result
         * as 0–255 input. The value component is then forced to 1, giving the brightest color with
         * that hue and saturation.
         */
        public static int RgbToInt(int nRed, int nGreen, int nBlue) {
            float[] hsvValues = new float[3];
            Color.RGBToHSV(nRed, nGreen, nBlue, hsvValues);
            // Can manipulate HSV
            hsvValues[2] = 1;
            // Return Color

            return Color.HSVToColor(hsvValues);
        }

        /**
         * Touches update the crosshair and report a color while the finger is down or moving.
         * Release also builds and dispatches the device string. All handling is skipped when
         * isWheelEnabled is false.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (isWheelEnabled) { // if wheel is enabled
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        // The fragment stays disabled for the whole gesture; ACTION_UP and
                        // ACTION_CANCEL re-enable it.
                        mDynamicWhitePickerFragment.setDisable(true);
                        // continues with the same handling as ACTION_MOVE
                    }

                    case MotionEvent.ACTION_MOVE: {
                        timer1 = timer2 + 10;

                        Point temp = new Point((int) event.getX(), (int) event.getY()); // get point in plane

                        // x below 10% of wheelWidth snaps to 5%, and above 90% it snaps to 95%, so
                        // the outer bands count as the ends. y is bounded to 0..800 px and feeds
                        // only the logged distance.
                        if (temp.x < 0.1 * wheelWidth) {
                            temp.x = Double.valueOf(0.05 * wheelWidth).intValue();
                        }
                        if (temp.y < 0) {
                            temp.y = 0;
                        }
                        if (temp.x > 0.9 * wheelWidth) {
                            temp.x = Double.valueOf(0.95 * wheelWidth).intValue();
                        }
                        if (temp.y > 800) {
                            temp.y = 800;
                        }

                        // Manhattan distance from the previous clamped point, only logged.
                        int spaceBet = Math.abs(last.x - temp.x) + Math.abs(last.y - temp.y);
                        Log.d("DEBUG_M", "Spazio: " + spaceBet);

                        last = temp;
                        // Uses the raw, unclamped coordinates, so the crosshair follows the finger
                        // while the color comes from the clamped x.
                        getColorForPoint((int) event.getX() - rect.left, (int) event.getY() - rect.top, colorHsv);
                        int[] rgb = getDynamicWhiteRGBFromPoint(temp.x);
                        int color = RgbToInt(rgb[0], rgb[1], rgb[2]);

                        // setListener must have been called beforehand, or listener is null here.
                        listener.colorSelected(color);

                        // the leading "0" is stripped again, leaving the value space-padded
                        String strColor = String.format("0%6X", (0xFFFFFF & color)).substring(1);

                        Log.d("DEBUG_M", strColor);

                        Log.d("DEBUG_M", "Send RGB: " + rgb[0] + " " + rgb[1] + " " + rgb[2] + " ");

                        // Percent to 0–255 with int division, e.g. 89 becomes 226.
                        lastRgb[0] = rgb[0] * 255 / 100;
                        lastRgb[1] = rgb[1] * 255 / 100;
                        lastRgb[2] = rgb[2] * 255 / 100;

                        invalidate();
                        // Consuming the event keeps later moves and the release coming to this
                        // view.
                        return true;
                    }

                    // Repeats the move handling, then replaces lastRgb with a coarser mapping for
                    // the device.
                    case MotionEvent.ACTION_UP: {
                        mDynamicWhitePickerFragment.setDisable(false);
                        Point temp = new Point((int) event.getX(), (int) event.getY());

                        if (temp.x < 0.1 * wheelWidth) {
                            temp.x = Double.valueOf(0.05 * wheelWidth).intValue();
                        }
                        if (temp.y < 0) {
                            temp.y = 0;
                        }
                        if (temp.x > 0.9 * wheelWidth) {
                            temp.x = Double.valueOf(0.95 * wheelWidth).intValue();
                        }
                        if (temp.y > 800) {
                            temp.y = 800;
                        }

                        int spaceBet = Math.abs(last.x - temp.x) + Math.abs(last.y - temp.y);
                        Log.d("DEBUG_M", "Spazio: " + spaceBet);

                        last = temp;
                        getColorForPoint((int) event.getX() - rect.left, (int) event.getY() - rect.top, colorHsv);
                        int[] rgb = getDynamicWhiteRGBFromPoint(temp.x);
                        int color = RgbToInt(rgb[0], rgb[1], rgb[2]);

                        listener.colorSelected(color);

                        String strColor = String.format("0%6X", (0xFFFFFF & color)).substring(1);

                        Log.d("DEBUG_M", strColor);

                        lastRgb[0] = rgb[0] * 255 / 100;
                        lastRgb[1] = rgb[1] * 255 / 100;
                        lastRgb[2] = rgb[2] * 255 / 100;

                        double dynamicWhitePos = (double) temp.x / wheelWidth;

                        // Green is fixed at 255; red ramps up in the left part and blue ramps down
                        // in the right part. For example, 0.25 gives R127 G255 B255, 0.5 gives all
                        // 255, and 0.75 gives R255 G255 B127.
                        lastRgb[1] = 255;

                        if (dynamicWhitePos < 0.45) {

                            lastRgb[2] = 255;

                            // Reached only by the snapped 0.05 position, which sends red 0;
                            // likewise only 0.95 gets blue 0 below.
                            if (dynamicWhitePos < 0.1)
                                lastRgb[0] = 0;
                            else
                                lastRgb[0] = (int) (dynamicWhitePos * 2 * 255);

                        } else {

                            lastRgb[0] = 255;

                            if (dynamicWhitePos > 0.55 ) {

                                if (dynamicWhitePos > 0.9)
                                    lastRgb[2] = 0;
                                else
                                    lastRgb[2] = (int) ((1.0 - dynamicWhitePos) * 2 * 255);

                            } else
                                lastRgb[2] = 255;
                        }

                        String ss = "" + mDynamicWhitePickerFragment.getBrightness();

                        // Zero-pads brightness to three digits after "A": 7 becomes "A007", 50
                        // becomes "A050" and 100 becomes "A100".
                        ss = mDynamicWhitePickerFragment.getBrightness() < 10 ? "A00" + ss : mDynamicWhitePickerFragment.getBrightness() < 100 ? "A0" + ss : "A" + ss;

                        String rrr = "" + lastRgb[0];

                        // Channels use the same three-digit padding, so brightness 50 at position
                        // 0.25 yields "A050R127G255B255".
                        rrr = lastRgb[0] < 10 ? "R00" + rrr : lastRgb[0] < 100 ? "R0" + rrr : "R" + rrr;

                        String ggg = "" + lastRgb[1];

                        ggg = lastRgb[1] < 10 ? "G00" + ggg : lastRgb[1] < 100 ? "G0" + ggg : "G" + ggg;

                        String bbb = "" + lastRgb[2];

                        bbb = lastRgb[2] < 10 ? "B00" + bbb : lastRgb[2] < 100 ? "B0" + bbb : "B" + bbb;

                        System.out.println("rgbStringPRE " + rrr + " " + ggg + " " + bbb);

                        // Keeps the sent channels on the fragment.
                        mDynamicWhitePickerFragment.red = lastRgb[0];
                        mDynamicWhitePickerFragment.green = lastRgb[1];
                        mDynamicWhitePickerFragment.blue = lastRgb[2];

                        Log.d("DEBUG_M", "strColor: " + strColor);
                        Log.d("DEBUG_M", "Color: " + color);
                        Log.d("DEBUG_M", "ColorHSV: " + colorHsv);

                        // The fragment's arguments must be non-null. In edit mode the string is
                        // stored on the activity instead of being sent.
                        if (mDynamicWhitePickerFragment.getArguments().getBoolean("editMode")){
                            ((DeviceActionActivity) mDynamicWhitePickerFragment.requireActivity()).editSelectedVal = ss + rrr + ggg + bbb;
                        } else if (!daisyApp.isDemo()) {
                            // The board counts as unreachable when the node status is false and
                            // either internet is available or the user is not at home.
                            if ((daisyApp.isInternetAvailable() || !daisyApp.getAtHome()) && !daisyApp.getNodeStatus()) {
                                daisyApp.showBoardNotReachable();
                            } else {
                                // Buttons are disabled before the command is sent.
                                mDynamicWhitePickerFragment.updateFeedbackImage(Color.WHITE);
                                mDynamicWhitePickerFragment.enableButtons(false);
                                daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", ss + rrr + ggg + bbb);
                                // Moves the fragment's seek bar to its brightness field over 450
                                // ms.
                                ObjectAnimator animation = ObjectAnimator.ofInt(mDynamicWhitePickerFragment.mSeekBar, "progress", mDynamicWhitePickerFragment.brightness);
                                animation.setDuration(450);
                                animation.start();
                            }
                        } else {
                            // Demo mode sends nothing and sets these fixed status and color values
                            // on the fragment.
                            mDynamicWhitePickerFragment.setCurrentStatus(1);
                            mDynamicWhitePickerFragment.setCurrentColor(8);
                        }

                        invalidate();
                        return true;
                    }

                    case MotionEvent.ACTION_CANCEL: {
                        // Re-enables the fragment, then falls to the shared tail below without
                        // choosing a color.
                        mDynamicWhitePickerFragment.setDisable(false);
                        break;
                    }
                }

                // Cancel and any other action only redraw and defer to View's default handling.
                invalidate();
                return super.onTouchEvent(event);
            } else {
                // While disabled, no color is chosen and the fragment is left as it is.
                invalidate();
                return super.onTouchEvent(event);
            }
        }


    }



    /**
     * Callback from the wheel to the picker, carrying a packed ARGB color each time a touch moves
     * or lifts.
     */
    public interface OnColorSelectedListener {

        void colorSelected(Integer color);

    }

}
