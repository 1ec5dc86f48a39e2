package cn.obvifen.sdk.MSA;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.HashMap;
import java.util.Map;

public class MiitHelper implements IIdentifierListener {
    private final AppIdsUpdater callback;

    public MiitHelper(AppIdsUpdater callback) {
        this.callback = callback;
    }

    /**
     * Asks the MSA SDK for the ids and returns its result code. JLibrary.InitEntry must have been
     * called first (MSAInfoHelper does it).
     */
    public int getDeviceIds(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, this);
        Log.e("MiitHelper", "InitSdk code=" + code);
        return code;
    }

    /**
     * Stores the ids with MSAInfoHelper.setInfoMap and hands them to the callback under the keys
     * "OAID", "VAID" and "AAID"; a missing id is "" (as in MSAInfoStore), also when unsupported.
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        Map<String, String> ids = new HashMap<>();
        ids.put("OAID", supplier == null || supplier.getOAID() == null ? "" : supplier.getOAID());
        ids.put("VAID", supplier == null || supplier.getVAID() == null ? "" : supplier.getVAID());
        ids.put("AAID", supplier == null || supplier.getAAID() == null ? "" : supplier.getAAID());
        Log.e("MiitHelper", "OnSupport isSupport=" + isSupport + " ids=" + ids);
        MSAInfoHelper.setInfoMap(ids);
        if (callback != null) {
            callback.OnIdsAvalid(ids);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(Map<String, String> ids);
    }
}
