// Stand-in for the MSA OAID SDK's id holder; NOT the real SDK (see com.bun.miitmdid.core.JLibrary).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
