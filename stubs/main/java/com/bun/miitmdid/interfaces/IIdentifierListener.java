// Stand-in for the MSA OAID SDK's listener; NOT the real SDK (see com.bun.miitmdid.core.JLibrary).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
