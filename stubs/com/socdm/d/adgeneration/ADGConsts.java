// Stand-in for ADG's ADGConsts (its error codes).
package com.socdm.d.adgeneration;

public class ADGConsts {
    public enum ADGErrorCode { NO_AD, EXCEED_LIMIT, NEED_CONNECTION }
}
