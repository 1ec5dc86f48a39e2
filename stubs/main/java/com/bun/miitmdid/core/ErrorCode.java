// Stand-in for the MSA OAID SDK's result codes; NOT the real SDK (see JLibrary).
package com.bun.miitmdid.core;

public class ErrorCode {
    /** The ids were handed to the listener (the real SDK may deliver them later, hence "delay"). */
    public static final int INIT_ERROR_RESULT_DELAY = 1008614;
    /** InitSdk was called before JLibrary.InitEntry. */
    public static final int INIT_HELPER_CALL_ERROR = 1008615;
}
