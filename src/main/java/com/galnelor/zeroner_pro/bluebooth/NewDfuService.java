package com.galnelor.zeroner_pro.bluebooth;

import com.galnelor.zeroner_pro.firmwareDFU.DfuService;

/**
 * The firmware update of a Dialog-platform band: the band takes the file at its own address (no
 * update-mode address) and reports with the same DFU broadcasts as DfuService.
 */
public class NewDfuService extends DfuService {
}
