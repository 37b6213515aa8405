package com.zennera.wheresmystaff.ui.activities;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR scanner, declared in the manifest to follow the sensor's orientation.
 */
public class CaptureActivityAnyOrientation extends CaptureActivity {
}
