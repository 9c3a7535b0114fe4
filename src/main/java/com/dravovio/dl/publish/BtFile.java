package com.dravovio.dl.publish;

/**
 * One file inside a torrent, as a BT module's URL check lists it (CheckResult.btFileList) and a BT
 * task is created with (BtTaskParam.btFiles). No BT module is in the app, so nothing fills it.
 */
public final class BtFile {
}
