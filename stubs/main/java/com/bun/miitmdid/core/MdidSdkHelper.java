// Stand-in for the MSA OAID SDK's entry point; NOT the real SDK (see JLibrary).
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    /**
     * Returns NOT_INITIALISED when JLibrary.InitEntry was not called. Otherwise calls the
     * listener on this thread and returns RESULT_OK. The ids are name-based UUIDs of
     * the device's ANDROID_ID (VAID and AAID also of the package name); with no ANDROID_ID the
     * supplier is unsupported and every id is "". OAID is "" when isGetOAID is false.
     */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (!JLibrary.initialised) {
            return ErrorCode.NOT_INITIALISED;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        boolean supported = androidId != null && !androidId.isEmpty();
        String pkg = context.getPackageName();
        String oaid = supported && isGetOAID ? uuid("OAID", androidId) : "";
        String vaid = supported ? uuid("VAID", androidId + pkg) : "";
        String aaid = supported ? uuid("AAID", androidId + pkg) : "";
        if (listener != null) {
            listener.OnSupport(supported, new Supplier(supported, oaid, vaid, aaid));
        }
        return ErrorCode.RESULT_OK;
    }

    private static String uuid(String kind, String seed) {
        return UUID.nameUUIDFromBytes((kind + ":" + seed).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static class Supplier implements IdSupplier {
        private final boolean supported;
        private final String oaid, vaid, aaid;

        Supplier(boolean supported, String oaid, String vaid, String aaid) {
            this.supported = supported;
            this.oaid = oaid;
            this.vaid = vaid;
            this.aaid = aaid;
        }

        public boolean isSupported() { return supported; }
        public String getOAID() { return oaid; }
        public String getVAID() { return vaid; }
        public String getAAID() { return aaid; }
    }
}
