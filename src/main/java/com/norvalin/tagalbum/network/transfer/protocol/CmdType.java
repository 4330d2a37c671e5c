/*
 * Command kinds of the transfer protocol: handshake and heartbeat, album data transfer, progress
 * and end, and a separate sharing exchange.
 */
package com.norvalin.tagalbum.network.transfer.protocol;

public enum CmdType {
    CmdUnknown,
    CmdHello,
    CmdHeartBeat,

    CmdSelect,
    CmdHoliday,
    CmdImage,
    CmdLocation,
    CmdFile,

    CmdLocationRevise,
    CmdProgress,
    CmdTransferEnd,

    CmdShareHello,
    CmdShareFile,
    CmdShareImage,
    CmdShareLocation,
    CmdShareAccept,
    CmdShareCommon,
    CmdShareEnd,
}
