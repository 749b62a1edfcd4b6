/*
 * Names kinds of received indications and an abort confirmation, plus INVALID.
 */
package com.ixretix.M11VietMap;

enum IndicationType {
     INVALID
    ,PROCEEDING_IND_RECEIVED
    ,PENDING_IND_RECEIVED
    ,COMPLETE_IND_RECEIVED
    ,ABORT_CNF_RECEIVED
    ,PROGRESS_IND_RECEIVED
    ;    
}
