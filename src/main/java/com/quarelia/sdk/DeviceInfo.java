/*
 * Gathers the identity of the host app and device once, at construction: package name, Android ID,
 * a SHA-1 hash of the first signing certificate, an API key from manifest meta-data, the version
 * code, manufacturer, model and SDK level. Each lookup is wrapped on its own, so a failure leaves
 * only its own field at null or zero while the rest are still filled.
 */
package com.quarelia.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceInfo {
    String packageName;
    public int appVersionCode;
    public String androidId;
    String apiKey;
    String signatureHash;
    String manufacturer;
    int sdkVersion;
    String model;


    public DeviceInfo(Context context) {
        context = context.getApplicationContext();

        PackageManager packageManager = context.getPackageManager();

        this.packageName = context.getPackageName();
        try {
            // A NullPointerException here leaves androidId null rather than failing construction.
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (NullPointerException e) {
            androidId = null;
        }

        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");

            // Only the first signature is hashed, and any others in the array are ignored.
            digest.update(info.signatures[0].toByteArray());
            // Flag 0 is Base64.DEFAULT, which ends the output with a newline.
            this.signatureHash = Base64.encodeToString(digest.digest(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // signature hash stays unset
        } catch (NoSuchAlgorithmException e) {
            // signature hash stays unset
        }

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Without a meta-data bundle, or without the key in it, apiKey stays null.
            if (applicationInfo.metaData != null) {
                apiKey = applicationInfo.metaData.getString("com.quarelia.sdk.API_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // API key stays unset
        }

        try {
            appVersionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            appVersionCode = 0;
        }

        String manufacturer = Build.MANUFACTURER;
        // Falls back from MANUFACTURER to BRAND and then to the literal unknown, so the field is
        // never null or empty.
        if (manufacturer == null || manufacturer.length() == 0)
            manufacturer = Build.BRAND;
        if (manufacturer == null || manufacturer.length() == 0)
            manufacturer = "unknown";
        this.manufacturer = manufacturer;

        String model = Build.MODEL;
        if (model == null || model.length() == 0)
            model = "unknown";
        this.model = model;

        sdkVersion = Build.VERSION.SDK_INT;
    }
}
