package com.quarelia.app.debug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quarelia.sdk.SatelliteRecord;
import com.quarelia.sdk.SatelliteStatus;

/**
 * Sky plot: the centre is the zenith and the outer ring is the horizon. The grid turns by heading,
 * and satellites are coloured by SNR and outlined by their use flags.
 */
public class GnssQualityView extends View {

    private final Paint highSignalPaint,
            midSignalPaint,
            lowSignalPaint,
            noSignalPaint,
            bandPaint1, bandPaint2,
            bandPaint3, bandPaint4,
            bandPaint5, bandPaint6,
            bandPaint7, labelPaint,
            northPaint, unusedSatellitePaint,
            usedSatellitePaint, basePaint,
            gridPaint, gridOuterPaint,
            tickPaint;

    // Width
    private int width;

    // Height
    private int height;

    // GNSS quality
    private SatelliteStatus gnssQuality;

    // Heading
    private float heading;

    public GnssQualityView(Context context)
    {
        this(context, null);
    }

    public GnssQualityView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Instantiate paints
        highSignalPaint = new Paint();
        midSignalPaint = new Paint();
        lowSignalPaint = new Paint();
        noSignalPaint = new Paint();
        bandPaint1 = new Paint();
        bandPaint2 = new Paint();
        bandPaint3 = new Paint();
        bandPaint4 = new Paint();
        bandPaint5 = new Paint();
        bandPaint6 = new Paint();
        bandPaint7 = new Paint();
        labelPaint = new Paint();
        northPaint = new Paint();
        unusedSatellitePaint = new Paint();
        usedSatellitePaint = new Paint();
        basePaint = new Paint();
        gridPaint = new Paint();
        gridOuterPaint = new Paint();
        tickPaint = new Paint();

        // Set anti aliasing to true
        highSignalPaint.setAntiAlias(true);
        midSignalPaint.setAntiAlias(true);
        lowSignalPaint.setAntiAlias(true);
        noSignalPaint.setAntiAlias(true);
        bandPaint1.setAntiAlias(true);
        bandPaint2.setAntiAlias(true);
        bandPaint3.setAntiAlias(true);
        bandPaint4.setAntiAlias(true);
        bandPaint5.setAntiAlias(true);
        bandPaint6.setAntiAlias(true);
        bandPaint7.setAntiAlias(true);
        labelPaint.setAntiAlias(true);
        northPaint.setAntiAlias(true);
        unusedSatellitePaint.setAntiAlias(true);
        usedSatellitePaint.setAntiAlias(true);
        basePaint.setAntiAlias(true);
        gridPaint.setAntiAlias(true);
        gridOuterPaint.setAntiAlias(true);
        tickPaint.setAntiAlias(true);

        // High signal paint
        highSignalPaint.setColor(0xff0dd421);

        // Mid signal paint
        midSignalPaint.setColor(0xfff2a13f);

        // Low signal paint
        lowSignalPaint.setColor(0xfff23f3f);

        // No signal paint
        noSignalPaint.setColor(0xffc4c3ad);

        // Band paint 1
        bandPaint1.setColor(0xff030069);

        // Band paint 2
        bandPaint2.setColor(0xff005469);

        // Band paint 3
        bandPaint3.setColor(0xff690033);

        // Band paint 4
        bandPaint4.setColor(0xff006934);

        // Band paint 5
        bandPaint5.setColor(0xff690007);

        // Band paint 6
        bandPaint6.setColor(0xff006905);

        // Band paint 7
        bandPaint7.setColor(0xff693f00);

        // Label paint
        labelPaint.setColor(0xffffffff);

        // North label paint
        northPaint.setColor(0xffff0000);

        // Unused satellite paint
        unusedSatellitePaint.setColor(0xffd519e3);

        // Used satellite paint
        usedSatellitePaint.setColor(0xff4819e3);

        // Base paint
        basePaint.setColor(0xff07001c);

        // Grid paint
        gridPaint.setColor(0xaaf3f3f3);

        // Grid outer paint
        gridOuterPaint.setColor(0xaaeaeaea);

        // Tick paint
        tickPaint.setColor(0xaaffffff);

        // Set line paint stroke width
        tickPaint.setStrokeWidth(0xaaffffff);

