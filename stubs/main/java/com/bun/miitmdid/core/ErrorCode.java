// Stand-in for the MSA OAID SDK's result codes; NOT the real SDK (see JLibrary).
package com.bun.miitmdid.core;

public class ErrorCode {
    /** The ids were handed to the listener. */
    public static final int RESULT_OK = 0;
    /** InitSdk was called before JLibrary.InitEntry. */
    public static final int NOT_INITIALISED = -1;
}
