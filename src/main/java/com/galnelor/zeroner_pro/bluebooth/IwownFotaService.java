package com.galnelor.zeroner_pro.bluebooth;

import com.galnelor.zeroner_pro.firmwareDFU.DfuService;

/**
 * The firmware-over-the-air update of a MediaTek band: the band takes the file at its own address
 * and the run is reported with the same DFU broadcasts as DfuService.
 */
public class IwownFotaService extends DfuService {
}