        // Set paint styles
        highSignalPaint.setStyle(Paint.Style.FILL);
        midSignalPaint.setStyle(Paint.Style.FILL);
        lowSignalPaint.setStyle(Paint.Style.FILL);
        noSignalPaint.setStyle(Paint.Style.FILL);
        bandPaint1.setStyle(Paint.Style.FILL);
        bandPaint2.setStyle(Paint.Style.FILL);
        bandPaint3.setStyle(Paint.Style.FILL);
        bandPaint4.setStyle(Paint.Style.FILL);
        bandPaint5.setStyle(Paint.Style.FILL);
        bandPaint6.setStyle(Paint.Style.FILL);
        bandPaint7.setStyle(Paint.Style.FILL);
        labelPaint.setStyle(Paint.Style.FILL);
        northPaint.setStyle(Paint.Style.FILL);
        unusedSatellitePaint.setStyle(Paint.Style.FILL);
        usedSatellitePaint.setStyle(Paint.Style.FILL);
        basePaint.setStyle(Paint.Style.FILL);
        gridPaint.setStyle(Paint.Style.FILL);
        gridOuterPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Set line paint stroke width
        tickPaint.setStrokeWidth(3);

        // Set label text align
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is in pixels, not scaled for density; the 12 and 4 pixel text offsets in
        // onDraw pair with it.
        labelPaint.setTextSize(12);

        // Set label text align
        northPaint.setTextAlign(Paint.Align.CENTER);
        northPaint.setTextSize(12);
    }

    public GnssQualityView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        this(context, attrs);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        // Compute radius
        final int r = (int) Math.round(Math.min(width, height) * 0.5);

        // Get band padding
        final int bandPadding = (int) Math.round(r * 0.85);

        // Draw base grid
        canvas.drawCircle(r, r, bandPadding, gridPaint);

        // Draw 2nd grid ring
        canvas.drawCircle(r, r, Math.round(0.66 * bandPadding), gridOuterPaint);

        // Draw 1st grid ring
        canvas.drawCircle(r, r, Math.round(0.33 * bandPadding), gridPaint);

        // Rotate canvas
        canvas.rotate(heading, r, r);

        // Draw North label above the outer ring
        canvas.drawText("N", r, r - bandPadding - 12 + 5, northPaint);

        // Draw the ticks
        for (int angle = 0; angle < 360; angle += 30)
        {
            float x = Math.round(bandPadding * Math.cos(Math.toRadians(angle)) + r);
            float y = Math.round(bandPadding * Math.sin(Math.toRadians(angle)) + r);
            canvas.drawLine(r, r, x, y, tickPaint);
        }

        // Rotate back the canvas
        canvas.rotate(-heading, r, r);

        // Check if gnss quality exists
        if (null != gnssQuality)
        {
            // Compute satellite radius
            long satLR = Math.round(bandPadding * 0.1);

            // Loop through satellites
            for (SatelliteRecord satellite : gnssQuality.satellites)
            {
                // Get default signal paint
                Paint signalPaint = noSignalPaint;

                // Check for high signal
                if (satellite.snr >= 30.0) { signalPaint = highSignalPaint; }

                // Check for mid signal
                else if (satellite.snr >= 20.0) { signalPaint = midSignalPaint; }

                // Check for low signal
                else if (satellite.snr >= 10.0) { signalPaint = lowSignalPaint; }

                // Get default satellite base paint
                Paint satellitePaint = basePaint;

                // Check if satellite was used
                if (satellite.qualified) { satellitePaint = usedSatellitePaint; }

                // Check if satellite was know to be used in fix
                else if (satellite.usedInFix) { satellitePaint = unusedSatellitePaint; }

                // Distance from the center: zenith at the center, horizon at the outer ring
                double dist = (1.0f - Math.min(90.0f, Math.max(0.0f,
                        satellite.elevation)) / 90.0f) * bandPadding;

                // Get satellite position
                long left = Math.round(dist * Math.cos(Math.toRadians(-satellite.azimuth - heading + 90.0f)) + r);
                long top = Math.round(r - dist * Math.sin(Math.toRadians(-satellite.azimuth - heading + 90.0f)));

                // Draw the base satellite
                canvas.drawCircle(left, top, satLR + 3, satellitePaint);

                // Draw the satellite
                canvas.drawCircle(left, top, satLR, signalPaint);

                // Draw the satellite label
                canvas.drawText(String.format("%s.%s", satellite.constellation,
                        satellite.prn), left, top + 4, labelPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // Stored for onDraw, which sizes the plot from the smaller of the two.
        width = w;
        height = h;
    }

    /**
     * Null removes the satellites, while the grid and ticks are still drawn; invalidate schedules
     * a redraw.
     */
    public void setGnssQuality(SatelliteStatus gnssQuality)
    {
        this.gnssQuality = gnssQuality;
        this.invalidate();
    }

    /**
     * Heading is in degrees, and positive values turn the plot clockwise.
     */
    public void setHeading(float heading) {
        this.heading = heading;
        this.invalidate();
    }
}
